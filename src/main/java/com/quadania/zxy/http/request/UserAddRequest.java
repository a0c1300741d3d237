/*
 * Registration request; getUrl sends hphone, username and userpwd, so the password appears in the
 * URL unless it is sent with doPost.
 */
package com.quadania.zxy.http.request;

import com.quadania.zxy.http.Urls;

public class UserAddRequest extends BaseRequest{
	private static final long serialVersionUID = 1L;
	public UserAddRequest(){
		this.url = Urls.ACCOUNT_ADD;
	}
	public String hphone;    //varchar(255)	手机号
	public String username; //varchar(255)	用户名
	public String userpwd;  //varchar(255)	用户密码

}
