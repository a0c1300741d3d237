package com.quadania.zxy.http.request;

import com.quadania.zxy.http.Urls;

public class OrderRequest extends BaseRequest{
	private static final long serialVersionUID = 1L;
	public OrderRequest(){
		this.url = Urls.ORDER_ADD;
	}
	public String driver_id;           //用户选择的司机ID（0则无）
	public String start_name; //varchar(255)	起点
	public String end_name;   //varchar(255)	终点
	public String start_x;    //用户起点经度
	public String start_y;      //用户起点纬度
	public String hphone;      //varchar(255) 用户手机号
	public String message;      //varchar(255) 用户备注信息
	public String voic;      //varchar(255) 用户语音id
	public String assign;      //用户的接单类型

}
