/*
 * Request to DRIVER_LIST; getUrl sends user_x and user_y as parameters, with null values sent as
 * empty.
 */
package com.quadania.zxy.http.request;

import com.quadania.zxy.http.Urls;

public class DriverListRequest extends BaseRequest{
	private static final long serialVersionUID = 1L;
	public DriverListRequest(){
		this.url = Urls.DRIVER_LIST;
	}
	public String user_x;//经度
	public String user_y;//纬度

}
