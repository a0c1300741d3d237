/*
 * Sends debug messages to logcat only after setDebug(true); warnings are written whatever the
 * flag.
 */
package com.lanveria.speech.log;

import android.util.Log;

public class Logger {

	private static boolean debug;

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static void log(String tag, String msg) {
		if (debug) {
			Log.d(tag, msg);
		}
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}
}
