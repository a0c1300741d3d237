/*
 * Request to ORDER_ONCAR, sending indent_id as its only parameter.
 */
package com.quadania.zxy.http.request;

import com.quadania.zxy.http.Urls;

public class OrderOnCarRequest extends BaseRequest{
	private static final long serialVersionUID = 1L;
	public OrderOnCarRequest(){
		this.url = Urls.ORDER_ONCAR;
	}
	public String indent_id;             //订单ID
}
