/*
 * Lets the user pick a patient record, built on AbstractPatientRecordListActivity. The launchers
 * pass the current record under "PATIENT_INFO" when there is one, the caller's simple class name,
 * and optionally an info level. initData reads these, with the info level defaulting to SIMPLE.
 * The list adapter sends a record tap to the edit screen for that record (request 105) and sends
 * the edit callback to returnPatient. createPatient opens the create screen with request 103.
 */
package com.ralvonia.handhelddoctorMini.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord;
import com.ralvonia.handhelddoctorMini.ui.adapter.ChoosePatientRecordAdapter;

import unnamed.BasePresenter2;
import unnamed.MedicineRecordContract;
import unnamed.PatientRecordPresenter;

/**
 * 就诊人选择界面
 */
public class MiPatientRecordSelectorActivity extends AbstractPatientRecordListActivity {

    public static final String FROM_TYPE_KEY = "is_from_type";

    public static final String SIMPLE_MODE_KEY = "is_simple_mode";
    /**
     * Stays "" when the extra is missing or empty.
     */
    private String fromType = "";
    private int simpleMode;

    @Override
    public BasePresenter2 createPresenter() {
        return createPresenter2();
    }

    /**
     * Opens the patient record selector.
     */
    public static void start(Activity activity, PatientRecord patientRecord, int requestCode) {
        Intent intent = new Intent(activity, MiPatientRecordSelectorActivity.class);
        // The record extra is left out when no record is passed.
        if (patientRecord != null) {
            intent.putExtra("PATIENT_INFO", patientRecord);
        }
        // The caller's simple class name is recorded as the origin of the request.
        intent.putExtra(FROM_TYPE_KEY, activity.getClass().getSimpleName());
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startWithMode(Activity activity, PatientRecord patientRecord, int simpleMode, int requestCode) {
        Intent intent = new Intent(activity, MiPatientRecordSelectorActivity.class);
        if (patientRecord != null) {
            intent.putExtra("PATIENT_INFO", patientRecord);
        }
        intent.putExtra(FROM_TYPE_KEY, activity.getClass().getSimpleName());
        // The only difference from start: the caller picks the info level instead of taking the
        // SIMPLE default.
        intent.putExtra(SIMPLE_MODE_KEY, simpleMode);
        activity.startActivityForResult(intent, requestCode);
    }

    protected MedicineRecordContract.Presenter createPresenter2() {
        return new PatientRecordPresenter(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Sets the text shown when the list is empty, here "no patients yet".
        emptyTV.setText("暂无就诊人");
        String fromType = getIntent().getStringExtra(FROM_TYPE_KEY);
        // With no mode extra, for example when opened through start, this falls back to the SIMPLE
        // level's value.
        simpleMode = getIntent().getIntExtra(SIMPLE_MODE_KEY, CreateOrEditPatientRecordActivity.InfoLevel.SIMPLE.getValue());
        if (!TextUtils.isEmpty(fromType)) {
            this.fromType = fromType;
        }
    }

    @Override
    protected void initViews2() {
        // Builds the adapter with the inherited patientRecord and routes its two callbacks to this
        // activity's methods.
        adapter = new ChoosePatientRecordAdapter(patientRecord, new ChoosePatientRecordAdapter.PatientChooseListener() {
            @Override
            public void onPatientSelected(PatientRecord record) {
                // A tap on a record opens the edit screen instead of returning the record.
                MiPatientRecordSelectorActivity.this.onPatientSelected(record);
            }

            @Override
            public void onEditRecord(PatientRecord record) {
                // The adapter's edit callback returns the record to the caller through the
                // inherited returnPatient.
                returnPatient(record);
            }
        });
    }


    @Override
    public void createPatient() {
        // Opens the create screen at the current info level; its result arrives with request code
        // 103.
        CreateOrEditPatientRecordActivity.launch(this, true, simpleMode, 103, false);
    }

    @Override
    protected void onPatientSelected(PatientRecord record) {
        // Opens the record in the edit screen at the same info level, with request code 105.
        CreateOrEditPatientRecordActivity.launchForRecord(this, true, simpleMode, record, 105);
    }

    @Override
    protected String getTitleText() {
        return "选择就诊人";
    }
}
