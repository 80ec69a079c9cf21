/*
 * Date helpers for weekday labels, ages and durations. getWeekByDate passes the date string to
 * DateUtils.getWeekdayChinese. getAge counts completed years from a yyyyMMdd birthday.
 * millisecondToFormatDate formats a millisecond count in GMT.
 */
package cn.velmeria.doctor.util.common;

import android.content.Context;

import app.common.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期工具类：号源日期的星期、录音时长的显示
 */
public class DateUtil {

    /**
     * 根据日期（yyyy-MM-dd）得到星期几，如 "2024-05-06" 得到 "一"；调用者在前面拼上"周"
     */
    public static String getWeekByDate(Context context, String date) {
        return getWeekByDate(date);
    }

    public static String getWeekByDate(String date) {
        return DateUtils.getWeekdayChinese(date);
    }

    /**
     * 按生日（yyyyMMdd）算到今天的周岁，如今天 2024-05-06 时 "19900512" 得到 33；生日格式不对时为 0
     */
    public static int getAge(Context context, String birthday) {
        try {
            java.util.Calendar birth = java.util.Calendar.getInstance();
            // The pattern has no separators. A string that the formatter cannot parse throws
            // ParseException, which is caught below and gives 0.
            birth.setTime(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse(birthday));
            java.util.Calendar now = java.util.Calendar.getInstance();
            int age = now.get(java.util.Calendar.YEAR) - birth.get(java.util.Calendar.YEAR);
            // Takes a year off if this year's birthday has not come yet. This is true when the
            // current month is earlier, or the month is the same and the current day of month is
            // smaller, for example day 6 against birth day 12.
            if (now.get(java.util.Calendar.MONTH) < birth.get(java.util.Calendar.MONTH)
                    || (now.get(java.util.Calendar.MONTH) == birth.get(java.util.Calendar.MONTH)
                    && now.get(java.util.Calendar.DAY_OF_MONTH) < birth.get(java.util.Calendar.DAY_OF_MONTH))) {
                age--;
            }
            // A birthday in the future would give a negative age, so the result is clamped to 0.
            return Math.max(age, 0);
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /**
     * 把毫秒数按格式显示，如 ("mm:ss", 75000) 得到 "01:15"；按 GMT 计算，时长不受时区影响
     */
    public static String millisecondToFormatDate(String pattern, long millisecond) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // In GMT, 75000 ms is exactly 00:01:15 past the epoch. A local time zone would shift the
        // hour field, so "HH:mm:ss" would no longer show a duration.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millisecond));
    }
}
