/*
 * Endpoint addresses, each built by appending a path to IP when the class is first loaded. The
 * zxy.ip system property must be set before Urls is first touched, since later changes have no
 * effect. An override must end with "/" like the default, because the paths are appended without
 * one. Each request class copies one of these into its url field in its constructor.
 */
package com.quadania.zxy.http;

public class Urls {
	
	/** 服务器地址，可用系统属性 zxy.ip 指向别的服务器 */
	public static final String IP = System.getProperty("zxy.ip", "http://203.0.113.10:8888/");
	
	/** -----------account------------ */
	/** 用户注册 */
	public static final String ACCOUNT_ADD = IP + "admin_2/port/userAdd_port.php";
	/** 用户登录 */
	public static final String ACCOUNT_LOGIN = IP + "admin_2/port/userLogin_port.php";
	/** 修改手机**/
	public static final String ACCOUNT_EDITPHONE = IP + "admin_2/port/userUpdate_phone.php";
	/** 修改密码 */
	public static final String ACCOUNT_EDITPWD = IP + "admin_2/port/userUpdate_pwd.php";
	/** -----------order------------ */
	/** 提交订单 */
	public static final String ORDER_ADD = IP + "admin_2/port/indent_port.php";
	/** 订单列表 */
	public static final String ORDER_LIST = IP + "admin_2/port/myPage.php";
	/** 用户意见反馈 */
	public static final String FEED_BACK = IP + "admin_2/port/userIdea_port.php";
	/** 用户取消订单 */
	public static final String ORDER_DEL = IP + "admin_2/port/userIndent_cancel.php";
	/** 用户删除订单 */
	public static final String ORDER_DELETE = IP + "admin_2/port/userIndent_delete.php";
	/**	用户获取附近司机  **/
	public static final String DRIVER_LIST = IP + "admin_2/port/driverList.php";
	/**	用户获取特定司机位置*/
	public static final String DRIVER_LOC = IP + "admin_2/port/driver_location.php";
	/**用户确认上车**/
	public static final String ORDER_ONCAR = IP + "admin_2/port/userStatus_ride.php";
	/**用户收件箱**/
	public static final String ACCOUNT_MESSAGE = IP + "admin_2/port/myMessage.php";
	/**用户计算价格**/
	public static final String PRICE_PORT = IP + "admin_2/port/price_port.php";
	/**语音上传**/
	public static final String SPEAK_UPLOAD = IP + "admin_2/port/voice_port.php";
	/**用户等待接单**/
	public static final String WAIT_INDENT = IP + "admin_2/port/userAwaitIndent_port.php";
	/**
	 * Target of ThinkPortRequest, which sends place_name and user_phone as parameters.
	 */
	public static final String THINK_PORT = IP + "admin_2/port/think_port.php";
	/**用户协议**/
	public static final String USER_PROTOCOL = IP + "admin_2/port/user_protocol.php";
	
}
