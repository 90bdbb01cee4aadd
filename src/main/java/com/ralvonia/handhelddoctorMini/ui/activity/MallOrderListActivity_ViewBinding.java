/*
 * Butter Knife binder for MallOrderListActivity. The constructor looks up the title text, the tab
 * layout and the pager in the given root view and assigns them to the activity's fields, then
 * wires the back view's click to back(). unbind clears those fields and the click listener, and it
 * may run only once.
 */
package com.ralvonia.handhelddoctorMini.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.ralvonia.handhelddoctorMini.R;

public class MallOrderListActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity between binding and unbind; it is null after unbind.
     */
    private MallOrderListActivity target;

    private View backView;

    @UiThread
    public MallOrderListActivity_ViewBinding(MallOrderListActivity target) {
        // Uses the window's decor view as the root, so the activity's content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MallOrderListActivity_ViewBinding(final MallOrderListActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if an id is missing or has the wrong type, and the quoted
        // text names the field in that error.
        target.mallTitleTV = Utils.findRequiredViewAsType(source, R.id.mallTitleTV, "field 'mallTitleTV'", TextView.class);
        target.mallTL = Utils.findRequiredViewAsType(source, R.id.mallTL, "field 'mallTL'", TabLayout.class);
        target.mallOrderListsVP = Utils.findRequiredViewAsType(source, R.id.mallOrderListsVP, "field 'mallOrderListsVP'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.bcak, "method 'back'");
        backView = view;
        // Butter Knife's debouncing listener drops extra clicks posted before the first one has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        MallOrderListActivity target = this.target;
        // A second unbind throws, because the target was set to null by the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mallTitleTV = null;
        target.mallTL = null;
        target.mallOrderListsVP = null;

        // Removes the listener so that the back view no longer holds a reference to the activity.
        backView.setOnClickListener(null);
        backView = null;
    }
}
