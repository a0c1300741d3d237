/*
 * Serializable response for a password change, holding only the string flag.
 */
package com.quadania.zxy.http.response;

/**
 * 修改密码的响应实体类
 */
public class UserEditPwdObj implements IJsonObj {

	private static final long serialVersionUID = 1L;
	/** 标记 */
	public String flag;

}
