/*
 * Parses yyyy-MM-dd dates to count the days between them, and checks the local hour against a
 * cutoff.
 */
package com.elnolor.com.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具，日期格式 yyyy-MM-dd
 */
public class DateUtil {

    private static final String PATTERN = "yyyy-MM-dd";

    public static Date parseDate(String date) throws ParseException {
        // Each call makes a new formatter, so callers on different threads share no parser state;
        // text that cannot be parsed throws ParseException.
        return new SimpleDateFormat(PATTERN).parse(date);
    }

    /**
     * 两个日期相差的天数（endDate - startDate），无法解析时返回 0
     */
    public static long getDayBetweenTWodDate(String startDate, String endDate) {
        try {
            long start = parseDate(startDate).getTime();
            long end = parseDate(endDate).getTime();
            // Dividing by milliseconds per day as a double and rounding lets a day that is an hour
            // short or long still count as one. An end date before the start gives a negative
            // count.
            return Math.round((end - start) / (24 * 60 * 60 * 1000d));
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 当前时间是否在无卡支付时间内（0:00 - 22:00）
     */
    public static boolean isBelongWithDrawTime() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 0 to 21 give true, so 21:59 is inside the window and 22:00 is outside.
        return hour < 22;
    }
}
