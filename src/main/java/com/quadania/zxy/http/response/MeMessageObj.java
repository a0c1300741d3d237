/*
 * Serializable response payload with a user's id, name, add time, integral and hphone, all as
 * strings.
 */
package com.quadania.zxy.http.response;

public class MeMessageObj implements IJsonObj {

	private static final long serialVersionUID = 1L;
	public String userid;
	public String username;
	public String add_time;
	public String integral;
	public String hphone;

}
