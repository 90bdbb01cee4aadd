/*
 * Base for screens that use Butter Knife and, by default, no presenter. A subclass overrides
 * getLayoutId2 for its layout and afterBind for setup that needs bound views. The binding is
 * released after the parent's onDestroy.
 */
package com.ralvonia.handhelddoctorMini.ui.activity;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralvonia.handhelddoctorMini.activity.MvpActivity;

import org.jetbrains.annotations.Nullable;

import unnamed.BasePresenter2;

public class BaseActivity<T extends BasePresenter2> extends MvpActivity<T> {

    private Unbinder unbinder;

    protected int getLayoutId2() {
        // A subclass that does not override this gets 0 as its layout id.
        return 0;
    }

    @Override
    public int getLayoutId() {
        return getLayoutId2();
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this);
        afterBind();
    }

    protected void afterBind() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Nullable
    @Override
    public T createPresenter() {
        // getPresenter returns null here, so a screen has no presenter unless it overrides
        // getPresenter.
        return getPresenter();
    }

    @Override
    public T getPresenter() {
        return null;
    }

    @Override
    public void initViews() {
    }
}
