/*
 * Connects a MutUseMedicinalAdapter.MyPatientVH to the views of its row: the constructor looks up
 * four views by id and stores them in the holder's fields, and unbind sets those fields back to
 * null. Every lookup is optional, so an id that the inflated layout lacks leaves its field null
 * rather than failing.
 */
package com.ralvonia.handhelddoctorMini.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.ralvonia.handhelddoctorMini.R;

import butterknife.internal.Utils;

public class MutUseMedicinalAdapter$MyPatientVH_ViewBinding implements Unbinder {
  private MutUseMedicinalAdapter.MyPatientVH target;

  @UiThread
  public MutUseMedicinalAdapter$MyPatientVH_ViewBinding(
      MutUseMedicinalAdapter.MyPatientVH target, View source) {
    this.target = target;

    target.mutPackNameTV = Utils.findOptionalViewAsType(source, R.id.mutPackNameTV, "field 'mutPackNameTV'", TextView.class);
    target.seeDetailBT = Utils.findOptionalViewAsType(source, R.id.seeDetailBT, "field 'seeDetailBT'", Button.class);
    target.subRV = Utils.findOptionalViewAsType(source, R.id.subRV, "field 'subRV'", RecyclerView.class);
    target.singlePackNameTV = Utils.findOptionalViewAsType(source, R.id.singlePackNameTV, "field 'singlePackNameTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MutUseMedicinalAdapter.MyPatientVH target = this.target;
    // A second unbind finds target already null and throws, so each binding may be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mutPackNameTV = null;
    target.seeDetailBT = null;
    target.subRV = null;
    target.singlePackNameTV = null;
  }
}
