/*
 * Date helpers that parse and format through SimpleDateFormat in the device's default time zone.
 * Each call builds its own formatter, so no formatter is shared between calls or threads.
 */
package app.common;

import android.content.Context;

import cn.velmeria.doctor.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具类
 */
public class DateUtils {

    /**
     * 将日期时间格式化为long型
     *
     * @param date 日期字符串 yyyy-MM-dd HH:mm:ss
     * @return 日期换算成的long型毫秒
     */
    public static long parseDateTime(String date) {
        // Null, empty and unparseable input all return 0, so callers cannot tell them apart from
        // the epoch itself.
        if (date == null || date.isEmpty()) return 0L;

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            // Strict parsing rejects out-of-range fields such as month 13 or minute 61 instead of
            // rolling them into the next unit.
            fmt.setLenient(false);
            fmt.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0L;
        }
        // The milliseconds are read from the formatter's own calendar, which parse has just
        // filled, in the default time zone.
        return fmt.getCalendar().getTimeInMillis();
    }

    /**
     * 根据日期显示周几
     *
     * @param date 日期
     * @return /
     */
    public static String getWeekdayChinese(String date) {
        // A parse failure returns the empty string. Otherwise DAY_OF_WEEK 1 (Sunday) maps to 日, 2
        // maps to 一, and so on up to 7, which maps to 六, so exactly one character is appended.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        String week = "";
        if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
            week += "日";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == 2) {
            week += "一";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == 3) {
            week += "二";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == 4) {
            week += "三";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == 5) {
            week += "四";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == 6) {
            week += "五";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == 7) {
            week += "六";
        }
        return week;
    }

    /**
     * 判断时间是否是同一天
     *
     * @param source 日期一
     * @param target 日期二
     * @return 是否是同一天
     */
    public static boolean isSameDay(long source, long target) {
        // Compares yyyy-MM-dd strings in the default time zone, so two instants an hour apart on
        // either side of local midnight count as different days.
        SimpleDateFormat dateProvider = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return dateProvider.format(new Date(source)).equals(dateProvider.format(new Date(target)));
    }

    /**
     * 判断时间是否是同一年
     *
     * @param source 日期一
     * @param target 日期二
     * @return 是否是同一年
     */
    public static boolean isSameYear(long source, long target) {
        // Only the four-digit year text is compared, in the default time zone.
        SimpleDateFormat dateProvider = new SimpleDateFormat("yyyy");
        Date sourceDate = new Date(source);
        Date targetDate = new Date(target);
        return dateProvider.format(sourceDate).equals(dateProvider.format(targetDate));
    }

    /**
     * 格式化时间
     *
     * @param context context
     * @param date    日期 毫秒数
     * @return 年月日时分
     */
    public static String formatDateTime(Context context, long date) {
        Date dateTime = new Date(date);
        // The pattern comes from the date_format_ymdhm_china string resource, so the output layout
        // is set by that resource.
        SimpleDateFormat dateFormat = new SimpleDateFormat(context.getString(R.string.date_format_ymdhm_china), Locale.getDefault());
        return dateFormat.format(dateTime);
    }

    /**
     * 格式化时间
     *
     * @param patterns 格式
     * @param date     长整形日期
     * @return 格式化后的日期字符串
     */
    public static String formatDate(String patterns, long date) {
        // DateFormat.format(Object) accepts the boxed long as a Number and treats it as epoch
        // milliseconds; an invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(patterns).format(date);
    }

    /**
     * 将毫秒时间转化为年月日时分秒
     *
     * @param date 毫秒数
     * @return 年月日时分秒
     */
    public static String formatDateTimeSeconds(long date) {
        Date dateTime = new Date(date);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return dateFormat.format(dateTime);
    }
}
