/*
 * Accepts an edit only if its text holds nothing but ASCII letters, digits, underscore and CJK
 * ideographs in U+4E00–U+9FA5.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

import com.ralvonia.core.context.ContextManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 汉字英文数字输入过滤器
 */
public class AlphanumericInputFilter implements InputFilter {
    //只能输入中英文数字和_
    static Pattern invalidCharPattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Matcher m = invalidCharPattern.matcher(source);
        if (!m.find()) {
            return null;
        }
        ToastUtils.show(ContextManager.getContext(),"只能输入汉字,英文，数字");

        // One bad character discards the whole insertion, so pasting "ab-c" inserts nothing.
        return "";
    }
}
