/*
 * Text helpers: buildColorSpan colors text from a start index to the end, and emptyIfNull turns
 * null into an empty string.
 */
package unnamed

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

class TextSpanUtils {

    companion object {

        /**
         *
         * 构建带有颜色的文字
         *
         */
        fun buildColorSpan(content: String?, start: Int, color: Int): SpannableString {
            // Text is returned uncolored when start is at or past the last index; for example,
            // "abc" with start 2 gets no span, while start 1 colors "bc".
            if (content.isNullOrEmpty() || start >= content.length - 1) {
                return if (content.isNullOrEmpty()) SpannableString("") else SpannableString(content)
            }
            val ss = SpannableString(content)
            ss.setSpan(ForegroundColorSpan(color), start, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return ss
        }

        fun emptyIfNull(text: String?): String {
            return if (text == null || text.isEmpty()) {
                ""
            } else {
                text
            }
        }
    }
}
