/*
 * Login request sending phone and userpwd. With doGet the password ends up in the logged URL; with
 * doPost it goes in the body.
 */
package com.quadania.zxy.http.request;

import com.quadania.zxy.http.Urls;

public class UserLoginRequest extends BaseRequest{
	private static final long serialVersionUID = 1L;
	public UserLoginRequest(){
		this.url = Urls.ACCOUNT_LOGIN;
	}
	public String phone;    //varchar(255)	手机号
	public String userpwd;  //varchar(255)	用户密码

}
