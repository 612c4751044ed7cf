/*
 * Formats a Date as local-time text, and each call builds its own SimpleDateFormat, which isn't
 * thread-safe.
 */
package com.welvono.hutils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateTimeUtil {
	private DateTimeUtil() {
	}

	// 按yyyy-MM-dd HH:mm:ss格式化，使用JVM默认时区
	public static String getDateTimeStr(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
