/*
 * Lists PatientRecord rows for managing patients and marks whichever record reports
 * defaultPatient() as the default. It overrides the RecyclerAdapterBase hooks createViewHolder,
 * getLayoutId and bindItem, and reuses the choose-patient row layout. Each holder wires three
 * click targets in its constructor: the default icon, the edit text and the whole row. Each target
 * reports the record at the holder's current position to the PatientManageListener.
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
 * 管理患者的列表适配器
 */
public class ManagePatientRecordAdapter extends RecyclerAdapterBase<RecyclerView.ViewHolder, PatientRecord> {

    /**
     * May be null, in which case holders attach no click handlers.
     */
    private PatientManageListener listener;

    public ManagePatientRecordAdapter(PatientManageListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View parent) {
        ViewHolder holder = new ViewHolder(parent);
        return holder;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, PatientRecord item, int position) {
        bindPatientRecord((ViewHolder) holder, (PatientRecord) item, position);
    }

    @Override
    public int getLayoutId() {
        // This is the same layout as the choose adapter, so it also contains defaultTV, which this
        // holder leaves unbound and untouched.
        return R.layout.main_choose_patient_list_item;
    }

    protected void bindPatientRecord(ViewHolder holder, PatientRecord patientRecord, int position) {

        Context context = holder.defaultPatientIV.getContext();
        // There is no stored selection here. The icon and label follow each record's own default
        // flag, and the text comes from string resources rather than literals.
        if (patientRecord.defaultPatient()) {
            /**
             * 显示已选的状态
             */
            holder.defaultPatientIV.setImageResource(R.mipmap.main_btn_invoice_sel);
            holder.defaultPatientTV.setText(R.string.main_default_patient);
            holder.defaultPatientTV.setTextColor(context.getResources().getColor(R.color.main_color_1e9bff));
        } else {
            /**
             * 显示未选的状态
             */
            holder.defaultPatientIV.setImageResource(R.mipmap.main_btn_invoice_unsel);
            holder.defaultPatientTV.setText(R.string.main_set_default_patient);
            holder.defaultPatientTV.setTextColor(context.getResources().getColor(R.color.black));
        }

        /**
         * 名字
         */
        holder.patientNameTV.setText(patientRecord.getName());

        /**
         * 性别年龄
         */
        if (TextUtils.isEmpty(patientRecord.getSex()) || TextUtils.isEmpty(patientRecord.getAgeView())) {
            // Shown when either the sex or the age is empty.
            holder.patientSexAndAgeTV.setText("请完善性别、年龄");
        } else {
            // Both values are known to be non-empty here, so the age is passed as is.
            holder.patientSexAndAgeTV.setText(String.format(context.getResources().getString(R.string.main_sex_and_age),
                    patientRecord.getSexEnum().getStringValue(), patientRecord.getAgeView()));
        }

        /**
         * 就诊关系
         */
        holder.relationshipTV.setText(patientRecord.getRelationView());
    }

    public interface PatientManageListener {
        void onSetDefault(PatientRecord record);

        void onEditRecord(PatientRecord patientRecord);

        void onItemClick(PatientRecord item);
    }

    /**
     * Non-static so its click handlers can reach the adapter's listener and the inherited items
     * list.
     */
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

            // When there is no listener, no handlers are set, so the listener calls below never
            // run against null.
            if (listener == null) {
                return;
            }

            defaultPatientIV.setOnClickListener(this::onDefaultClick);
            editRecordTV.setOnClickListener(this::onEditClick);
            view.setOnClickListener(this::onItemClick);
        }

        private void onDefaultClick(View view) {
            // Skips the click while the holder has no valid adapter position, such as during
            // removal. The other two handlers use the same check.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Clicking the icon of a record that is already the default does nothing, so only a
            // non-default record reaches onSetDefault.
            if (items.get(getAdapterPosition()).defaultPatient()) {
                return;
            }

            listener.onSetDefault(items.get(getAdapterPosition()));
        }

        private void onEditClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            listener.onEditRecord(items.get(getAdapterPosition()));
        }

        private void onItemClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            listener.onItemClick(items.get(getAdapterPosition()));
        }
    }
}
