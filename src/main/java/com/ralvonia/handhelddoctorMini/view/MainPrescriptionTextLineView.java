/*
 * Builds a horizontal row of two equal-width text views, each showing a fixed title read once from
 * XML attributes, followed by the content passed to setContent. The titles are captured in the
 * constructor, so later calls to setContent only replace the text after them.
 */
package com.ralvonia.handhelddoctorMini.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvonia.handhelddoctorMini.R;

/**
 * One line of a prescription sheet: two halves, each a title (ptlv_leftTitle, ptlv_rightTitle)
 * followed by its content.
 */
public class MainPrescriptionTextLineView extends LinearLayout {
    /**
     * Both halves are created once in the constructor and never replaced; setContent writes to
     * them directly.
     */
    private final TextView leftTV;
    private final TextView rightTV;
    /**
     * Defaults to empty, so a missing XML attribute shows only the content and not the word
     * "null".
     */
    private String leftTitle = "";
    private String rightTitle = "";

    public MainPrescriptionTextLineView(Context context) {
        this(context, null);
    }

    public MainPrescriptionTextLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Attributes absent from the XML come back null and leave the empty defaults in place; the
        // array is recycled before the halves are built.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MainPrescriptionTextLineView);
        String left = a.getString(R.styleable.MainPrescriptionTextLineView_ptlv_leftTitle);
        String right = a.getString(R.styleable.MainPrescriptionTextLineView_ptlv_rightTitle);
        a.recycle();
        if (left != null) {
            leftTitle = left;
        }
        if (right != null) {
            rightTitle = right;
        }
        leftTV = createHalf(context);
        rightTV = createHalf(context);
        // Shows the bare titles until content arrives.
        setContent("", "");
    }

    private TextView createHalf(Context context) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(Color.parseColor("#1A1A1A"));
        // Width 0 with weight 1 gives each half exactly half of the row, whatever its text length.
        addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }

    /**
     * null content shows as empty.
     */
    public void setContent(String left, String right) {
        // The title is glued directly to the content with no separator, e.g. title "Age:" and
        // content "30" shows "Age:30".
        leftTV.setText(leftTitle + (left == null ? "" : left));
        rightTV.setText(rightTitle + (right == null ? "" : right));
    }
}
