// Stand-in for SmartRefreshLayout 1.0.5.1 (com.scwang.smartrefresh:SmartRefreshLayout), not served by any registry: only the members the app calls.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
