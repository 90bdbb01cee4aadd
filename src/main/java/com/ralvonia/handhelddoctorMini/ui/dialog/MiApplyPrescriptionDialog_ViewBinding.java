/*
 * Attaches MiApplyPrescriptionDialog's cancel and OK click handlers to their buttons and detaches
 * them on unbind. Both buttons are required, so a layout missing either id throws at bind time.
 * Clicks go through debouncing listeners to cancelBT and okBT, and the button views are kept only
 * so those listeners can be cleared.
 */
package com.ralvonia.handhelddoctorMini.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.ralvonia.handhelddoctorMini.R;

import butterknife.internal.Utils;

public class MiApplyPrescriptionDialog_ViewBinding implements Unbinder {
  private MiApplyPrescriptionDialog target;

  private View cancelView;
  private View okView;

  @UiThread
  public MiApplyPrescriptionDialog_ViewBinding(MiApplyPrescriptionDialog target) {
    // Searches the dialog window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MiApplyPrescriptionDialog_ViewBinding(MiApplyPrescriptionDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cancelBT, "method 'cancelBT'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.cancelBT();
      }
    });
    view = Utils.findRequiredView(source, R.id.okBT, "method 'okBT'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.okBT();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
