/*
 * Connects UseMedicinalActivity's annotated view fields and click methods to its layout. The
 * constructor looks up each view by id, failing when a view is missing or of the wrong type, and
 * stores it on the activity. It also attaches debouncing click listeners that call
 * contactDoctorClick and miBackIVClick. unbind undoes this by clearing the fields and removing
 * both listeners.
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

public class UseMedicinalActivity_ViewBinding implements Unbinder {
  private UseMedicinalActivity target;

  private View contactDoctorView;
  private View miBackView;

  @UiThread
  public UseMedicinalActivity_ViewBinding(UseMedicinalActivity target) {
    // The window's decor view is used as the search root, so the layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UseMedicinalActivity_ViewBinding(final UseMedicinalActivity target, View source) {
    this.target = target;

    View view;
    target.doctorSuggestTV = Utils.findRequiredViewAsType(source, R.id.doctorSuggestTV, "field 'doctorSuggestTV'", TextView.class);
    target.useMedicinalRV = Utils.findRequiredViewAsType(source, R.id.useMedicinalRV, "field 'useMedicinalRV'", RecyclerView.class);
    target.useMedicinalSRL = Utils.findRequiredViewAsType(source, R.id.useMedicinalSRL, "field 'useMedicinalSRL'", SmartRefreshLayout.class);
    target.doctorHeadIV = Utils.findRequiredViewAsType(source, R.id.doctorHeadIV, "field 'doctorHeadIV'", ImageView.class);
    target.doctorInfoTV = Utils.findRequiredViewAsType(source, R.id.doctorInfoTV, "field 'doctorInfoTV'", TextView.class);
    target.doctorHospitalTV = Utils.findRequiredViewAsType(source, R.id.doctorHospitalTV, "field 'doctorHospitalTV'", TextView.class);
    // Both views with click handlers are also kept in fields of this class, so that unbind can
    // detach their listeners later.
    view = Utils.findRequiredView(source, R.id.contactDoctorTV, "field 'contactDoctorTV' and method 'contactDoctorClick'");
    target.contactDoctorTV = Utils.castView(view, R.id.contactDoctorTV, "field 'contactDoctorTV'", TextView.class);
    contactDoctorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.contactDoctorClick();
      }
    });
    target.miTitleTV = Utils.findRequiredViewAsType(source, R.id.miTitleTV, "field 'miTitleTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.miBackIV, "field 'miBackIV' and method 'miBackIVClick'");
    target.miBackIV = Utils.castView(view, R.id.miBackIV, "field 'miBackIV'", ImageView.class);
    miBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.miBackIVClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UseMedicinalActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are set to null so the activity no longer holds these views after unbinding.
    target.doctorSuggestTV = null;
    target.useMedicinalRV = null;
    target.useMedicinalSRL = null;
    target.doctorHeadIV = null;
    target.doctorInfoTV = null;
    target.doctorHospitalTV = null;
    target.contactDoctorTV = null;
    target.miTitleTV = null;
    target.miBackIV = null;

    // The listeners are removed because each one holds the activity and could keep it in memory
    // after it closes.
    contactDoctorView.setOnClickListener(null);
    contactDoctorView = null;
    miBackView.setOnClickListener(null);
    miBackView = null;
  }
}
