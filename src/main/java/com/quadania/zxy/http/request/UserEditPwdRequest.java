/*
 * Password change request; getUrl sends phone, once_pwd and new_pwd, so both passwords appear in
 * the URL unless it is sent with doPost.
 */
package com.quadania.zxy.http.request;

import com.quadania.zxy.http.Urls;

public class UserEditPwdRequest extends BaseRequest{
	private static final long serialVersionUID = 1L;
	public UserEditPwdRequest(){
		this.url = Urls.ACCOUNT_EDITPWD;
	}
	public String phone;        //用户手机号
	public String once_pwd; //varchar(255)	用户之前密码
	public String new_pwd; //varchar(255)	用户当前密码

}
