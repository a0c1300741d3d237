/*
 * Request to ORDER_LIST, sending phone as its only parameter.
 */
package com.quadania.zxy.http.request;

import com.quadania.zxy.http.Urls;

public class OrderListRequest extends BaseRequest{
	private static final long serialVersionUID = 1L;
	public OrderListRequest(){
		this.url = Urls.ORDER_LIST;
	}
	public String phone; //varchar(255)	用户电话

}
