/*
 * Shows a list of medication-advice groups in a RecyclerView and picks one of two row layouts per
 * item from its unfold value. getItemViewType decides the type, onCreateViewHolder inflates the
 * matching layout and records the parent's Context, and onBindViewHolder passes each bean to
 * bindItem, which fills the views that type uses. Multi rows show a pack name and a detail button
 * that hands the pack id to the listener. Single rows host a nested PrescriptionAdapter over the
 * bean's prescription list, and that adapter is given the same listener.
 */
package com.ralvonia.handhelddoctorMini.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.model.MutUseMedicinalBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.PrescriptionAdapter;
import unnamed.PrescriptionContract2;

public class MutUseMedicinalAdapter extends RecyclerView.Adapter<MutUseMedicinalAdapter.MyPatientVH> {

    /**
     * Starts as an empty list from the constructor; after setItems it may be the very list object
     * the caller passed.
     */
    List<MutUseMedicinalBean> items;
    private final static int TYPE_SINGLE = 1;
    private final static int TYPE_MULTI = 2;

    /**
     * Set in onCreateViewHolder and read by bindItem; RecyclerView creates a holder before binding
     * it, so this is set by the time any row is bound.
     */
    private Context context;

    PrescriptionContract2.ShareFailCallback listener;


    public MutUseMedicinalAdapter(PrescriptionContract2.ShareFailCallback listener) {
        this.items = new ArrayList<>();
        this.listener = listener;
    }

    /**
     * Reads the type again from position rather than from the holder, so it matches the layout
     * getItemViewType chose for that position.
     */
    private void bindItem(MyPatientVH holder, MutUseMedicinalBean patient, int position) {
        if (getItemViewType(position) == TYPE_MULTI) {
            // A non-empty pack name is shown with a fixed suffix appended; an empty or null name
            // hides the label, so a recycled row does not keep the previous item's text.
            if (!TextUtils.isEmpty(patient.getPackName())) {
                holder.mutPackNameTV.setVisibility(View.VISIBLE);
                holder.mutPackNameTV.setText(patient.getPackName() + "用药建议：");
            } else {
                holder.mutPackNameTV.setText("");
                holder.mutPackNameTV.setVisibility(View.GONE);
            }
            holder.seeDetailBT.setOnClickListener((view) -> {
                onSeeDetailClick(patient, view);
            });
        } else if (getItemViewType(position) == TYPE_SINGLE) {
            if (patient.getPrescriptionList() != null && patient.getPrescriptionList().size() > 0) {
                // The label shows only when there is a pack name and the bean is not flagged
                // single; for example, a named pack whose isSingle() is true still hides it.
                if (!TextUtils.isEmpty(patient.getPackName()) && !patient.isSingle()) {
                    holder.singlePackNameTV.setVisibility(View.VISIBLE);
                    holder.singlePackNameTV.setText(patient.getPackName() + "用药建议：");
                } else {
                    holder.singlePackNameTV.setText("");
                    holder.singlePackNameTV.setVisibility(View.GONE);
                }
                holder.subRV.setVisibility(View.VISIBLE);
                // A fresh layout manager and PrescriptionAdapter are created on every bind, so the
                // nested list always shows the current bean and not a recycled one.
                holder.subRV.setLayoutManager(new LinearLayoutManager(context));
                PrescriptionAdapter prescriptionAdapter = new PrescriptionAdapter(context, listener);
                holder.subRV.setAdapter(prescriptionAdapter);
                prescriptionAdapter.setData(patient.getPrescriptionList());

            } else {
                // With a null or empty prescription list, both the label and the nested list are
                // hidden.
                holder.singlePackNameTV.setText("");
                holder.singlePackNameTV.setVisibility(View.GONE);
                holder.subRV.setVisibility(View.GONE);
            }
        }
    }

    private void onSeeDetailClick(MutUseMedicinalBean patient, View view) {
        listener.onShareFailed(patient.getPackId());
    }

    /**
     * Null or empty input empties the list held now; any other input replaces it by reference.
     * Either way the whole list is redrawn.
     */
    public void setItems(List<MutUseMedicinalBean> items) {
        if (null == items || items.isEmpty()) {
            this.items.clear();
        } else {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the string "0" selects the multi layout; any other value, including null, gives
        // TYPE_SINGLE, e.g. unfold "1" → TYPE_SINGLE.
        if ("0".equals(items.get(position).getUnfold())) {
            return TYPE_MULTI;
        } else {
            return TYPE_SINGLE;
        }
    }

    @NonNull
    @Override
    public MyPatientVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        context = viewGroup.getContext();
        if (viewType == TYPE_MULTI) {
            return new MyPatientVH(
                    LayoutInflater.from(context).inflate(R.layout.mi_recycle_item_mult_use_medicinal, viewGroup, false));
        } else {
            return new MyPatientVH(
                    LayoutInflater.from(context).inflate(R.layout.mi_recycle_item_mult_single_use_medicinal, viewGroup, false));
        }

    }

    @Override
    public void onBindViewHolder(@NonNull MyPatientVH holder, int position) {
        // Any exception thrown while binding, such as from a view absent in the inflated layout,
        // is caught and dropped, and the row stays as it was.
        try {
            bindItem(holder, items.get(position), position);
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class MyPatientVH extends RecyclerView.ViewHolder {


        @BindView(R.id.mutPackNameTV)
        @Nullable
        TextView mutPackNameTV;

        @BindView(R.id.seeDetailBT)
        @Nullable
        Button seeDetailBT;

        @BindView(R.id.subRV)
        @Nullable
        RecyclerView subRV;

        @BindView(R.id.singlePackNameTV)
        @Nullable
        TextView singlePackNameTV;


        public MyPatientVH(View itemView) {
            super(itemView);
            // Fills the annotated fields through MutUseMedicinalAdapter$MyPatientVH_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }

}
