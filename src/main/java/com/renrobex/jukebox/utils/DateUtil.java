/*
 * Reads calendar fields from the moment a DateUtil is built. It also offers two static helpers:
 * one counts the days in a month, the other formats milliseconds as minutes and seconds.
 */
package com.renrobex.jukebox.utils;

import java.util.Calendar;

/**
 * 日期时间工具类：创建时的当前时间，月份从0开始（与Calendar及月份选择轮一致）.
 */
public class DateUtil {
	/**
	 * Captured once at construction, so every getter reports the same instant and later calls
	 * don't move forward.
	 */
	private final Calendar calendar = Calendar.getInstance();

	public int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	/** 月份，0为1月 */
	public int getMonth() {
		return calendar.get(Calendar.MONTH);
	}

	public int getDay() {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public int getHours() {
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	public int getMinutes() {
		return calendar.get(Calendar.MINUTE);
	}

	/**
	 * 某年某月的天数，month从0开始：getMaxDayByMonth(2024, 1) 为 29.
	 */
	public static int getMaxDayByMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		// Clearing drops the current time fields, so the calendar holds exactly the first day of
		// the given month.
		c.clear();
		c.set(year, month, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 毫秒转为"mm:ss"：toTime(65000) 为 "01:05".
	 */
	public static String toTime(int time) {
		// Integer division drops leftover milliseconds, and minutes are not capped:
		// toTime(3600000) gives "60:00".
		int seconds = time / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
