/*
 * Base for title-bar screens that adds a styled title, one-time data loading and an optional
 * full-screen progress overlay. initViews styles the title and then calls the initCustomView hook,
 * and onCreate calls initDataOnce after the superclass has created the screen. setupContentView
 * adds the overlay only when showProgress is set, and the overlay's retry taps come back through
 * repeatLoadData. setBusy shows or dismisses the shared LoadingDialog.
 */
package com.ralvonia.handhelddoctorMini.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.ralvonia.activity.TitleBarActivity;
import com.ralvonia.core.context.ContextManager;
import com.ralvonia.handhelddoctorMini.view.MiniProgressBarView;

import unnamed.BasePresenter;
import unnamed.BusyListener;
import unnamed.DensityUtils3;
import unnamed.LoadingDialog;

public abstract class MainBaseActivity<T extends BasePresenter> extends TitleBarActivity<T> implements BusyListener, MiniProgressBarView.RepeatLoadDataListener {
    /**
     * A subclass must set these fields before setupContentView runs, because addProgressBar reads
     * them only once.
     */
    protected boolean showProgress = false;
    protected int barTopOffset = 45;
    protected boolean includeStatusBarHeight = false;
    protected MiniProgressBarView progressView;

    @Override
    public void initViews() {
        super.initViews();
        // The title text is 18 dp converted to pixels, drawn in black.
        titleBar.setTitleStyle(DensityUtils3.dip2px(ContextManager.getContext(), 18.0F), Color.BLACK);
        initCustomView();
    }

    /**
     * The subclass's own view setup, once the title bar is set up.
     */
    public void initCustomView() {
    }

    /**
     * 数据初始化，只加载一遍
     */
    public void initDataOnce() {
    }

    @Override
    public void setupContentView() {
        super.setupContentView();
        addProgressBar();
    }

    @Override
    public void setBusy(boolean busy) {
        if (busy) {
            // Checks isShowing so that repeated busy calls do not stack dialogs, and skips the
            // dialog when no activity is attached.
            if (!LoadingDialog.isShowing()) {
                if (activity != null) {
                    LoadingDialog.show(activity, "", "");
                }
            }
        } else {
            // Dismisses whether or not a dialog is showing.
            LoadingDialog.dismiss();
        }
    }

    private void addProgressBar() {
        if (showProgress) {
            progressView = new MiniProgressBarView(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The top margin is barTopOffset in dp; at density 2, the default of 45 gives 90 px,
            // and the status bar height is added when includeStatusBarHeight is set.
            int marginTop = DensityUtils3.dip2px(this, barTopOffset);
            params.topMargin = includeStatusBarHeight ? marginTop + DensityUtils3.getStatusBarHeight(ContextManager.getContext()) : marginTop;
            this.addContentView(progressView, params);
            // Retry taps on the overlay are routed to repeatLoadData.
            progressView.setRepeatLoadDataListener(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called once for each onCreate, after the superclass has finished its own setup.
        initDataOnce();
    }

    @Override
    public void repeatLoadData() {
    }
}
