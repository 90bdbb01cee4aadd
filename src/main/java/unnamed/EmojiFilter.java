/*
 * Input filter that rejects any edit whose inserted text holds a UTF-16 surrogate, the unit pairs
 * that encode characters beyond the Basic Multilingual Plane, such as most emoji.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiFilter implements InputFilter {
    static Pattern EMOJI_PATTERN = Pattern.compile("[\\ud800\\udc00-\\udbff\\udfff\\ud800-\\udfff]");

    public EmojiFilter() {
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Matcher matcher = EMOJI_PATTERN.matcher(source);
        // null keeps the insertion as typed; "" drops all of it.
        return !matcher.find() ? null : "";
    }
}
