/*
 * Request to DRIVER_LOC, sending user_phone as its only parameter.
 */
package com.quadania.zxy.http.request;

import com.quadania.zxy.http.Urls;

public class DriverLocRequest extends BaseRequest{
	private static final long serialVersionUID = 1L;
	public DriverLocRequest(){
		this.url = Urls.DRIVER_LOC;
	}
	public String user_phone;//用户手机号

}
