/*
 * Wraps one navigator: setNavigator swaps it in as the only child filling the frame, and the three
 * page methods forward a pager's scroll, selection and state callbacks to it, doing nothing while
 * none is set.
 */
package com.ralvonia.ui.widget.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import unnamed.PageChangeListener;

/**
 * Holds a navigator (a View that is a PageChangeListener) and passes the pager's callbacks on to
 * it.
 */
public class MagicIndicator extends FrameLayout {
    private PageChangeListener navigator;

    public MagicIndicator(Context context) {
        this(context, null);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }

    public PageChangeListener getNavigator() {
        return navigator;
    }

    public void setNavigator(PageChangeListener navigator) {
        // Setting the same navigator again returns early, so it is neither detached nor added a
        // second time.
        if (this.navigator == navigator) {
            return;
        }
        // The old navigator hears onDetach before its view is removed.
        if (this.navigator != null) {
            this.navigator.onDetach();
        }
        this.navigator = navigator;
        removeAllViews();
        // A navigator that is not a View is still stored and gets the page callbacks, but it is
        // neither added nor sent onAttach; null just leaves the frame empty.
        if (navigator instanceof View) {
            addView((View) navigator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            navigator.onAttach();
        }
    }
}
