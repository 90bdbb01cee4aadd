/*
 * Builds a page's top bar in code as a FrameLayout with three IconTextView children pinned to the
 * start, the centre and the end, then offers setters for their text, colours, sizes and click
 * listeners. The bar fixes its own height at 45dp when the parent leaves the height open. The
 * right button stays gone until setRightContent or setRightContentRes gives it text and shows it.
 */
package com.ralvonia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.StringRes;

/**
 * The bar at the top of a page: a return button on the left, the title in the middle and an
 * optional button on the right, hidden until it gets content.
 */
public class TitleBar extends FrameLayout {

    private final IconTextView returnView;
    private final IconTextView titleView;
    private final IconTextView rightView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // dp truncates the converted value, so 12dp at density 2.75 gives 33px of side padding for
        // both buttons.
        int padding = dp(12);
        returnView = new IconTextView(context);
        returnView.setText("返回");
        returnView.setPadding(padding, 0, padding, 0);
        returnView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        returnView.setTextColor(Color.DKGRAY);
        addView(returnView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new IconTextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.BLACK);
        // The title is centred across the whole bar with equal 70dp margins, so it keeps out of
        // the button areas at both edges and is cut with an ellipsis rather than moving
        // off-centre.
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        titleParams.leftMargin = dp(70);
        titleParams.rightMargin = dp(70);
        addView(titleView, titleParams);

        rightView = new IconTextView(context);
        rightView.setPadding(padding, 0, padding, 0);
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightView.setTextColor(Color.DKGRAY);
        rightView.setVisibility(View.GONE);
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));

        // The super constructor has already applied any background from the attributes, so white
        // is only the fallback when none was given.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact height from the layout the bar is 45dp high.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(45), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 0 names no string, so it leaves the current title as it is.
     */
    public void setTitle(@StringRes int resId) {
        if (resId != 0) {
            titleView.setText(resId);
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setOnReturnClickListener(OnClickListener listener) {
        returnView.setOnClickListener(listener);
    }

    /**
     * Text size in pixels and colour of the buttons and the title.
     */
    public void setStyle(int buttonSize, int color) {
        // PX makes the size raw pixels, unlike the 15sp set in the constructor; the title's size
        // is left as it was, and only its colour follows.
        returnView.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonSize);
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonSize);
        returnView.setTextColor(color);
        rightView.setTextColor(color);
        titleView.setTextColor(color);
    }

    /**
     * Text size in pixels and colour of the title.
     */
    public void setTitleStyle(int size, int color) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        titleView.setTextColor(color);
    }

    public void setTitleTextStyle(int size, int color) {
        setTitleStyle(size, color);
    }

    /**
     * Making the view visible here is what first shows the button, since the constructor left it
     * gone; no method in this class hides it again.
     */
    public void setRightContent(String content) {
        rightView.setContent(content, IconTextView.ContentType.TEXT);
        rightView.setVisibility(View.VISIBLE);
    }

    public void setRightContentRes(@StringRes int resId, IconTextView.ContentType type) {
        // getText keeps any styling in the string resource.
        rightView.setContent(getResources().getText(resId), type);
        rightView.setVisibility(View.VISIBLE);
    }

    public void setOnRightClickListener(OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }
}
