/*
 * Base screen that wraps each layout in a FrameLayout with an optional full-size
 * MiniProgressBarView overlay, and logs every lifecycle step as a customer action. Loading,
 * warning and progress calls are mapped onto a dialog, a toast or the overlay. setupContentView
 * builds the view tree, and the progress helpers do nothing when no overlay was created. The
 * retry, empty and content callbacks are empty hooks for subclasses.
 */
package com.ralvonia.handhelddoctorMini.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.ralvonia.activity.JkApiBaseActivity;
import com.ralvonia.handhelddoctorMini.view.MiniProgressBarView;

import unnamed.BasePresenter;
import unnamed.DensityUtils3;
import unnamed.LoadingDialog;
import unnamed.LoadingMessageView;
import unnamed.Logger;
import unnamed.ToastUtils;
import unnamed.ViewStateListener;

/**
 * 页面的基类
 *
 */
public abstract class BaseMVPActivity<T extends BasePresenter> extends JkApiBaseActivity<T> implements ViewStateListener,
        LoadingMessageView,MiniProgressBarView.RepeatLoadDataListener {

    protected MiniProgressBarView progressBar;

    /**
     * Read only inside setupContentView, so a subclass must set it to false before that call to
     * skip the overlay; changing it later has no effect.
     */
    protected boolean progressEnabled = true;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logTyped(Logger.LogType.CUSTOMER_ACTION,getClass().getSimpleName()+" onCreated");
    }

    @Override
    public void setupContentView() {
        FrameLayout parentVG = new FrameLayout(this);
        // Because a root is given, inflate attaches the layout to parentVG and returns parentVG.
        // The FrameLayout therefore becomes the content view, and the overlay can be stacked over
        // the layout.
        setContentView(LayoutInflater.from(this).inflate(getLayoutId(), parentVG));
        addProgressBar(parentVG);
    }

    private void addProgressBar(FrameLayout parentVG) {
        if (progressEnabled) {
            // The bar is added after the layout, so it draws on top of it.
            progressBar = new MiniProgressBarView(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The overlay starts 45dp below the top, which leaves that strip of the layout
            // uncovered.
            layoutParams.topMargin = DensityUtils3.dp2px(this, 45.0F);
            parentVG.addView(progressBar, layoutParams);
            // The bar's retry action calls repeatLoadData, which does nothing here until a
            // subclass overrides it.
            progressBar.setRepeatLoadDataListener(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.logTyped(Logger.LogType.CUSTOMER_ACTION,getClass().getSimpleName()+" onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.logTyped(Logger.LogType.CUSTOMER_ACTION,getClass().getSimpleName()+" onRestart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logTyped(Logger.LogType.CUSTOMER_ACTION,getClass().getSimpleName()+" onResumed");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logTyped(Logger.LogType.CUSTOMER_ACTION,getClass().getSimpleName()+" onPaused");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.logTyped(Logger.LogType.CUSTOMER_ACTION,getClass().getSimpleName()+" onStopped");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logTyped(Logger.LogType.CUSTOMER_ACTION,getClass().getSimpleName()+" onDestroyed");
    }

    @Override
    public void showLoading(String message) {
        LoadingDialog.show(activity, message, "");
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismiss();
    }

    @Override
    public void showWarning(String message) {
        ToastUtils.show(activity, message);
    }

    @Override
    public void showRetry() {

    }

    @Override
    public void repeatLoadData() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showContent() {

    }

    @Override
    public void finish() {
        super.finish();
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    };

    public void showProgress() {
        // progressBar is null when progressEnabled was false, so these progress helpers then do
        // nothing.
        if (progressBar != null) {
            progressBar.showProgress();
        }
    }

    public void hideProgress() {
        if (progressBar != null) {
            progressBar.hideProgress();
        }
    }

    /**
     * The message argument is ignored; the overlay always shows the fixed load-failed text.
     */
    public void showLoadError(String message) {
        if (progressBar != null) {
            progressBar.showError("加载失败");
        }
    }

    /**
     * Unlike showContent, which does nothing, this switches the overlay to its content state.
     */
    public void showContent2() {
        if (progressBar != null) {
            progressBar.showContent();
        }
    }


}
