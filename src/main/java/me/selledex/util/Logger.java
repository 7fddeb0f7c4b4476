package me.selledex.util;

import android.util.Log;

/**
 * Writes its arguments, joined by spaces, as one android.util.Log line. It never throws.
 */
public class Logger {

    public static void trace(String tag, Object... args) {
        try {
            // Any exception from Log or from an argument's toString is swallowed.
            Log.v(tag, join(args));
        } catch (Exception e) {
        }
    }

    public static void debug(String tag, Object... args) {
        try {
            Log.d(tag, join(args));
        } catch (Exception e) {
        }
    }

    private static String join(Object... args) {
        StringBuilder builder = new StringBuilder();
        // A null varargs array gives an empty line. A single null argument prints "null".
        if (args == null) {
            return "";
        }
        for (Object arg : args) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            // Throwables print their full stack trace.
            builder.append(arg instanceof Throwable ? Log.getStackTraceString((Throwable) arg) : String.valueOf(arg));
        }
        return builder.toString();
    }
}
