// Stand-in for SmartRefreshLayout 1.0.5.1 (com.scwang.smartrefresh:SmartRefreshLayout), not served by any registry: only the members the app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/** A header or footer: the view the layout shows while refreshing or loading. */
public interface RefreshInternal {
    View getView();

    SpinnerStyle getSpinnerStyle();
}
