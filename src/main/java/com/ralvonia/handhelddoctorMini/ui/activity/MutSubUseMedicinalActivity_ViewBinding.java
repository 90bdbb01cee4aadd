/*
 * Finds MutSubUseMedicinalActivity's annotated views by id and stores them in its fields, and
 * sends clicks on the back image to backIVClick; unbind undoes both. The one-argument constructor
 * searches from the window's decor view, so it must run after the layout has been set.
 */
package com.ralvonia.handhelddoctorMini.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.ralvonia.handhelddoctorMini.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import butterknife.internal.Utils;

public class MutSubUseMedicinalActivity_ViewBinding implements Unbinder {
  private MutSubUseMedicinalActivity target;

  /**
   * Kept so unbind can remove the click listener that was installed here.
   */
  private View clickTarget;

  @UiThread
  public MutSubUseMedicinalActivity_ViewBinding(MutSubUseMedicinalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MutSubUseMedicinalActivity_ViewBinding(final MutSubUseMedicinalActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has a different type; the
    // string names the field in that error.
    target.doctorSuggestTV = Utils.findRequiredViewAsType(source, R.id.doctorSuggestTV, "field 'doctorSuggestTV'", TextView.class);
    target.useMedicinalRV = Utils.findRequiredViewAsType(source, R.id.useMedicinalRV, "field 'useMedicinalRV'", RecyclerView.class);
    target.useMedicinalSRL = Utils.findRequiredViewAsType(source, R.id.useMedicinalSRL, "field 'useMedicinalSRL'", SmartRefreshLayout.class);
    target.miTitleTV = Utils.findRequiredViewAsType(source, R.id.miTitleTV, "field 'miTitleTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.miBackIV, "field 'miBackIV' and method 'backIVClick'");
    target.miBackIV = Utils.castView(view, R.id.miBackIV, "field 'miBackIV'", ImageView.class);
    clickTarget = view;
    // DebouncingOnClickListener ignores clicks that arrive in rapid succession, so a fast double
    // tap runs backIVClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backIVClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MutSubUseMedicinalActivity target = this.target;
    // target is cleared right after this check, so a second unbind throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.doctorSuggestTV = null;
    target.useMedicinalRV = null;
    target.useMedicinalSRL = null;
    target.miTitleTV = null;
    target.miBackIV = null;

    // Removing the listener drops its reference to the activity.
    clickTarget.setOnClickListener(null);
    clickTarget = null;
  }
}
