/*
 * Reads the device's own phone number and opens call, dialer and SMS screens for a given number.
 */
package com.quadania.zxy.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.quadania.zxy.AppContext;

import org.talmerio.mycommons.android.log.McLog;

public class UtilPhone {

	/**
	 * 获取本机号码
	 */
	public static String getPhoneNum() {
		TelephonyManager phoneMgr = (TelephonyManager) AppContext.getInstance().getSystemService(
				Context.TELEPHONY_SERVICE);
		// May be null or empty when the SIM does not expose the number.
		String num = phoneMgr.getLine1Number();
		McLog.i("num = " + num);

		return num;
	}

	/**
	 * 跳转用于拨打电话
	 * 
	 * @param context
	 * @param number
	 *            电话号码
	 */
	public static void startActivityToCall(Context context, String number) {
		Uri uri = Uri.parse("tel:" + number);
		// ACTION_CALL places the call straight away, unlike ACTION_DIAL below, which only fills in
		// the dialer.
		Intent intent = new Intent(Intent.ACTION_CALL, uri);
		// NEW_TASK lets these methods start an activity from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}



	/**
	 * 跳转到拨打电话页面
	 * 
	 * @param number
	 */
	public static void startActivityToDial(Context context, String number) {
		Intent intent = new Intent();
		Uri uri = Uri.parse("tel:" + number);
		intent.setAction(Intent.ACTION_DIAL);
		intent.setData(uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 跳转到发短信页面
	 * 
	 * @param context
	 * @param text
	 *            短信内容
	 * @param number
	 *            电话号码
	 */
	public static void startActivityToSendMsg(Context context, String number, String text) {

		Intent intent = new Intent(Intent.ACTION_SENDTO);
		// The smsto: scheme makes ACTION_SENDTO open a messaging app addressed to number.
		intent.setData(Uri.parse("smsto:" + number));
		// sms_body fills in the message text.
		intent.putExtra("sms_body", text);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}

}
