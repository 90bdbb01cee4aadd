/*
 * Fills each view field of a MallMyOrderListAdapter.VH from the inflated order card and nulls them
 * again in unbind. Fields typed as plain View use Utils.findRequiredView, which needs no cast. The
 * typed fields use findRequiredViewAsType with TextView or ViewGroup. The holder is kept so unbind
 * can clear it, and a second unbind throws because that reference is already null.
 */
package com.ralvonia.handhelddoctorMini.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.ralvonia.handhelddoctorMini.R;

import butterknife.internal.Utils;

public class MallMyOrderListAdapter$VH_ViewBinding implements Unbinder {
    private MallMyOrderListAdapter.VH holder;
    @UiThread
    public MallMyOrderListAdapter$VH_ViewBinding(MallMyOrderListAdapter.VH holder, View view) {
        this.holder = holder;
        // Each lookup throws if the id is missing in view, and the quoted field name goes into
        // that error message to point at the failing field.
        holder.mallOrderItemLL = Utils.findRequiredView(view, R.id.mallOrderItemLL, "field 'mallOrderItemLL'");
        holder.mallCreateTimeTV = Utils.findRequiredViewAsType(view, R.id.mallCreateTimeTV, "field 'mallCreateTimeTV'", TextView.class);
        holder.mallOrderStateTV = Utils.findRequiredViewAsType(view, R.id.mallOrderStateTV, "field 'mallOrderStateTV'", TextView.class);
        // Typed as ViewGroup because the adapter removes and adds product rows in this container
        // on each bind.
        holder.mallOrderLL = Utils.findRequiredViewAsType(view, R.id.mallOrderLL, "field 'mallOrderLL'", ViewGroup.class);
        holder.mallHideMoreTV = Utils.findRequiredView(view, R.id.mallHideMoreTV, "field 'mallHideMoreTV'");
        holder.mallTotalAmountTV = Utils.findRequiredViewAsType(view, R.id.mallTotalAmountTV, "field 'mallTotalAmountTV'", TextView.class);
        holder.mallTotalPriceTV = Utils.findRequiredViewAsType(view, R.id.mallTotalPriceTV, "field 'mallTotalPriceTV'", TextView.class);
        holder.mallOrderOperationLL = Utils.findRequiredView(view, R.id.mallOrderOperationLL, "field 'mallOrderOperationLL'");
        holder.mallPayNotBT = Utils.findRequiredView(view, R.id.mallPayNotBT, "field 'mallPayNotBT'");
        holder.mallLookTV = Utils.findRequiredView(view, R.id.mallLookTV, "field 'mallLookTV'");
    }

    @Override
    @CallSuper
    public void unbind() {
        MallMyOrderListAdapter.VH holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The holder reference is dropped before the fields are nulled, which marks the
            // binding as spent for the null check above.
            this.holder = null;
            holder.mallOrderItemLL = null;
            holder.mallCreateTimeTV = null;
            holder.mallOrderStateTV = null;
            holder.mallOrderLL = null;
            holder.mallHideMoreTV = null;
            holder.mallTotalAmountTV = null;
            holder.mallTotalPriceTV = null;
            holder.mallOrderOperationLL = null;
            holder.mallPayNotBT = null;
            holder.mallLookTV = null;
        }
    }
}
