/*
 * Serializable response payload with a flag, grab time, the driver's name and phone, and the
 * driver's X and Y coordinates as doubles.
 */
package com.quadania.zxy.http.response;

public class DriverLocObj implements IJsonObj {

	private static final long serialVersionUID = 1L;
	// 标记
	public String flag;

	public String grab_time;
	/** 司机姓名 */
	public String driver_name;
	/** 司机电话 */
	public String driver_phone;
	/** 司机X坐标 */
	public double driver_x;
	/** 司机Y坐标 */
	public double driver_y;

}
