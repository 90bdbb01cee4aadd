/*
 * Lays out a row of page titles from a NavigatorAdapter, with the adapter's indicator view over
 * them, and keeps both in step with a pager. Page callbacks update NavigatorScrollHelper and go to
 * the indicator. The helper reports per-title selection and enter or leave progress back through
 * the ScrollListener methods, which pass it on to the title views. init rebuilds every child from
 * the adapter; it runs from onAttach, from setAdapter once a container exists, and when the
 * adapter's observer fires. After each layout the titles' bounds are measured into PositionData
 * and handed to the indicator.
 */
package com.ralvonia.ui.widget.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.NavigatorAdapter;
import unnamed.NavigatorPagerCallback;
import unnamed.NavigatorScrollHelper;
import unnamed.PageChangeListener;
import unnamed.PositionData;
import unnamed.ScrollState;
import unnamed.TitleScrollListener;

/**
 * The usual navigator: a row of titles from the adapter with the adapter's indicator drawn over
 * them. In adjust mode the titles share the width by their weights; otherwise the row scrolls.
 */
public class CommonNavigator extends FrameLayout implements PageChangeListener, NavigatorScrollHelper.ScrollListener {
    /**
     * Built by init, and null until init has run; MagicIndicator.setNavigator triggers init
     * through onAttach.
     */
    private LinearLayout titleContainer;
    private NavigatorPagerCallback indicator;
    private NavigatorAdapter adapter;
    private boolean adjustMode;
    private final NavigatorScrollHelper scrollHelper = new NavigatorScrollHelper();
    /**
     * One list reused across layouts: it is cleared and refilled in place, and this same instance
     * is what the indicator receives.
     */
    private final List<PositionData> positionDataList = new ArrayList<>();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The count goes to the helper first because init loops over the helper's total, not
            // over the adapter's count.
            scrollHelper.setTotalCount(adapter.getCount());
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
        scrollHelper.setNavigatorScrollListener(this);
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public NavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(NavigatorAdapter adapter) {
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.unregisterObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerObserver(observer);
            scrollHelper.setTotalCount(adapter.getCount());
            // Before the first init there is no container to fill, so the build waits for
            // onAttach.
            if (titleContainer != null) {
                init();
            }
        } else {
            // With no adapter, init still clears the old titles and indicator and leaves an empty
            // container.
            scrollHelper.setTotalCount(0);
            init();
        }
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    private void init() {
        removeAllViews();
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        if (adjustMode) {
            addView(titleContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.addView(titleContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Cleared first, so that with a null adapter no stale indicator keeps receiving page
        // callbacks.
        indicator = null;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < scrollHelper.getTotalCount(); i++) {
            TitleScrollListener title = adapter.getTitleView(getContext(), i);
            // A title that is not a View is skipped, so the container can end up with fewer
            // children than the count, and child indices then stop matching page indices.
            if (title instanceof View) {
                LinearLayout.LayoutParams lp;
                if (adjustMode) {
                    // Zero width plus a weight lets the LinearLayout split the full width; weights
                    // 1 and 2 give one third and two thirds.
                    lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.weight = adapter.getTitleWeight(getContext(), i);
                } else {
                    lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
                titleContainer.addView((View) title, lp);
            }
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            addView((View) indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        preparePositionData();
        if (indicator != null) {
            indicator.onPositionDataProvide(positionDataList);
        }
        // Titles and the indicator show the current page once their places are known.
        if (scrollHelper.getScrollState() == ScrollState.SCROLL_STATE_IDLE) {
            // Replaying through this class's own methods also stores the index in the helper, and
            // offset 0 puts the indicator wholly on the current title.
            onPageSelected(scrollHelper.getCurrentIndex());
            onPageScrolled(scrollHelper.getCurrentIndex(), 0.0f, 0);
        }
    }

    private void preparePositionData() {
        positionDataList.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.left = v.getLeft();
            data.top = v.getTop();
            data.right = v.getRight();
            data.bottom = v.getBottom();
            int contentWidth = v.getWidth();
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                Paint paint = tv.getPaint();
                // The measured text width, capped at the view width, stands for the content;
                // padding is not counted.
                contentWidth = Math.min(v.getWidth(), (int) paint.measureText(tv.getText().toString()));
            }
            // Centres the content inside the view: a title 200px wide at left 100 with 80px of
            // text gives contentLeft 160 and contentRight 240.
            data.contentLeft = data.left + (v.getWidth() - contentWidth) / 2;
            data.contentRight = data.contentLeft + contentWidth;
            data.contentTop = data.top;
            data.contentBottom = data.bottom;
            positionDataList.add(data);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Until an adapter is set, page events are dropped rather than stored in the helper.
        if (adapter != null) {
            scrollHelper.onPageScrolled(position, positionOffset, positionOffsetPixels);
            if (indicator != null) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (adapter != null) {
            scrollHelper.setCurrentIndex(position);
            if (indicator != null) {
                indicator.onPageSelected(position);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (adapter != null) {
            scrollHelper.setScrollState(state);
            if (indicator != null) {
                indicator.onPageScrollStateChanged(state);
            }
        }
    }

    @Override
    public void onAttach() {
        init();
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void onDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns null before init, and when the child at that index is missing or is not a
     * TitleScrollListener.
     */
    private TitleScrollListener titleAt(int index) {
        if (titleContainer == null) {
            return null;
        }
        View v = titleContainer.getChildAt(index);
        return v instanceof TitleScrollListener ? (TitleScrollListener) v : null;
    }

    // NavigatorScrollHelper reports from the far side: its "selected" and "enter" go to the pages
    // that are not current, its "deselected" and "leave" to the current one, so the titles get
    // them turned round.
    @Override
    public void onSelected(int index, int totalCount) {
        TitleScrollListener title = titleAt(index);
        if (title != null) {
            title.onDeselected(index, totalCount);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        TitleScrollListener title = titleAt(index);
        if (title != null) {
            title.onSelected(index, totalCount);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        TitleScrollListener title = titleAt(index);
        if (title != null) {
            title.onLeave(index, totalCount, enterPercent, leftToRight);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        TitleScrollListener title = titleAt(index);
        if (title != null) {
            title.onEnter(index, totalCount, leavePercent, leftToRight);
        }
    }
}
