/*
 * Drops any insertion containing a surrogate code unit, which is how characters beyond the Basic
 * Multilingual Plane, most emoji among them, appear in Java strings.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiInputFilter implements InputFilter {

    static Pattern EMOJI_PATTERN = Pattern.compile("[\\ud800\\udc00-\\udbff\\udfff\\ud800-\\udfff]");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The pattern runs over the whole source sequence, not only start to end.
        Matcher matcher = EMOJI_PATTERN.matcher(source);
        if (!matcher.find()) {
            return null;
        } else {
            // An empty replacement discards the entire insertion and leaves dest as it was.
            return "";
        }
    }
}
