/*
 * Request to ACCOUNT_EDITPHONE; getUrl sends once_phone and new_phone, each URL-encoded, in no
 * guaranteed order.
 */
package com.quadania.zxy.http.request;

import com.quadania.zxy.http.Urls;

public class EditPhoneRequest extends BaseRequest{
	private static final long serialVersionUID = 1L;
	public EditPhoneRequest(){
		this.url = Urls.ACCOUNT_EDITPHONE;
	}
	public String once_phone; //varchar(255)	用户之前手机号
	public String new_phone; //varchar(255)	用户当前手机号

}
