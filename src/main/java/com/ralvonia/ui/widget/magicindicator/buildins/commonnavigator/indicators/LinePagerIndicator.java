/*
 * Draws a rounded bar along the view's bottom edge. On each scroll callback the bar's ends and its
 * colour are interpolated between the current page's title and the next one. Positions come from
 * the navigator. onDraw only paints the rectangle computed in onPageScrolled, so the bar is empty
 * until the first scroll call.
 */
package com.ralvonia.ui.widget.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ColorUtils;
import unnamed.IndicatorAnimator;
import unnamed.NavigatorPagerCallback;
import unnamed.PositionData;

/**
 * A line at the bottom of the navigator that slides from the title of one page to the next as the
 * pager scrolls. Mode 0 spans the whole title, mode 1 only its text.
 */
public class LinePagerIndicator extends View implements NavigatorPagerCallback {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private List<Integer> colors = new ArrayList<>();
    /**
     * Replaced in onPositionDataProvide by the caller's own list, not a copy, so it follows that
     * list when it is refilled.
     */
    private List<PositionData> positionDataList = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        // 3dp in pixels; the corner radius in onDraw is half of it, which gives fully round ends.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(lineRect, lineHeight / 2, lineHeight / 2, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Until a layout has provided positions there is nothing to place the line against.
        if (positionDataList.isEmpty()) {
            return;
        }
        if (!colors.isEmpty()) {
            // Colours repeat by page: with three colours, position 4 uses colours[1] and blends
            // toward colours[2] as positionOffset rises. abs keeps a negative position from giving
            // a negative index.
            int current = colors.get(Math.abs(position) % colors.size());
            int next = colors.get(Math.abs(position + 1) % colors.size());
            paint.setColor(ColorUtils.blendColor(positionOffset, current, next));
        }
        PositionData current = IndicatorAnimator.getImitativePositionData(positionDataList, position);
        PositionData next = IndicatorAnimator.getImitativePositionData(positionDataList, position + 1);
        float currentLeft;
        float currentRight;
        float nextLeft;
        float nextRight;
        if (mode == MODE_WRAP_CONTENT) {
            currentLeft = current.contentLeft;
            currentRight = current.contentRight;
            nextLeft = next.contentLeft;
            nextRight = next.contentRight;
        } else {
            currentLeft = current.left;
            currentRight = current.right;
            nextLeft = next.left;
            nextRight = next.right;
        }
        // Each end is interpolated linearly: with the current title at 0–100 and the next at
        // 100–220, offset 0.25 gives a line from 25 to 130.
        lineRect.left = currentLeft + (nextLeft - currentLeft) * positionOffset;
        lineRect.right = currentRight + (nextRight - currentRight) * positionOffset;
        // The line sits inside the view's own bottom edge and is lineHeight tall.
        lineRect.top = getHeight() - lineHeight;
        lineRect.bottom = getHeight();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positionDataList = dataList;
    }

    /**
     * The line's current place, in the navigator's coordinates.
     */
    public RectF getLineRect() {
        return lineRect;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    /**
     * Takes effect on the next onPageScrolled; nothing is redrawn here.
     */
    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setColors(Integer... colors) {
        // Arrays.asList wraps the given array; with no colours the paint's colour is left
        // untouched.
        this.colors = Arrays.asList(colors);
    }
}
