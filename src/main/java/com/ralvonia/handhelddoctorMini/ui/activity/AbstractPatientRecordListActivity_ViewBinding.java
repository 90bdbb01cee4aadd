/*
 * Connects AbstractPatientRecordListActivity's annotated fields and click handlers to views found
 * by id in a source view, and undoes that in unbind. The constructor fills every field first and
 * then attaches debouncing click listeners to the back view and the create button. unbind clears
 * the same fields and listeners and can run only once.
 */
package com.ralvonia.handhelddoctorMini.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.ralvonia.handhelddoctorMini.R;

import butterknife.internal.Utils;

public class AbstractPatientRecordListActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private AbstractPatientRecordListActivity target;

  /**
   * Kept so that unbind can detach the listener set here.
   */
  private View backView;

  private View createPatientView;

  @UiThread
  public AbstractPatientRecordListActivity_ViewBinding(AbstractPatientRecordListActivity target) {
    // Searches the window's whole decor view, so it must run after the layout has been set as the
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AbstractPatientRecordListActivity_ViewBinding(final AbstractPatientRecordListActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field when the id is missing or has the wrong
    // type, instead of leaving a null.
    target.titleTV = Utils.findRequiredViewAsType(source, R.id.titleTV, "field 'titleTV'", TextView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.choosePatientRV = Utils.findRequiredViewAsType(source, R.id.choosePatientRV, "field 'choosePatientRV'", RecyclerView.class);
    target.emptyIV = Utils.findRequiredViewAsType(source, R.id.emptyIV, "field 'emptyIV'", ImageView.class);
    target.emptyTV = Utils.findRequiredViewAsType(source, R.id.emptyTV, "field 'emptyTV'", TextView.class);
    target.createPatientBTN = Utils.findRequiredViewAsType(source, R.id.createPatientBTN, "field 'createPatientBTN'", Button.class);
    view = Utils.findRequiredView(source, R.id.backView, "method 'onBackClick'");
    backView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one is
    // handled, so a double tap does not run onBackClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    // The create button is both a bound field and a click source, so the same view is looked up
    // twice.
    view = Utils.findRequiredView(source, R.id.createPatientBTN, "method 'createPatient'");
    createPatientView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createPatient();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractPatientRecordListActivity target = this.target;
    // A second call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTV = null;
    target.emptyView = null;
    target.choosePatientRV = null;
    target.emptyIV = null;
    target.emptyTV = null;
    target.createPatientBTN = null;

    backView.setOnClickListener(null);
    backView = null;
    createPatientView.setOnClickListener(null);
    createPatientView = null;
  }
}
