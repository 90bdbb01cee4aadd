/*
 * Makes the two bracketed agreement titles inside a text clickable, each forwarding to its own
 * AgreementClickListener method. setClickableAgreementText builds a SpannableString and calls
 * addClickableSpan once per title. addClickableSpan finds the title's first occurrence and
 * attaches a coloured, non-underlined ClickableSpan to it. The TextView then gets
 * LinkMovementMethod so that taps reach the spans.
 */
package unnamed;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.ralvonia.core.context.ContextManager;
import com.ralvonia.handhelddoctorMini.R;

public class ClickableLinkHelper {

    /**
     * 设置协议的点击协议文案
     *
     * @param tv       视图
     * @param text     全部文案
     * @param listener 协议点击事件
     */
    public static void setClickableAgreementText(TextView tv, String text, AgreementClickListener listener) {
        // With a null view or empty text the method returns early and leaves the view's current
        // text as it was.
        if (tv == null || TextUtils.isEmpty(text)) {
            return;
        }
        SpannableString ss = new SpannableString(text);
        //设置部分文字点击事件
        String target1 = "《示例应用隐私政策》";
        // If a title is absent from the text, addClickableSpan skips it and the other title is
        // still linked.
        addClickableSpan(ss, text, target1, ContextManager.getContext().getResources().getColor(R.color.main_color_1e9bff),
                new OnTargetClickListener() {
                    @Override
                    public void onTargetClick() {
                        // With a null listener the titles are still styled as links, but taps do
                        // nothing.
                        if (listener != null) {
                            listener.onPrivacyPolicyClick();
                        }
                    }
                });
        String target2 = "《示例应用平台服务协议》";
        addClickableSpan(ss, text, target2, ContextManager.getContext().getResources().getColor(R.color.main_color_1e9bff),
                new OnTargetClickListener() {
                    @Override
                    public void onTargetClick() {
                        if (listener != null) {
                            listener.onServiceAgreementClick();
                        }
                    }
                });

        tv.setText(ss);
        // Without LinkMovementMethod, ClickableSpan.onClick is never called.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the default tap background behind the link.
        tv.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * 为SpannableString指定文本设置点击事件
     *
     * @param ss           SpannableString
     * @param originalText 原始文本
     * @param target       目标文本
     * @param clickColor   点击文本颜色
     * @param listener     点击事件
     */
    public static void addClickableSpan(SpannableString ss,
                                        String originalText,
                                        String target,
                                        final int clickColor,
                                        final OnTargetClickListener listener) {
        // An empty text, an empty target or a target not in the text adds no span and throws
        // nothing.
        if (TextUtils.isEmpty(originalText) || TextUtils.isEmpty(target) || !originalText.contains(target)) {
            return;
        }

        //找到目标文本
        int start = originalText.indexOf(target);
        // end is exclusive; for text "ab《X》" and target "《X》", start is 2 and end is 2+3=5, the
        // text length.
        int end = (target.length() + start) < originalText.length() ? (target.length() + start) : originalText.length();

        //设置部分文字点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onTargetClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The default link styling is applied first, then the colour is replaced and the
                // underline removed.
                super.updateDrawState(ds);
                ds.setColor(clickColor);
                ds.setUnderlineText(false);
            }
        };
        // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of the span from joining
        // the link.
        ss.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public interface AgreementClickListener {
        void onServiceAgreementClick();

        void onPrivacyPolicyClick();
    }

    public interface OnTargetClickListener {
        void onTargetClick();
    }
}
