/*
 * Finds the order list fragment's RecyclerView and SmartRefreshLayout in its root view and stores
 * them in the fragment, then clears them on unbind, which may run only once.
 */
package com.ralvonia.handhelddoctorMini.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.ralvonia.handhelddoctorMini.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import butterknife.internal.Utils;

public class MallMyOrderListFragment_ViewBinding implements Unbinder {
    private MallMyOrderListFragment target;

    @UiThread
    public MallMyOrderListFragment_ViewBinding(MallMyOrderListFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MallMyOrderListFragment target = this.target;
        // A second unbind throws; clearing target first means the binding no longer refers to the
        // fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.smartRefreshLayout = null;
    }
}
