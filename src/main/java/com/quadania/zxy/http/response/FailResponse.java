/*
 * Carries the exception of a failed request; the shared constants stand for no network, an expired
 * login and unparseable data, and can be matched by identity.
 */
package com.quadania.zxy.http.response;

import com.quadania.zxy.http.interfaces.IResponseError;

public class FailResponse extends BaseResponse implements IResponseError {

	public static final FailResponse NET_EX = new FailResponse(new Exception("网络不可用"));
	public static final FailResponse TOKEN_EX = new FailResponse(new Exception("登录已失效"));
	public static final FailResponse JSON_EX = new FailResponse(new Exception("数据解析错误"));

	public Exception exception;

	public FailResponse(Exception exception) {
		this.exception = exception;
	}
}
