/*
 * Holds the outer envelope read from each answer; isSuccess and isTokenInvalide test code against
 * 0 and 2, and any other code is a failure whose reason is in error.
 */
package com.quadania.zxy.http.response;

import com.google.gson.JsonElement;

/**
 * 接口返回的外层数据 {"code":0,"error":"","data":{...}}
 */
public class JsonStrResponse extends BaseResponse {

	public static final int CODE_SUCCESS = 0;
	public static final int CODE_TOKEN_INVALIDE = 2;

	/** 0 成功，2 token 失效，其它 失败 */
	public int code;
	/** 失败原因 */
	public String error;
	/** 业务数据，toString() 为其 JSON */
	public JsonElement data;

	public boolean isSuccess() {
		return code == CODE_SUCCESS;
	}

	public boolean isTokenInvalide() {
		return code == CODE_TOKEN_INVALIDE;
	}
}
