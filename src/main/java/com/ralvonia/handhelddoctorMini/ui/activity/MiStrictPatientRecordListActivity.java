/*
 * A patient picker in which some records must be edited before they can be chosen. Unless free
 * selection is on, returnPatient passes a record back only when its authentication flag is not
 * "0", and sends a "0" record to MiStrictCreatePatientRecordActivity for editing instead. Free
 * selection is set only by startFromFragment, and start always leaves it off. New records go to
 * the same create screen with request 103, edits with 105.
 */
package com.ralvonia.handhelddoctorMini.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord;
import com.ralvonia.handhelddoctorMini.ui.adapter.ChoosePatientRecordAdapter;

import org.jetbrains.annotations.Nullable;

/**
 * 就诊人选择：未开启自由选择时，认证标记为"0"的档案点选后进入编辑
 */
public class MiStrictPatientRecordListActivity extends AbstractPatientRecordListActivity {

    /**
     * Read in initData; it is false when the extra is absent.
     */
    private static final String FREE_SELECT_KEY = "extra_is_free_select";
    private boolean freeSelect;

    public static void start(Activity activity, PatientRecord patientRecord, int requestCode) {
        Intent intent = new Intent(activity, MiStrictPatientRecordListActivity.class);
        if (patientRecord != null) {
            intent.putExtra("PATIENT_INFO", patientRecord);
        }
        // No free-select extra is sent, so freeSelect will be false.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 从fragment启动，isFreeSelect为true时可直接选择任意档案
     */
    public static void startFromFragment(Fragment fragment, PatientRecord patientRecord, boolean isFreeSelect, int requestCode) {
        // The fragment must be attached, so that getActivity supplies the context for the intent.
        Intent intent = new Intent(fragment.getActivity(), MiStrictPatientRecordListActivity.class);
        if (patientRecord != null) {
            intent.putExtra("PATIENT_INFO", patientRecord);
        }
        intent.putExtra(FREE_SELECT_KEY, isFreeSelect);
        // Started through the fragment, so the result is delivered to the fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        freeSelect = getIntent().getBooleanExtra(FREE_SELECT_KEY, false);
    }

    @Override
    protected void initViews2() {
        // Builds the adapter with the inherited patientRecord and routes its two callbacks to this
        // activity's methods.
        adapter = new ChoosePatientRecordAdapter(patientRecord, new ChoosePatientRecordAdapter.PatientChooseListener() {
            @Override
            public void onPatientSelected(PatientRecord record) {
                MiStrictPatientRecordListActivity.this.onPatientSelected(record);
            }

            @Override
            public void onEditRecord(PatientRecord record) {
                returnPatient(record);
            }
        });
    }

    @Override
    public void createPatient() {
        MiStrictCreatePatientRecordActivity.start(this, true, 103);
    }

    @Override
    protected void onPatientSelected(PatientRecord record) {
        MiStrictCreatePatientRecordActivity.start(this, true, record, 105);
    }

    @Override
    protected void returnPatient(PatientRecord record) {
        // TextUtils.equals accepts null, so a record with no flag is returned. With freeSelect
        // false, flag "1" returns the record and flag "0" opens it for editing.
        if (freeSelect || !TextUtils.equals(record.getAuthenticationFlag(), "0")) {
            super.returnPatient(record);
        } else {
            // Sends the record to the edit screen with request code 105 instead of returning it.
            onPatientSelected(record);
        }
    }

    @Override
    protected String getTitleText() {
        return "选择就诊人";
    }
}
