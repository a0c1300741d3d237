/*
 * Serializable response for an order delete call, holding only the string flag.
 */
package com.quadania.zxy.http.response;

/**
 * 删除订单的xml返回json数据类
 */
public class OrderDeleteObj implements IJsonObj {

	private static final long serialVersionUID = 1L;
	/** 标记 */
	public String flag;

}
