/*
 * Request to ORDER_DEL; getUrl sends indent_id and remark, and an unset one goes as an empty
 * value.
 */
package com.quadania.zxy.http.request;

import com.quadania.zxy.http.Urls;

public class OrderDelRequest extends BaseRequest{
	private static final long serialVersionUID = 1L;
	public OrderDelRequest(){
		this.url = Urls.ORDER_DEL;
	}
	public String indent_id;    //订单ID
	public String remark;       //结果  

}
