/*
 * Request to ACCOUNT_MESSAGE, sending phone as its only parameter.
 */
package com.quadania.zxy.http.request;

import com.quadania.zxy.http.Urls;

public class MeMessageRequest extends BaseRequest{
	private static final long serialVersionUID = 1L;
	public MeMessageRequest(){
		this.url = Urls.ACCOUNT_MESSAGE;
	}
	public String phone;             //用户手机号
}
