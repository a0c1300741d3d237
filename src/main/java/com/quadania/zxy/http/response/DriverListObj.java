/*
 * Serializable response payload holding an array of driver entries, each with ids, name, phone and
 * a count, all kept as strings.
 */
package com.quadania.zxy.http.response;

public class DriverListObj implements IJsonObj {

	private static final long serialVersionUID = 1L;
	public DriverListInfoObj[] list;

	public static class DriverListInfoObj implements IJsonObj {

		private static final long serialVersionUID = 1L;
		public String did;
		public String driver_no;
		public String driver_name;
		public String phone;
		public String count;

	}

}
