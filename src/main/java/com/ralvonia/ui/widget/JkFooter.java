package com.ralvonia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/** The app's pull-to-refresh footer: a small spinner and "正在加载...". */
public class JkFooter extends JkRefreshView<JkFooter> implements RefreshFooter {

    public JkFooter(Context context) {
        this(context, null);
    }

    public JkFooter(Context context, AttributeSet attrs) {
        super(context, attrs, "正在加载...");
    }
}
