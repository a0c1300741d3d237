/*
 * Request to THINK_PORT sending place_name and user_phone; an address containing spaces is
 * URL-encoded.
 */
package com.quadania.zxy.http.request;

import com.quadania.zxy.http.Urls;

public class ThinkPortRequest extends BaseRequest{
	private static final long serialVersionUID = 1L;
	public ThinkPortRequest(){
		this.url = Urls.THINK_PORT;
	}
	public String place_name;   //varchar(255) 地址
	public String user_phone;      //varchar(255) 用户手机号

}
