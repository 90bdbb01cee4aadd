/*
 * Finds PrescriptionApplyActivity's seven annotated views by id under a root view, assigns them to
 * its fields, and clears them in unbind. No click listeners are set here, so the activity wires
 * its button itself. The one-argument constructor searches from the window's decor view.
 */
package com.ralvonia.handhelddoctorMini.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.view.CountdownTextView;

import butterknife.internal.Utils;

public class PrescriptionApplyActivity_ViewBinding implements Unbinder {
  private PrescriptionApplyActivity target;

  @UiThread
  public PrescriptionApplyActivity_ViewBinding(PrescriptionApplyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrescriptionApplyActivity_ViewBinding(PrescriptionApplyActivity target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or has a different type; the string names the
    // field in that error.
    target.mTvSumMoney = Utils.findRequiredViewAsType(source, R.id.sumMoneyTV, "field 'mTvSumMoney'", TextView.class);
    target.mTvRmb = Utils.findRequiredViewAsType(source, R.id.mi_tv_rmb, "field 'mTvRmb'", TextView.class);
    target.mBtnConfirmPay = Utils.findRequiredViewAsType(source, R.id.mi_btn_confirm, "field 'mBtnConfirmPay'", Button.class);
    target.mRlyCommit = Utils.findRequiredViewAsType(source, R.id.commitRL, "field 'mRlyCommit'", RelativeLayout.class);
    target.tvStateTips = Utils.findRequiredViewAsType(source, R.id.mi_tv_state_tips, "field 'tvStateTips'", CountdownTextView.class);
    target.rmbHintTV = Utils.findRequiredViewAsType(source, R.id.rmbHintTV, "field 'rmbHintTV'", TextView.class);
    // includeTitle is fetched as a plain View with no type check.
    target.includeTitle = Utils.findRequiredView(source, R.id.includeTitle, "field 'includeTitle'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PrescriptionApplyActivity target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSumMoney = null;
    target.mTvRmb = null;
    target.mBtnConfirmPay = null;
    target.mRlyCommit = null;
    target.tvStateTips = null;
    target.rmbHintTV = null;
    target.includeTitle = null;
  }
}
