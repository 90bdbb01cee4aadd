/*
 * Wires CouponBottomDialog's fields and its no-discount click to the views in the dialog window.
 * The constructor looks up five required views by id and keeps the no-discount row so its listener
 * can be removed later. Clicks on that row go through a debouncing listener to
 * bottomNoneDiscountRLClicked. unbind reverses this: it nulls the dialog's fields and detaches the
 * listener.
 */
package com.ralvonia.handhelddoctorMini.ui.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.ralvonia.handhelddoctorMini.R;

import butterknife.internal.Utils;

public class CouponBottomDialog_ViewBinding implements Unbinder {
  private CouponBottomDialog target;

  private View bottomNoneDiscountView;

  @UiThread
  public CouponBottomDialog_ViewBinding(CouponBottomDialog target) {
    // Without a source view, the window's decor view is searched, so the dialog's content must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CouponBottomDialog_ViewBinding(CouponBottomDialog target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if an id is missing, and the message names the field.
    target.titleTV = Utils.findRequiredViewAsType(source, R.id.titleTV, "field 'titleTV'", TextView.class);
    target.listRv = Utils.findRequiredViewAsType(source, R.id.listRv, "field 'listRv'", RecyclerView.class);
    target.noneDiscountTV = Utils.findRequiredViewAsType(source, R.id.noneDiscountTV, "field 'noneDiscountTV'", TextView.class);
    target.noneDiscountCB = Utils.findRequiredViewAsType(source, R.id.noneDiscountCB, "field 'noneDiscountCB'", CheckBox.class);
    // One lookup serves both the field and the click method, so the view is fetched once and cast
    // afterwards.
    view = Utils.findRequiredView(source, R.id.bottomNoneDiscountRL, "field 'bottomNoneDiscountRL' and method 'bottomNoneDiscountRLClicked'");
    target.bottomNoneDiscountRL = Utils.castView(view, R.id.bottomNoneDiscountRL, "field 'bottomNoneDiscountRL'", RelativeLayout.class);
    bottomNoneDiscountView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.bottomNoneDiscountRLClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponBottomDialog target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTV = null;
    target.listRv = null;
    target.noneDiscountTV = null;
    target.noneDiscountCB = null;
    target.bottomNoneDiscountRL = null;

    bottomNoneDiscountView.setOnClickListener(null);
    bottomNoneDiscountView = null;
  }
}
