package com.ralvonia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/** The app's pull-to-refresh header: a small spinner and "正在刷新...". */
public class JkHeader extends JkRefreshView<JkHeader> implements RefreshHeader {

    public JkHeader(Context context) {
        this(context, null);
    }

    public JkHeader(Context context, AttributeSet attrs) {
        super(context, attrs, "正在刷新...");
    }
}
