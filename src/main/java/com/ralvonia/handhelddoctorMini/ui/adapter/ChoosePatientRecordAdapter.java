/*
 * Renders a list of PatientRecord rows in which one record, fixed at construction, is marked as
 * the chosen patient. The adapter overrides the RecyclerAdapterBase hooks createViewHolder,
 * getLayoutId and bindItem, and bindItem fills each row through bindPatientRecord. Click handlers
 * are attached once per holder in its constructor. Each handler reads the record at the holder's
 * current adapter position from the inherited items list.
 */
package com.ralvonia.handhelddoctorMini.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord;

import unnamed.RecyclerAdapterBase;

/**
 * 选择患者的列表适配器
 */

public class ChoosePatientRecordAdapter extends RecyclerAdapterBase<RecyclerView.ViewHolder, PatientRecord> {
    private PatientChooseListener listener;
    /**
     * Each bound record is compared with this one through equals to choose the selected or
     * unselected look. It is set only in the constructor. When it is null, equals returns false by
     * its contract, so every row is drawn unselected.
     */
    private PatientRecord selectedRecord;

    public ChoosePatientRecordAdapter(PatientRecord currentSelectedPatient,
                                      PatientChooseListener listener) {
        this.listener = listener;
        this.selectedRecord = currentSelectedPatient;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View parent) {
        ViewHolder holder = new ViewHolder(parent);
        return holder;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, PatientRecord item, int position) {
        // The casts assume every holder came from createViewHolder of this adapter.
        bindPatientRecord((ViewHolder) holder, (PatientRecord) item, position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_choose_patient_list_item;
    }

    protected void bindPatientRecord(ViewHolder holder, PatientRecord patientRecord, int position) {

        // The context for colours and the format string is taken from a bound view, so the adapter
        // needs no stored Context.
        Context context = holder.defaultPatientIV.getContext();
        if (patientRecord.equals(selectedRecord)) {
            /**
             * 显示已选的状态
             */
            holder.defaultPatientIV.setImageResource(R.mipmap.main_btn_invoice_sel);
            holder.defaultPatientTV.setText("已选择");
            holder.defaultPatientTV.setTextColor(context.getResources().getColor(R.color.main_color_1e9bff));
        } else {
            /**
             * 显示未选的状态
             */
            holder.defaultPatientIV.setImageResource(R.mipmap.main_btn_invoice_unsel);
            holder.defaultPatientTV.setText("选择该就诊人");
            holder.defaultPatientTV.setTextColor(context.getResources().getColor(R.color.black));
        }

        /**
         * 默认
         */
        holder.defaultTV.setVisibility(patientRecord.defaultPatient() ? View.VISIBLE : View.GONE);

        /**
         * 名字
         */
        holder.patientNameTV.setText(patientRecord.getName());

        /**
         * 性别年龄
         */
        if (TextUtils.isEmpty(patientRecord.getSex()) || TextUtils.isEmpty(patientRecord.getAgeView())) {
            // A missing sex or a missing age shows this prompt instead of a half-filled label.
            holder.patientSexAndAgeTV.setText("请完善性别、年龄");
        } else {
            // This branch is reached only when both values are non-empty, so the inner empty check
            // always passes the age through. The two arguments fill R.string.main_sex_and_age in
            // order: first the sex text from getSexEnum, then the age view.
            holder.patientSexAndAgeTV.setText(String.format(context.getResources().getString(R.string.main_sex_and_age),
                    patientRecord.getSexEnum().getStringValue(),
                    (TextUtils.isEmpty(patientRecord.getAgeView()) ? "" : patientRecord.getAgeView())));
        }

        /**
         * 就诊关系
         */
        holder.relationshipTV.setText(patientRecord.getRelationView());
    }

    /**
     * Callbacks handed to the adapter. The row handlers pass the PatientRecord at the clicked
     * position.
     */
    public interface PatientChooseListener {
        void onPatientSelected(PatientRecord record);

        void onEditRecord(PatientRecord patientRecord);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * 名字
         */
        @BindView(R.id.patientNameTV)
        TextView patientNameTV;

        /**
         * 性别与年龄
         */
        @BindView(R.id.patientSexAndAgeTV)
        TextView patientSexAndAgeTV;

        /**
         * 就诊关系
         */
        @BindView(R.id.relationshipTV)
        TextView relationshipTV;

        /**
         * 本人
         */
        @BindView(R.id.defaultTV)
        TextView defaultTV;

        /**
         * 默认就诊人
         */
        @BindView(R.id.defaultPatientIV)
        ImageView defaultPatientIV;

        /**
         * 默认就诊人
         */
        @BindView(R.id.defaultPatientTV)
        TextView defaultPatientTV;

        @BindView(R.id.editRecordTV)
        TextView editRecordTV;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            // With no listener, no click handlers are set at all, so clicks on the row do nothing
            // and the listener is never dereferenced.
            if (listener == null) {
                return;
            }

            editRecordTV.setOnClickListener(this::onEditClick);
            view.setOnClickListener(this::onItemClick);
        }

        private void onEditClick(View view) {
            // NO_POSITION means the holder is being removed or its position is not yet known after
            // a data change. Reading items then could return the wrong record or go out of range.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            listener.onPatientSelected(items.get(getAdapterPosition()));
        }

        private void onItemClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            listener.onEditRecord(items.get(getAdapterPosition()));
        }
    }
}
