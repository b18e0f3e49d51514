/*
 * Date helpers: format a Date with a pattern, and find how many days the month in a "yyyy-MM..."
 * string has.
 */
package com.quaveza.qitaicloud.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    
    public static String format_YYYY_MM_DD = "yyyy-MM-dd";

    public static String getDateStr(Date d,String format)
    {
        SimpleDateFormat s= new SimpleDateFormat(format);
        return s.format(d);
    }

    /**
     * 获取一个月的最后一天
     * @param date
     * @return
     */
    public static int getLastDayOfMonth(String date) {
        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(5, 7));
        // The 1-based month digits are used as a 0-based month index, which gives the first day of
        // the next month. Setting day 0 then rolls back to the last day of the requested month, so
        // "02" gives 28 or 29.
        Date d = new Date(year-1900, month, 1);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        calendar.set(Calendar.DAY_OF_MONTH, 0);
        String lastDay = format.format(calendar.getTime());
        return Integer.parseInt(lastDay.substring(lastDay.length() - 2));
    }



}
