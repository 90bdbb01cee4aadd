package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a time given as epoch milliseconds (a number, or a string of digits) or as a Date. Text
 * that is not a number is taken as already formatted and comes back unchanged; null gives "".
 */
public class DateFormatUtils {
    public static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String format(Object time, String pattern) {
        if (time == null) {
            return "";
        }
        Date date;
        if (time instanceof Date) {
            date = (Date) time;
        } else if (time instanceof Number) {
            date = new Date(((Number) time).longValue());
        } else {
            String text = time.toString().trim();
            if (!text.matches("\\d+")) {
                return text;
            }
            date = new Date(Long.parseLong(text));
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatDate(Object time, String pattern) {
        return format(time, pattern);
    }
}
