/*
 * Serializable response with a flag, one nested order entry from OrderListObj, and the driver's
 * name, phone and grab time.
 */
package com.quadania.zxy.http.response;

public class WaitIndentObj implements IJsonObj {

	private static final long serialVersionUID = 1L;
	/** 标记 */
	public String flag;

	/** 订单xml */
	public OrderListObj.OrderInfoObj orderinfo;

	public String driver_name;
	public String driver_phone;

	public String grab_time;

}
