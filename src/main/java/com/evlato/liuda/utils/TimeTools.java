/*
 * Static date and time helpers built on GregorianCalendar, Calendar and SimpleDateFormat, all in
 * the device's default time zone and locale. They cover compact and dashed timestamps,
 * start-of-day and same-day checks, parsing, and readable durations and relative times with
 * Chinese unit labels. Timestamps are epoch milliseconds, while the duration formatters take
 * seconds. padTwoDigits and toTwoDigitString do the zero padding most formatters share, and the
 * relative formatters compare against the device clock. Only isBeforeServerTime reads
 * ServerTimeManager.
 */
package com.evlato.liuda.utils;

import android.util.Log;

import com.evlato.liuda.control.ServerTimeManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeTools {
    public TimeTools() {
    }

    public static String getCompactTimestamp() {
        Date now = new Date();
        GregorianCalendar c = new GregorianCalendar();
        c.setTime(now);
        // Year first, then month, day, 24-hour hour, minute and second, each padded to two digits
        // with no separators, which gives 14 digits for a four-digit year. The month field is
        // zero-based, hence the +1.
        return "" + c.get(1) + padTwoDigits(Integer.valueOf(c.get(2) + 1)) + padTwoDigits(Integer.valueOf(c.get(5))) + padTwoDigits(Integer.valueOf(c.get(11))) + padTwoDigits(Integer.valueOf(c.get(12))) + padTwoDigits(Integer.valueOf(c.get(13)));
    }

    public static String formatDateTime(Date date) {
        // A new SimpleDateFormat is made on each call, so no non-thread-safe instance is shared;
        // the output uses the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateString = sdf.format(date);
        return dateString;
    }

    public static String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = sdf.format(date);
        return dateString;
    }

    public static long getNowMillis() {
        return (new Date()).getTime();
    }

    public static boolean isBeforeServerTime(long localMillis) {
        // The Date round-trip gives back the same millis, so the result is true only when the
        // server clock is strictly later than localMillis.
        long serverMillis = ServerTimeManager.getInstance().getServerTime();
        Date serverDate = new Date(serverMillis);
        long serverMillis2 = serverDate.getTime();
        return serverMillis2 > localMillis;
    }

    public static long startOfDay(long millis) {
        GregorianCalendar c = new GregorianCalendar();
        c.setTimeInMillis(millis);
        // Rebuilding from year, month and day alone sets hour, minute, second and millisecond to
        // zero, which gives local midnight of that day.
        Calendar day = new GregorianCalendar(c.get(1), c.get(2), c.get(5));
        Log.d("timetools", "" + c.get(1) + "/" + c.get(2) + " / " + c.get(5));
        return day.getTimeInMillis();
    }

    public static String formatDateTimeSeconds(long millis) {
        Date date = new Date(millis);
        GregorianCalendar c = new GregorianCalendar();
        c.setTime(date);
        return "" + c.get(1) + "-" + padTwoDigits(Integer.valueOf(c.get(2) + 1)) + "-" + padTwoDigits(Integer.valueOf(c.get(5))) + " " + padTwoDigits(Integer.valueOf(c.get(11))) + ":" + padTwoDigits(Integer.valueOf(c.get(12))) + ":" + padTwoDigits(Integer.valueOf(c.get(13)));
    }

    public static String formatDateTimeMinutes(long millis) {
        Date date = new Date(millis);
        GregorianCalendar c = new GregorianCalendar();
        c.setTime(date);
        return "" + c.get(1) + "-" + padTwoDigits(Integer.valueOf(c.get(2) + 1)) + "-" + padTwoDigits(Integer.valueOf(c.get(5))) + " " + padTwoDigits(Integer.valueOf(c.get(11))) + ":" + padTwoDigits(Integer.valueOf(c.get(12)));
    }

    public static String formatDateOnly(long millis) {
        Date date = new Date(millis);
        GregorianCalendar c = new GregorianCalendar();
        c.setTime(date);
        return "" + c.get(1) + "-" + padTwoDigits(Integer.valueOf(c.get(2) + 1)) + "-" + padTwoDigits(Integer.valueOf(c.get(5)));
    }

    public static String formatTimeOfDay(long millis) {
        Date date = new Date(millis);
        GregorianCalendar c = new GregorianCalendar();
        c.setTime(date);
        return "" + padTwoDigits(Integer.valueOf(c.get(11))) + ":" + padTwoDigits(Integer.valueOf(c.get(12))) + ":" + padTwoDigits(Integer.valueOf(c.get(13)));
    }

    public static String formatHourMinute(long millis) {
        Date date = new Date(millis);
        GregorianCalendar c = new GregorianCalendar();
        c.setTime(date);
        return "" + padTwoDigits(Integer.valueOf(c.get(11))) + ":" + padTwoDigits(Integer.valueOf(c.get(12)));
    }

    public static String padTwoDigits(Integer integer) {
        // Values below 10 get one leading zero, so 7 gives "07" and 12 gives "12".
        return integer.intValue() < 10?"0" + integer:"" + integer;
    }

    public static String formatDurationClock(long duration) {
        // duration is in seconds and hours are not wrapped at 24, so 3725 gives "01:02:05" and
        // 360000 gives "100:00:00".
        long hours = duration / 3600L;
        long minutes = duration % 3600L / 60L;
        long seconds = duration % 60L;
        return toTwoDigitString(hours) + ":" + toTwoDigitString(minutes) + ":" + toTwoDigitString(seconds);
    }

    public static String formatDurationWithDays(long duration) {
        // 90061 seconds splits into 1 day, 01 hour, 01 minute and 01 second.
        long days = duration / 86400L;
        long hours = duration % 86400L / 3600L;
        long minutes = duration % 3600L / 60L;
        long seconds = duration % 60L;
        return "" + days + "天" + toTwoDigitString(hours) + "小时" + toTwoDigitString(minutes) + "分钟" + toTwoDigitString(seconds) + "秒";
    }

    public static String formatDurationSmart(long duration) {
        // Whole days are removed by the modulo, so 90061 prints the same as 3661. The hour part is
        // left out only when it is zero, so 125 gives 02 minutes 05 seconds.
        long hours = duration % 86400L / 3600L;
        long minutes = duration % 3600L / 60L;
        long seconds = duration % 60L;
        return hours == 0L?toTwoDigitString(minutes) + "分钟" + toTwoDigitString(seconds) + "秒":toTwoDigitString(hours) + "小时" + toTwoDigitString(minutes) + "分钟" + toTwoDigitString(seconds) + "秒";
    }

    public static String formatHoursMinutes(long duration) {
        // Leftover seconds are dropped, not rounded, so 3599 gives 00 hours 59 minutes.
        long hours = duration / 3600L;
        long minutes = duration % 3600L / 60L;
        return toTwoDigitString(hours) + "小时" + toTwoDigitString(minutes) + "分钟";
    }

    public static String toTwoDigitString(long l) {
        String str;
        // Left-pads with zeros to at least two characters; longer values and negatives such as
        // "-5" are left as they are.
        for(str = Long.toString(l); str.length() < 2; str = "0" + str) {
            ;
        }

        return str;
    }

    public static boolean isSameDay(long millis1, long millis2) {
        GregorianCalendar c1 = new GregorianCalendar();
        c1.setTimeInMillis(millis1);
        GregorianCalendar c2 = new GregorianCalendar();
        c2.setTimeInMillis(millis2);
        // Compares year, month and day of month in the default time zone, so any two instants
        // within the same local day match.
        return c1.get(1) == c2.get(1) && c1.get(2) == c2.get(2) && c1.get(5) == c2.get(5);
    }

    public static boolean isToday(long millis) {
        GregorianCalendar c1 = new GregorianCalendar();
        c1.setTimeInMillis(millis);
        GregorianCalendar c2 = new GregorianCalendar();
        // getNowMillis reads the device clock, not the server time.
        c2.setTimeInMillis(getNowMillis());
        return c1.get(1) == c2.get(1) && c1.get(2) == c2.get(2) && c1.get(5) == c2.get(5);
    }

    public static int getYear(long millis) {
        Date date = new Date(millis);
        GregorianCalendar c = new GregorianCalendar();
        c.setTime(date);
        return c.get(1);
    }

    public static int getMonth(long millis) {
        Date date = new Date(millis);
        GregorianCalendar c = new GregorianCalendar();
        c.setTime(date);
        return c.get(2) + 1;
    }

    public static int getDayOfMonth(long millis) {
        Date date = new Date(millis);
        GregorianCalendar c = new GregorianCalendar();
        c.setTime(date);
        return c.get(5);
    }

    public static Date parseDateTime(String text) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Object date = null;

        try {
            // A failed parse prints the stack trace and returns null, so callers must check for
            // null.
            date = sdf.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return (Date)date;
    }

    public static String formatRelativeTime(long millis) {
        long elapsed = getNowMillis() - millis;
        // Zero or negative millis, and anything under five minutes old including future times,
        // give "刚刚". Under an hour gives whole minutes, and under a day gives whole hours, so
        // 7,200,000 ms ago gives "2小时前". Older times show month and day, with the year in front
        // only when it differs from the current year.
        return millis <= 0L?"刚刚":(elapsed < 300000L?"刚刚":(elapsed < 3600000L?elapsed / 60000L + "分钟前":(elapsed < 86400000L?elapsed / 3600000L + "小时前":"" + (getYear(millis) == getYear(getNowMillis())?"":getYear(millis) + "年") + getMonth(millis) + "月" + getDayOfMonth(millis) + "日")));
    }

    public static String formatSmartDate(long millis) {
        String message = "";
        // 0 returns "" so an unset time shows nothing.
        if(millis == 0L) {
            return message;
        } else {
            Date then = new Date(millis);
            Calendar calendarPerson = Calendar.getInstance();
            calendarPerson.setTime(then);
            Calendar calendarNow = Calendar.getInstance();
            calendarNow.setTime(new Date(System.currentTimeMillis()));
            if(calendarPerson.get(1) == calendarNow.get(1)) {
                // Same year and same day of year gives HH:mm. Same year but another day gives
                // month and day joined by "." without padding. Another year gives yyyy-MM-dd
                // through formatDate.
                if(calendarPerson.get(6) - calendarNow.get(6) == 0) {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    message = sdf.format(then);
                } else {
                    message = "" + getMonth(millis) + "." + getDayOfMonth(millis);
                }
            } else {
                message = formatDate(then);
            }

            return message;
        }
    }

    public static String getCurrentMinuteString() {
        Date now = new Date();
        GregorianCalendar c = new GregorianCalendar();
        c.setTime(now);
        // Returns only the current minute, zero-padded to two digits.
        return padTwoDigits(Integer.valueOf(c.get(12)));
    }
}
