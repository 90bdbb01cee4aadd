/*
 * Each method passes its argument to DateFormatUtils.format with one of the two patterns, so text
 * that is not a number comes back unchanged.
 */
package unnamed;

/**
 * The date texts of lists: dates as "yyyy.MM.dd", times as "yyyy-MM-dd HH:mm".
 */
public class DateUtils {
    private static final String DATE = "yyyy.MM.dd";
    private static final String TIME = "yyyy-MM-dd HH:mm";

    public static String formatTime(String time) {
        return DateFormatUtils.format(time, TIME);
    }

    /**
     * Uses the date-only pattern, exactly as formatDate(long) does.
     */
    public static String formatTimestamp(long millis) {
        return DateFormatUtils.format(millis, DATE);
    }

    public static String formatDate(long millis) {
        return DateFormatUtils.format(millis, DATE);
    }

    public static String formatDateString(String millis) {
        return DateFormatUtils.format(millis, DATE);
    }
}
