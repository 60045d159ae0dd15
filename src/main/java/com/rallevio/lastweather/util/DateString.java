package com.rallevio.lastweather.util;

import java.util.Calendar;

/**
 * Parts of a date as text for the header, such as "2026" and "3".
 */
public class DateString {
    public static String getYear(Calendar cal) {
        return String.valueOf(cal.get(Calendar.YEAR));
    }

    // Calendar.MONTH is 0-based, so March gives "3".
    public static String getMonthNumber(Calendar cal) {
        return String.valueOf(cal.get(Calendar.MONTH) + 1);
    }
}
