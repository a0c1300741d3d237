/*
 * Serializable response payload with a string flag and a content string.
 */
package com.quadania.zxy.http.response;

public class ProtocolObj implements IJsonObj {

	private static final long serialVersionUID = 1L;
	/** 标记 */
	public String flag;
	public String content;
}
