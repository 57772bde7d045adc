/*
 * Formats times for display: a millisecond duration as a clock string, and a timestamp or Date as
 * a relative Chinese label such as minutes ago, yesterday or days ago.
 */
package app.media;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import util.DateUtil;

public class TimeFormatter {
    /**
     * Takes milliseconds and drops anything under one second. Hours appear only when non-zero,
     * while minutes and seconds always take two digits. Example: 3725000 gives 1 h, 2 min, 5 s, so
     * "01:02:05"; 65000 gives "01:05".
     */
    public static String formatDuration(int duration) {
        String parsedTime = "";
        int ss = duration / 1000 % 60;
        int _mm = duration / 1000 / 60;
        int mm = _mm % 60;
        int hh = _mm / 60;
        if (hh > 9) {
            parsedTime += hh + ":";
        } else if (hh > 0) {
            parsedTime += "0" + hh + ":";
        }
        if (mm > 9) {
            parsedTime += mm + ":";
        } else if (mm > 0) {
            parsedTime += "0" + mm + ":";
        } else {
            parsedTime += "00:";
        }
        if (ss > 9) {
            parsedTime += ss;
        } else if (ss > 0) {
            parsedTime += "0" + ss;
        } else {
            parsedTime += "00";
        }
        return parsedTime;
    }

    public static String formatUnixTime(long timestamp) {
        // The timestamp is in seconds, and multiplying the long by 1000 gives epoch milliseconds.
        return formatRelativeDate(new Date(timestamp * 1000));
    }

    public static String formatRelativeDate(Date date) {
        if (date == null) {
            return "Unknown";
        }

        Calendar now = Calendar.getInstance();
        SimpleDateFormat commenTimeFormat = new SimpleDateFormat(DateUtil.DatePattern.ALL_TIME.getPattern());

        if (commenTimeFormat.format(now.getTime()).equals(commenTimeFormat.format(date))) {
            int h = (int) ((now.getTimeInMillis() - date.getTime()) / 3600000);
            // Under one hour it shows whole minutes, never fewer than 1: 30 seconds ago gives
            // 1分钟前, and 90 minutes ago gives 1小时前.
            return h == 0 ? Math.max((now.getTimeInMillis() - date.getTime()) / 60000, 1) + "分钟前" : h + "小时前";
        } else {
            // Adding the zone offset and dividing by a day's milliseconds gives a local day
            // number, so d counts calendar days. For example, 23:00 yesterday seen at 01:00 today
            // gives d = 1, shown as 昨天.
            long days = (date.getTime() + now.getTimeZone().getOffset(date.getTime())) / 86400000;
            int d = (int) ((now.getTimeInMillis() + now.getTimeZone().getOffset(now.getTimeInMillis())) / 86400000 - days);

            if (d == 0) {
                int h = (int) ((now.getTimeInMillis() - date.getTime()) / 3600000);
                return h == 0 ? Math.max((now.getTimeInMillis() - date.getTime()) / 60000, 1) + "分钟前" : h + "小时前";
            } else if (d == 1) {
                return "昨天";
            } else if (d == 2) {
                return "前天";
            } else if (d > 2 && d <= 10) {
                return d + "天前";
            } else if (d > 10) {
                return commenTimeFormat.format(date);
            } else {
                // A negative d, meaning the date falls on a later day than now, gives an empty
                // string.
                return "";
            }
        }
    }
}
