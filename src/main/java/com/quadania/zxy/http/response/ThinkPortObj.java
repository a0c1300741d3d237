/*
 * Serializable response payload holding an array of entries, each carrying only a name string.
 */
package com.quadania.zxy.http.response;

public class ThinkPortObj implements IJsonObj {

	private static final long serialVersionUID = 1L;

	public ThinkPortInfoObj[] list;

	public static class ThinkPortInfoObj implements IJsonObj {

		private static final long serialVersionUID = 1L;
		public String name;

	}

}
