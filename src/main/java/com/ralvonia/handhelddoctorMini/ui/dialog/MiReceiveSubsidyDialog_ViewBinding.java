/*
 * Binds MiReceiveSubsidyDialog's list view and close button. The recycler is looked up as a
 * required view, and clicks on the close icon go through a debouncing listener to onCloseClick.
 * unbind nulls the field, removes the listener, and throws if the bindings were already cleared.
 */
package com.ralvonia.handhelddoctorMini.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.ralvonia.handhelddoctorMini.R;

import butterknife.internal.Utils;

public class MiReceiveSubsidyDialog_ViewBinding implements Unbinder {
  private MiReceiveSubsidyDialog target;

  private View closeView;

  @UiThread
  public MiReceiveSubsidyDialog_ViewBinding(MiReceiveSubsidyDialog target) {
    // Searches the dialog window's decor view, so the layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MiReceiveSubsidyDialog_ViewBinding(MiReceiveSubsidyDialog target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.closeIV, "method 'onCloseClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MiReceiveSubsidyDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
