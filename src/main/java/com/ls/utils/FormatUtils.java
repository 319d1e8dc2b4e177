/*
 * Formats milliseconds as zero-padded hours:minutes, dropping seconds; 5,430,000 ms is 90 minutes,
 * giving "01:30".
 */
package com.ls.utils;

public class FormatUtils {

	public static String getSessionTimeFormatted(long sessionTimeMillis) {
		long sessionTimeMinutes = sessionTimeMillis / 1000 / 60;
		long h = sessionTimeMinutes / 60;
		long m = sessionTimeMinutes % 60;
		String result = String.format("%02d:%02d", h, m);
		return result;
	}
}
