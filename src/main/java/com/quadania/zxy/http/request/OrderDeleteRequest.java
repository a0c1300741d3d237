/*
 * Request to ORDER_DELETE; getUrl sends indent_id and number as parameters.
 */
package com.quadania.zxy.http.request;

import com.quadania.zxy.http.Urls;

public class OrderDeleteRequest extends BaseRequest{
	private static final long serialVersionUID = 1L;
	public OrderDeleteRequest(){
		this.url = Urls.ORDER_DELETE;
	}
	public String indent_id;    //订单ID
	public String number;       //用户的手机号

}
