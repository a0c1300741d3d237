package com.quadania.zxy.http.response;

/**
 * 登录和注册的响应实体类
 */
public class UserObj implements IJsonObj {
	/** 手机号码 */
	public String phone;

	/** 注册时间 */
	public String enroll_time;

}
