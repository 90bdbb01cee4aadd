/*
 * Patient health-record list built on AbstractPatientRecordListActivity, which provides the list,
 * the empty label, the create button and the adapter field used here. Callers open it with start
 * to get a result back. Tapping a row returns that record, the edit action opens the record
 * editor, and setting a default goes through the presenter.
 */
package com.ralvonia.handhelddoctorMini.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord;
import com.ralvonia.handhelddoctorMini.ui.adapter.ManagePatientRecordAdapter;

import unnamed.BasePresenter2;
import unnamed.MedicineRecordContract;
import unnamed.PatientRecordPresenter;

public class PatientRecordListActivity extends AbstractPatientRecordListActivity {

    @Override
    public BasePresenter2 getPresenter() {
        return super.getPresenter();
    }


    public static void start(Activity activity, PatientRecord info, int requestCode) {
        Intent intent = new Intent(activity, PatientRecordListActivity.class);
        // The extra is added only when info is non-null, so the receiving side must handle the
        // case where it is missing.
        if (info != null) {
            intent.putExtra("PATIENT_INFO", info);
        }
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Every call builds a new PatientRecordPresenter.
     */
    protected MedicineRecordContract.MedicineRecordPresenter loadPatientRecords() {
        return new PatientRecordPresenter(this);
    }




    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        // The text set here replaces whatever the base setup put on the empty-state label and the
        // create button.
        emptyTV.setText("暂无健康档案");
        createPatientBTN.setText("创建档案");
    }


    @Override
    protected void initViews2() {
        // The adapter listener maps three row actions: set default goes to the presenter, edit
        // goes to onPatientSelected, and a plain tap goes to returnPatient.
        adapter = new ManagePatientRecordAdapter(new ManagePatientRecordAdapter.PatientManageListener() {
            @Override
            public void onSetDefault(PatientRecord bean) {
                ((MedicineRecordContract.MedicineRecordPresenter) getPresenter()).setDefaultRecord(bean);
            }

            @Override
            public void onEditRecord(PatientRecord bean) {
                onPatientSelected(bean);
            }

            @Override
            public void onItemClick(PatientRecord bean) {
                returnPatient(bean);
            }
        });
    }




    @Override
    public void createPatient() {
        // Opens the editor for a new record at the COMPLETE info level.
        CreateOrEditPatientRecordActivity.launch(this, false, CreateOrEditPatientRecordActivity.InfoLevel.COMPLETE.getValue(), 0, false);
    }


    @Override
    protected void onPatientSelected(PatientRecord patient) {
        // Editing uses the same editor and info level, passing in the selected record.
        CreateOrEditPatientRecordActivity.launchForRecord(this, false, CreateOrEditPatientRecordActivity.InfoLevel.COMPLETE.getValue(), patient, 0);
    }


    @Override
    protected String getTitleText() {
        return "健康档案";
    }

}
