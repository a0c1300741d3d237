/*
 * Serializable response payload holding an array of order entries; each entry keeps id, start and
 * end names, phone, message, voice data, time, status, driver, money and jiesuan_time as strings.
 */
package com.quadania.zxy.http.response;

public class OrderListObj implements IJsonObj {

	private static final long serialVersionUID = 1L;
	/**
	 * WaitIndentObj reuses the nested entry type for its orderinfo field.
	 */
	public OrderInfoObj[] list;

	public static class OrderInfoObj implements IJsonObj {

		private static final long serialVersionUID = 1L;

		/** 订单id */
		public String indent_id;
		/** 起点名称 */
		public String start_name;
		/** 起点电话 */
		public String phone;
		/** 起点消息 */
		public String message;
		/** 语音 */
		public String voice;
		/** 语音路径 */
		public String voice_path;
		/** 终点名称 */
		public String end_name;
		/** 时间 */
		public String time;
		/** 状态 */
		public String status;
		
		public String driver_name;
		public String driver_phone;
		public String money;
		
		public String jiesuan_time;

	}

}
