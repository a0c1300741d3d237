/*
 * Reformats a date-time to month and day without leading zeros. It builds fresh formatters on each
 * call, so no formatter is shared across threads.
 */
package com.quadania.zxy.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtil {

	/**
	 * "2026-12-16 23:40:00" 得到 "12月16日"；无法解析时原样返回。
	 */
	public static String getMonthDay(String time) {
		try {
			return new SimpleDateFormat("M月d日", Locale.CHINA).format(
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time));
		} catch (ParseException e) {
			return time;
		}
	}
}
