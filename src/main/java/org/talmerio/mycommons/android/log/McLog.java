/*
 * Logs everything under the tag McLog; i() prints any object through String.valueOf, so null shows
 * as "null", and m() logs a call as SimpleName.method().
 */
package org.talmerio.mycommons.android.log;

import android.util.Log;

public class McLog {

	static final String TAG = "McLog";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(Object msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg, Throwable e) {
		Log.e(TAG, msg, e);
	}

	/** 打印对象的方法调用 */
	public static void m(Object obj, String method) {
		Log.d(TAG, obj.getClass().getSimpleName() + "." + method + "()");
	}
}
