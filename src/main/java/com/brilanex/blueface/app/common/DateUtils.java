/*
 * Parses server and birthday date strings into Timestamps and formats times for display: short
 * relative labels for recent events, call durations and full date-times. Parsing returns null
 * instead of throwing. Every method builds its own SimpleDateFormat, so no formatter state is
 * shared between calls or threads. All patterns use Locale.US, so digits and separators do not
 * follow the device locale.
 */
package com.brilanex.blueface.app.common;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具（服务器格式 yyyy-MM-dd'T'HH:mm:ss.SSSZ）
 */
public class DateUtils {

    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /** 解析服务器日期，失败返回null */
    public static Timestamp ParseDate(String str) {
        return parse(str, SERVER_FORMAT);
    }

    /** 生日等 yyyy-MM-dd 文本转时间，失败返回null */
    public static Timestamp getTimeStamp(String str) {
        return parse(str, "yyyy-MM-dd");
    }

    private static Timestamp parse(String str, String pattern) {
        if (str == null) {
            return null;
        }
        try {
            // A fresh formatter per call, because SimpleDateFormat instances are not thread-safe.
            return new Timestamp(new SimpleDateFormat(pattern, Locale.US).parse(str).getTime());
        } catch (ParseException e) {
            return null;
        }
    }

    /** 最近时间的简短描述：刚刚、N分钟前、N小时前、昨天、日期 */
    public static String getTimestampString(Date date) {
        if (date == null) {
            return "";
        }
        return getTimestampString(date.getTime());
    }

    public static String getTimestampString(long time) {
        long now = System.currentTimeMillis();
        long diff = now - time;
        // A time in the future is treated as now, so clock skew shows 刚刚 instead of a negative
        // count.
        if (diff < 0) {
            diff = 0;
        }
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            // Whole minutes, truncated; e.g. 150 seconds ago gives 2分钟前.
            return (diff / (60 * 1000L)) + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        boolean sameYear = today.get(Calendar.YEAR) == c.get(Calendar.YEAR);
        // Reached only after at least an hour has passed; if the time is still on today's date, it
        // shows truncated hours, e.g. 3.5 hours gives 3小时前.
        if (sameYear && today.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
            return (diff / (60 * 60 * 1000L)) + "小时前";
        }
        // Stepping back one day handles the year boundary: on January 1 this compares against
        // December 31 of the previous year.
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (today.get(Calendar.YEAR) == c.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.US).format(new Date(time));
        }
        // Older times in the current year show month, day and clock; times in earlier years show
        // only the full date.
        String pattern = sameYear ? "MM-dd HH:mm" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    /** 通话时长 mm:ss（超过一小时 H:mm:ss） */
    public static String getTimestampLong(Timestamp end, Timestamp start) {
        if (end == null || start == null) {
            return "00:00";
        }
        // Negative spans clamp to zero; e.g. 3725 seconds gives h=1, m=2, s=5, formatted as
        // 1:02:05, while 125 seconds gives 02:05.
        long sec = Math.max(0, (end.getTime() - start.getTime()) / 1000);
        long h = sec / 3600;
        long m = (sec % 3600) / 60;
        long s = sec % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String getTimeFullString(Timestamp time) {
        return getTimeFullString(time, 0);
    }

    /** style: 3 年月日时分，其余 年月日时分秒 */
    public static String getTimeFullString(Timestamp time, int style) {
        if (time == null) {
            return "";
        }
        // Any style other than 3, including the default 0, also shows seconds.
        String pattern = style == 3 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd HH:mm:ss";
        return new SimpleDateFormat(pattern, Locale.US).format(time);
    }

    /** 时间是否已过 */
    public static boolean isPassTime(Timestamp time) {
        // A null time counts as already passed, and so does a time exactly equal to now.
        return time == null || time.getTime() <= System.currentTimeMillis();
    }
}
