/*
 * Wraps android.util.Log with one static switch. The debug, info and warn calls reach logcat only
 * while the switch is on; the error calls always print. The overloads that take a LogType also
 * write the message to Logan, with the type's code, whether or not debug is on. The many short
 * names all forward to these few core methods.
 */
package unnamed;

import android.util.Log;

import com.dianping.logan.Logan;

import java.util.Arrays;

/**
 * App log: prints to logcat while debug is on (errors always), and writes typed entries (network,
 * customer actions) to Logan. Switched by Kernel.init.
 */
public final class Logger {
    private static final String TAG = "JKLog";
    /**
     * This is false until setDebug is called. Being static, it applies to every caller.
     */
    private static boolean debug;

    /** Logan log types. */
    public enum LogType {
        /**
         * Each number is passed to Logan.w as the entry's log type.
         */
        NETWORK_LOG(2), CUSTOMER_ACTION(3);

        private final int code;

        LogType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private Logger() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void i(String msg) {
        info(msg);
    }

    public static void i(String tag, String msg) {
        if (debug) {
            // String.valueOf turns a null message into the text "null" instead of passing null on
            // to Log.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        error(msg);
    }

    public static void e(Throwable e) {
        error(e);
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(LogType type, String msg) {
        // Only the logcat half is gated by the debug flag; the Logan write always happens.
        debug(msg);
        Logan.w(msg, type.getCode());
    }

    public static void info(String msg) {
        i(TAG, msg);
    }

    public static void warn(String msg) {
        if (debug) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void error(LogType type, Object error) {
        // Errors reach both logcat and Logan even when debug is off.
        Log.e(TAG, String.valueOf(error));
        Logan.w(String.valueOf(error), type.getCode());
    }

    public static void log(Object msg) {
        debug(String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logTyped(LogType type, String msg) {
        debug(type, msg);
    }

    public static void logByType(LogType type, Object[] msgs) {
        // A single element is printed plainly, so {"a"} gives "a". Several are joined by
        // Arrays.toString, so {"a", 1} gives "[a, 1]", and an empty array gives "[]".
        debug(type, msgs.length == 1 ? String.valueOf(msgs[0]) : Arrays.toString(msgs));
    }
}
