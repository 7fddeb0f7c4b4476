/*
 * Formats timestamps for display through Android's DateUtils and compares calendar days with a
 * shared "yyyyMMdd" formatter. It also generates 20-character push ids. Each id is 8 characters
 * encoding the millisecond time in a 64-character alphabet, followed by 12 random characters, and
 * synchronized static state keeps ids generated within the same millisecond distinct and
 * increasing.
 */
package me.selledex.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TimeUtil {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    public static String getRelativeTime(Context ctx, long milli) {

        if (ctx == null) {
            return "";
        }

        // Today's timestamps show only the time. Other days get a day-resolution relative span
        // such as "Yesterday" or "3 days ago", localized.
        if (DateUtils.isToday(milli)) {
            return DateUtils.formatDateTime(ctx, milli,
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
        }

        return DateUtils.getRelativeTimeSpanString(milli,
                System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_ALL).toString();
    }

    public static long getDaysUntil(Context ctx, long milli) {
        // TimeUnit truncates toward zero. A time 36 hours ahead gives 1, 12 hours ago gives 0, and
        // 36 hours ago gives -1.
        long unit = milli - Calendar.getInstance().getTimeInMillis();
        return TimeUnit.MILLISECONDS.toDays(unit);
    }

    public static String formatDateTime(Context ctx, long milli) {
        return DateUtils.formatDateTime(ctx, milli, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
    }

    public static String formatDateOnly(Context ctx, long milli) {
        return DateUtils.formatDateTime(ctx, milli, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
                | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_ALL);
    }

    public static boolean isSameDay(Date firstDate, Date secondDate) {
        // A null on either side counts as the same day. Days are compared in the default time zone
        // by their formatted date strings.
        if(firstDate == null || secondDate == null) {
            return true;
        }
        return dateFormat.format(firstDate).equals(dateFormat.format(secondDate));
    }

    static private long lastTimestamp = 0;
    static private int randomDigits[] = new int[72];
    /**
     * The alphabet's characters are in ascending ASCII order, so comparing ids as strings orders
     * them by timestamp. now must be non-negative and below 64^8 (2^48) ms; otherwise charAt
     * fails, or the leftover check throws AssertionError.
     */
    static public String generatePushId(long now) {

        synchronized (TimeUtil.class) {
            boolean duplicateTime = (now == lastTimestamp);
            lastTimestamp = now;

            char[] timeStampChars = new char[8];
            for(int i = 7; i >= 0; i--) {
                // Base-64 digits are filled from the right. For now = 64, position 7 gets '-' (64
                // % 64 = 0), now becomes 1, position 6 gets '0', and the rest get '-', giving
                // "------0-".
                timeStampChars[i] = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz".charAt((int)(now % 64));
                now = (long)Math.floor((now / 64));
            }
            if (now != 0) {
                throw new AssertionError("We should have converted the entire timestamp.");
            }

            StringBuilder sb = new StringBuilder(20);
            for(char c : timeStampChars) {
                sb.append(c);
            }

            if(duplicateTime) {
                // If the system clock hasn't advanced since the last push, increment the random bits by one.
                int i;
                // Adds one to the 12 random digits, treated as a base-64 number with carries, so
                // an id in the same millisecond sorts after the previous one. For example, digits
                // ending 5,63,63 become 6,0,0.
                for(i = 11; i >= 0 && randomDigits[i] == 63; i--) {
                    randomDigits[i] = 0;
                }
                randomDigits[i]++;

            } else {
                // If the system clock has advanced, generate new random bits.
                for(int i = 0; i < 12; i++) {
                    // Each digit is uniform in 0..63, which is a valid index into the 64-character
                    // alphabet.
                    randomDigits[i] =  (int)Math.floor(Double.valueOf((Math.random() * 64)).intValue());
                }
            }
            for(int i = 0; i < 12; i++) {
                sb.append("-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz".charAt(randomDigits[i]));
            }
            if (sb.length() != 20) {
                throw new AssertionError("Length should be 20.");
            }

            return sb.toString();
        }

    }
}
