package unnamed

/**
 * The pattern lists show full times in; the same as DateFormatUtils.DATE_FORMAT_PATTERN.
 */
const val defaultPattern = DateFormatUtils.DATE_FORMAT_PATTERN

/**
 * DateFormatUtils.formatDate for Kotlin callers in this package.
 */
fun formatDate(time: Any?, pattern: String): String = DateFormatUtils.formatDate(time, pattern)
