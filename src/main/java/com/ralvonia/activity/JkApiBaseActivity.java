/*
 * Base activity that fixes the startup order for its subclasses: it creates the presenter, sets
 * the content view, binds views with ButterKnife, then calls onViewReady and initViews, so both
 * hooks can use bound views. On destroy it releases the presenter and the view bindings before the
 * superclass teardown runs.
 */
package com.ralvonia.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import unnamed.BasePresenter;
import unnamed.Logger;

public abstract class JkApiBaseActivity<T extends BasePresenter> extends FragmentActivity {
    public T presenter;
    protected Activity activity;

    protected Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("进入****：" + getClass().getSimpleName());
        activity = this;
        presenter = createPresenter();
        setupContentView();
        // Binding must follow setupContentView, because ButterKnife looks up views in the layout
        // that was just set.
        unbinder = ButterKnife.bind(this);
        onViewReady();
        initViews();
    }

    protected void setupContentView() {
        setContentView(getLayoutId());
    }

    @Override
    public void onDestroy() {
        Logger.log("退出****：" + getClass().getSimpleName());
        if (presenter != null) {
            presenter.destroy();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        activity = null;
        super.onDestroy();
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected void onViewReady() {

    }

    protected abstract void initViews();

    protected abstract T createPresenter();
}
