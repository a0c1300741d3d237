/*
 * Base HTTP response type that carries the raw response body text in json.
 */
package com.quadania.zxy.http.response;

/**
 * http 基础响应类
 */
public class BaseResponse {

	public String json;

	@Override
	public String toString() {
		return "BaseResponse [json=" + json + "]";
	}

}
