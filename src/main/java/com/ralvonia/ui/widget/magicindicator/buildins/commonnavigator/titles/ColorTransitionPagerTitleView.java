/*
 * Tab title that recolours its text from the enter and leave progress it is given, blending
 * between normalColor and selectedColor; the selection callbacks change nothing.
 */
package com.ralvonia.ui.widget.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import unnamed.ColorUtils;
import unnamed.TitleScrollListener;

/**
 * A tab title whose text colour blends from normalColor to selectedColor as its page comes in,
 * and back as it goes.
 */
public class ColorTransitionPagerTitleView extends AppCompatTextView implements TitleScrollListener {
    /**
     * Both colours are 0 until set, and the setters do not repaint, so the text changes only on
     * the next onEnter or onLeave.
     */
    private int normalColor;
    private int selectedColor;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 10dp of side padding, truncated to whole pixels.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
    }

    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(ColorUtils.blendColor(enterPercent, normalColor, selectedColor));
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // The colours are passed in the opposite order to onEnter, so leaving runs the same blend
        // in reverse.
        setTextColor(ColorUtils.blendColor(leavePercent, selectedColor, normalColor));
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }
}
