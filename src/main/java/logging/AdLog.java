package logging;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * The app's logger. Messages are printf formats; a format that does not fit its arguments is
 * logged as written, followed by the arguments. A Throwable as the last argument of error() is
 * logged with its stack trace.
 */
public final class AdLog {
    static final String TAG = "iweek";

    /** Debug builds: extra test content, WebView debugging, the debug screen. Off by default. */
    public static boolean debugMode = false;

    private AdLog() {
    }

    public static void d(String fmt, Object... args) {
        Log.d(TAG, format(fmt, args));
    }

    public static void log(String fmt, Object... args) {
        Log.i(TAG, format(fmt, args));
    }

    public static void warn(String fmt, Object... args) {
        Log.w(TAG, format(fmt, args));
    }

    public static void error(String fmt, Object... args) {
        Throwable tr = null;
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            tr = (Throwable) args[args.length - 1];
        }
        Log.e(TAG, format(fmt, args), tr);
    }

    static String format(String fmt, Object... args) {
        if (fmt == null) {
            fmt = "null";
        }
        if (args == null || args.length == 0) {
            return fmt;
        }
        try {
            return String.format(fmt, args);
        } catch (IllegalFormatException e) {
            StringBuilder sb = new StringBuilder(fmt);
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
    }
}
