/*
 * Binds CancellationActivity's title text and WebView by id and, through a debouncing listener,
 * sends back-view clicks to its onClick together with the clicked view. unbind sets those fields
 * and the listener to null and throws if it is run twice.
 */
package com.ralvonia.handhelddoctorMini.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.ralvonia.handhelddoctorMini.R;
import com.tencent.smtt.sdk.WebView;

import butterknife.internal.Utils;

public class CancellationActivity_ViewBinding implements Unbinder {
  private CancellationActivity target;

  private View backView;

  @UiThread
  public CancellationActivity_ViewBinding(CancellationActivity target) {
    // Uses the window decor view as the search root, so the content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CancellationActivity_ViewBinding(final CancellationActivity target, View source) {
    this.target = target;

    View view;
    target.titleTV = Utils.findRequiredViewAsType(source, R.id.titleTV, "field 'titleTV'", TextView.class);
    // Throws if the view with this id is not the SDK WebView class imported here.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.backView, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view so that onClick can check its id.
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CancellationActivity target = this.target;
    // A second call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTV = null;
    target.webView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
