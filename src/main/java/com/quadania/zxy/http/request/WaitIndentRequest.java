/*
 * Request to WAIT_INDENT, sending user_phone as its only parameter.
 */
package com.quadania.zxy.http.request;

import com.quadania.zxy.http.Urls;

public class WaitIndentRequest extends BaseRequest{
	private static final long serialVersionUID = 1L;
	public WaitIndentRequest(){
		this.url = Urls.WAIT_INDENT;
	}
	public String user_phone;        //用户手机号

}
