/*
 * Serializable response for a payment-method request, holding a string flag and content.
 */
package com.quadania.zxy.http.response;

/**
 * 侧滑 支付方式的xml返回json数据类
 */
public class PayObj implements IJsonObj {

	private static final long serialVersionUID = 1L;
	/** 标记 */
	public String flag;
	/** 内容 */
	public String content;
}
