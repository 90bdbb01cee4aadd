package com.ralvonia.handhelddoctorMini.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text that shows at most COLLAPSED_LINES lines until tapped; a tap expands it and a second tap
 * collapses it again. Text that fits in those lines does not react to taps.
 */
public class MainExpandableTextView extends AppCompatTextView implements View.OnClickListener {
    public static final int STATE_SHRINK = 0;
    public static final int STATE_EXPAND = 1;
    private static final int COLLAPSED_LINES = 2;

    private int expandState = STATE_SHRINK;
    private boolean expandable;
    private ExpandListener expandListener;

    public interface ExpandListener {
        void onExpandStateChanged(MainExpandableTextView textView);

        void onCollapseStateChanged(MainExpandableTextView textView);
    }

    public MainExpandableTextView(Context context) {
        this(context, null);
    }

    public MainExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(this);
    }

    public void setExpandListener(ExpandListener listener) {
        this.expandListener = listener;
    }

    public int getExpandState() {
        return expandState;
    }

    /**
     * Shows the text in the given state. width is the text's width in pixels; 0 means it is not
     * known yet, and the text then counts as expandable.
     */
    public void setExpandableText(CharSequence text, int width, int state) {
        CharSequence content = text == null ? "" : text;
        expandState = state;
        int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width > 0 && available > 0) {
            StaticLayout layout = new StaticLayout(content, getPaint(), available, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
            expandable = layout.getLineCount() > COLLAPSED_LINES;
        } else {
            expandable = true;
        }
        setMaxLines(expandState == STATE_EXPAND ? Integer.MAX_VALUE : COLLAPSED_LINES);
        setText(content);
    }

    @Override
    public void onClick(View v) {
        if (!expandable) {
            return;
        }
        if (expandState == STATE_SHRINK) {
            expandState = STATE_EXPAND;
            setMaxLines(Integer.MAX_VALUE);
            if (expandListener != null) {
                expandListener.onExpandStateChanged(this);
            }
        } else {
            expandState = STATE_SHRINK;
            setMaxLines(COLLAPSED_LINES);
            if (expandListener != null) {
                expandListener.onCollapseStateChanged(this);
            }
        }
    }
}
