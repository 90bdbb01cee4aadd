/*
 * Activity base that wraps each page layout in a shared root view holding a title bar. It makes
 * the bar's return button finish the activity and sets the title from the subclass's string
 * resource. By default it supplies no presenter, which the base onDestroy tolerates.
 */
package com.ralvonia.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;

import com.ralvonia.R;
import com.ralvonia.ui.widget.TitleBar;

import unnamed.BasePresenter;

public abstract class TitleBarActivity<T extends BasePresenter> extends JkApiBaseActivity<T> {

    public TitleBar titleBar;

    protected abstract @StringRes
    int getTitleRes();

    @Override
    protected void setupContentView() {
        // The page layout is inflated into the shared root view that holds the title bar
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Passing the inflated root as parent attaches the page layout to it and returns the root,
        // so the whole wrapper becomes the content view.
        View rootView = layoutInflater.inflate(getLayoutId(), (LinearLayout) LayoutInflater.from(this).inflate(R.layout.api_activity_root_view, null));
        setContentView(rootView);
    }

    @Override
    protected void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnReturnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitle(getTitleRes());
    }

    @Override
    protected T createPresenter() {
        return null;
    }
}
