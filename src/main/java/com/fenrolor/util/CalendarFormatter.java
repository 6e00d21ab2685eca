/*
 * Wraps a ChineseCalendar set to the given date's instant, and toString reads the lunar month and
 * day from it on each call.
 */
package com.fenrolor.util;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * 把公历日期格式化为农历日期文字（如“腊月廿五”），以及把英文星期缩写转为中文
 */
public final class CalendarFormatter {
	
	private static final String[] MONTHS = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] DIGITS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };
	private static final String[] WEEK_EN = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
	private static final String[] WEEK_CN = { "日", "一", "二", "三", "四", "五", "六" };
	
	private final ChineseCalendar lunar;
	
	public CalendarFormatter(Calendar calendar) {
		// getTime takes the instant only, so later changes to the passed Calendar don't reach
		// lunar.
		lunar = new ChineseCalendar(calendar.getTime());
	}
	
	/**
	 * 农历月日，闰月前加“闰”
	 */
	@Override
	public String toString() {
		int day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
		String dayText;
		// Day 1 gives 初一, and day 10 gives 初十 through DIGITS[9]; 15 gives 十五, 25 gives 廿五 and 30
		// gives 三十.
		if (day <= 10) {
			dayText = "初" + DIGITS[day - 1];
		} else if (day < 20) {
			dayText = "十" + DIGITS[day - 11];
		} else if (day == 20) {
			dayText = "二十";
		} else if (day < 30) {
			dayText = "廿" + DIGITS[day - 21];
		} else {
			dayText = "三十";
		}
		String leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "";
		// MONTH is zero-based, so 0 picks 正 and 11 picks 腊.
		return leap + MONTHS[lunar.get(ChineseCalendar.MONTH)] + "月" + dayText;
	}
	
	/**
	 * "Mon"之类的英文星期缩写转为“一”等中文，不认识的原样返回
	 */
	public static String toWeekdayChinese(String weekDay) {
		// Matching is exact and case-sensitive, so "mon" and null come back unchanged.
		for (int i = 0; i < WEEK_EN.length; i++) {
			if (WEEK_EN[i].equals(weekDay)) {
				return WEEK_CN[i];
			}
		}
		return weekDay;
	}
}
