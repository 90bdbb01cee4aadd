/*
 * Makes one substring of a TextView's text a coloured, non-underlined clickable link.
 * applyClickableSpan applies the span to a SpannableString whose text must equal content, because
 * the offsets come from content. linkServicePhone uses it on the customer service phone number,
 * then sets the text and a movement method on the view.
 */
package unnamed;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.ralvonia.core.context.ContextManager;
import com.ralvonia.handhelddoctorMini.R;

public class LinkSpanner {

    public interface ServicePhoneListener {

        void clickServicePhone();
    }

    /**
     * A null view or empty text does nothing. Otherwise the first occurrence of
     * the customer service phone is coloured and made clickable.
     */
    public static void linkServicePhone(TextView textView, String text, final ServicePhoneListener listener) {
        if (textView == null || TextUtils.isEmpty(text)) {
            return;
        }

        // If this number is empty or absent from text, no span is added but the text is still set.
        final String servicePhone = CustomerServiceConfig.getCustomerServicePhone();

        SpannableString spannableString = new SpannableString(text);
        applyClickableSpan(spannableString, text, servicePhone, ContextManager.getContext().getResources().getColor(R.color.main_color_1e9bff), () -> {
            if (listener != null) {
                listener.clickServicePhone();
            }
        });

        textView.setText(spannableString);
        // ClickableSpan only receives taps when the view uses LinkMovementMethod.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Hides the highlight drawn behind a span while it is pressed.
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    public static void applyClickableSpan(
            final SpannableString s,
            String content,
            String target,
            final int color,
            final OnTargetClickListener listener
    ) {
        if (TextUtils.isEmpty(content)
                || TextUtils.isEmpty(target)
                || !content.contains(target)) {
            return;
        }

        // Only the first occurrence is linked. Example: content "call 123 now" and target "123"
        // give start 5 and end 8.
        final int start = content.indexOf(target);
        // Since content contains target, start plus its length never passes content.length(), so
        // the bound only clamps.
        final int end = (start + target.length() < content.length())
                ? (start + target.length()) : content.length();

        s.setSpan(
                new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        if (listener != null) {
                            listener.onTargetClick();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(color);
                        // Without this call, ClickableSpan's default drawing underlines the link.
                        ds.setUnderlineText(false);
                    }
                },
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
    }

    public interface OnTargetClickListener {

        void onTargetClick();
    }
}
