/*
 * Converts between epoch values, Date objects and formatted text using SimpleDateFormat in the
 * default locale and time zone. Inputs named seconds are epoch seconds and are multiplied by 1000
 * before use. The parsing methods return 0 on failure, while the numeric conversions throw
 * NumberFormatException on non-digit text.
 */
package com.melnedex.yuclient.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
	public static String TIME_PATTERN_YMDHMS = "yyyy-MM-dd HH:mm:ss";

	public static String getTimeByYMD() {
		// Uses the same pattern as getLongTime, so its output parses back there to the minute.
		return getTimeFormat("yyyy年MM月dd日 HH:mm");
	}

	public static long getLongTime(String str) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		long time = 0;
		try {
			Date date = sdf.parse(str);
			time = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Stays 0 when the text does not match the pattern.
		return time;
	}

	private static String getTimeFormat(String formatStr) {
		SimpleDateFormat sdf = new SimpleDateFormat(formatStr);// 设置时间格式
		String timeStr = sdf.format(new Date(System.currentTimeMillis())); // 得到当前时间;
		return timeStr;
	}

	public static String formatTime(String seconds) {
		long ms = Long.parseLong(seconds);
		// Converts seconds to milliseconds, so "90" becomes 90000 ms, ninety seconds after the
		// epoch, shown in local time.
		ms = ms * 1000L;
		SimpleDateFormat sdf = new SimpleDateFormat();
		sdf.applyPattern(TIME_PATTERN_YMDHMS);
		return sdf.format(new Date(ms));
	}

	public static String getFormatByDate(Date date) {
		SimpleDateFormat df = new SimpleDateFormat(TIME_PATTERN_YMDHMS);
		return df.format(date);
	}

	public static String formatDate(String seconds) {
		long ms = Long.parseLong(seconds);
		ms = ms * 1000L;
		SimpleDateFormat sdf = new SimpleDateFormat();
		sdf.applyPattern("yyyy-MM-dd");
		return sdf.format(new Date(ms));
	}

	public static Date parserString2Date(String timeStr) {
		Long l = Long.valueOf(timeStr);
		// Long.valueOf throws on non-numeric text; "2" gives a Date 2000 ms after the epoch.
		l = l * 1000L;
		Date date = new Date(l);
		return date;

	}

	public static Long stringToLong(String str) {
		Long l = 0L;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat();
			// Expects minute precision with no seconds; text that does not match leaves 0.
			sdf.applyPattern("yyyy-MM-dd HH:mm");
			Date date = sdf.parse(str);
			l = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return l;
	}

	public static int getDayByMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1); // Note: zero based!
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // roll changes only the day field and wraps within the month, so day 1 rolled back by one
        // becomes the month's last day: 29 for February in a leap year, 30 for April.
        calendar.roll(Calendar.DATE, -1);
        int maxDate = calendar.get(Calendar.DATE);
        return maxDate;
	}
	
	public static String getCurrentYearAndMonth(){
		Calendar calendar = Calendar.getInstance();
		String year = String.valueOf(calendar.get(Calendar.YEAR));
		// MONTH is zero-based, hence the + 1. The month is not zero-padded, so March gives "-3"
		// rather than "-03".
		String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		return String.format("%s-%s", year,month);
	}
}
