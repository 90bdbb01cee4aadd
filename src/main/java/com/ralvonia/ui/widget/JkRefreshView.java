/*
 * Builds the refresh header and footer as one centred horizontal row, a spinner followed by a grey
 * label, and holds the spinner style that the refresh layout reads back through getSpinnerStyle;
 * JkHeader and JkFooter differ only in the label they pass.
 */
package com.ralvonia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/** The app's pull-to-refresh header and footer: a small spinner and a label. */
public abstract class JkRefreshView<T extends JkRefreshView<T>> extends LinearLayout {
    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;

    JkRefreshView(Context context, AttributeSet attrs, String label) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Density turns dp into pixels and the cast drops the fraction, so 12dp at density 2.75
        // gives 33px; half of it spaces the label from the spinner.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        addView(new ProgressBar(context), new LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.GRAY);
        text.setPadding(padding / 2, 0, 0, 0);
        addView(text);
    }

    @SuppressWarnings("unchecked")
    public T setSpinnerStyle(SpinnerStyle style) {
        spinnerStyle = style;
        return (T) this;
    }

    public View getView() {
        return this;
    }

    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }
}
