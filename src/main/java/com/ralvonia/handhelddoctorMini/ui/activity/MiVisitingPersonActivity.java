/*
 * Edits the patient name and ID number attached to a prescription, then saves them through
 * CompliancePrescriptionPresenter. The launchers pass the prescription and patient details as
 * string extras, and onViewReady reads them back. initViews adds an emoji filter, a throttled
 * submit button and, when an archive id is present, a record load whose result arrives in
 * showRecord. showRecord fills the fields with a masked ID and sets whether they can be edited.
 * After a save succeeds, the screen opens order submission unless smiFlag is 1, and then finishes.
 */
package com.ralvonia.handhelddoctorMini.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;

import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.model.UpdateCompliancePrescriptionReq;
import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord;

import java.util.concurrent.TimeUnit;

import unnamed.BasePresenter;
import unnamed.CompliancePrescriptionContract;
import unnamed.CompliancePrescriptionPresenter;
import unnamed.EmojiInputFilter;
import unnamed.IdCardParser;
import unnamed.ToastUtils;
import com.jakewharton.rxbinding.view.RxView;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 就诊人信息编辑页面
 */
public class MiVisitingPersonActivity extends MainBaseActivity implements CompliancePrescriptionContract.CompliancePrescriptionView {

    @BindView(R.id.personalNameET)
    EditText etNamePersonal;
    @BindView(R.id.idNumET)
    EditText idNumET;
    /**
     * Prescription id.
     */
    private String prescriptionId;         // 处方id
    /**
     * Prescription code.
     */
    private String prescriptionCode;       // 处方code
    private String couponSn;
    private String doctorId;
    private String patientName;
    private String archiveId;
    private String age;
    private String sex;
    /**
     * Set by showRecord, or created in savePatientRecord when editing starts with no record.
     */
    private PatientRecord patientRecord;
    /**
     * When this is 1, the screen does not go on to the order page after saving.
     */
    private int smiFlag;        // 为1时保存后不进入下单页
    /**
     * Stays true until a loaded record says otherwise, so a screen with no archive id is always
     * editable.
     */
    private boolean editable = true;

    public static final String sexKey = "extra_sex_str";
    public static final String smiFlagKey = "extra_smiflag_str";
    public static final String archiveIdKey = "extra_archive_id";
    public static final String prescriptionCodeKey = "extra_prescription_code";
    public static final String ageKey = "extra_age_str";

    @Override
    public BasePresenter createPresenter() {
        return createCompliancePresenter();
    }

    /**
     * smiFlag is passed as a string and parsed in onViewReady; the result returns with the given
     * requestCode.
     */
    public static void startFromActivity(Activity activity,
                                         String prescriptionId,
                                         String prescriptionCode,
                                         String couponSn,
                                         String doctorId,
                                         String patientName,
                                         String archiveId,
                                         String age,
                                         String sex,
                                         String smiFlag,
                                         int requestCode) {
        Intent intent = new Intent(activity, MiVisitingPersonActivity.class);
        intent.putExtra("prescriptionId", prescriptionId);
        intent.putExtra(prescriptionCodeKey, prescriptionCode);
        intent.putExtra("EXTRA_COUPONSN", couponSn);
        intent.putExtra("doctorId", doctorId);
        intent.putExtra("extra_prescription_patient_name", patientName);
        intent.putExtra(archiveIdKey, archiveId);
        intent.putExtra(ageKey, age);
        intent.putExtra(sexKey, sex);
        intent.putExtra(smiFlagKey, smiFlag);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startFromContext(Context context,
                                         String prescriptionId,
                                         String prescriptionCode,
                                         String couponSn,
                                         String doctorId,
                                         String patientName,
                                         String archiveId,
                                         String age,
                                         String sex,
                                         String smiFlag) {
        Intent intent = new Intent(context, MiVisitingPersonActivity.class);
        intent.putExtra("prescriptionId", prescriptionId);
        intent.putExtra(prescriptionCodeKey, prescriptionCode);
        intent.putExtra("EXTRA_COUPONSN", couponSn);
        intent.putExtra("doctorId", doctorId);
        intent.putExtra("extra_prescription_patient_name", patientName);
        intent.putExtra(archiveIdKey, archiveId);
        intent.putExtra(ageKey, age);
        intent.putExtra(sexKey, sex);
        intent.putExtra(smiFlagKey, smiFlag);
        // A context that is not an Activity cannot start an activity without
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onViewReady() {
        prescriptionId = getIntent().getStringExtra("prescriptionId");
        prescriptionCode = getIntent().getStringExtra(prescriptionCodeKey);
        couponSn = getIntent().getStringExtra("EXTRA_COUPONSN");
        doctorId = getIntent().getStringExtra("doctorId");
        patientName = getIntent().getStringExtra("extra_prescription_patient_name");
        archiveId = getIntent().getStringExtra(archiveIdKey);
        age = getIntent().getStringExtra(ageKey);
        sex = getIntent().getStringExtra(sexKey);
        try {
            // A missing or non-numeric flag makes parseInt throw, which leaves smiFlag at 0 and
            // leads to the order page after saving.
            smiFlag = Integer.parseInt(getIntent().getStringExtra(smiFlagKey));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initViews() {
        super.initViews();
        etNamePersonal.setFilters(new InputFilter[]{new EmojiInputFilter()});
        // throttleFirst lets the first tap in each one-second window through, so two taps 300 ms
        // apart save once.
        RxView.clicks(findViewById(R.id.btnSubmit)).throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onConfirmClicked);
        // With no archive id, the form starts blank and editable.
        if (!TextUtils.isEmpty(archiveId)) {
            ((CompliancePrescriptionPresenter) presenter).loadPatientRecord(archiveId);
        }

    }

    private void onConfirmClicked(Void aVoid) {
        savePatientRecord();
    }

    private void savePatientRecord() {
        String name = String.valueOf(etNamePersonal.getText()).trim();
        // The trimmed name needs at least two characters; "A " trims to "A" and is rejected.
        if (TextUtils.isEmpty(name) || name.length() < 2) {
            ToastUtils.show(this, "请完善档案信息");
            return;
        }

        String idCard = idNumET.getText().toString();
        // A locked record always submits its stored ID, whatever the field shows.
        if (!editable && patientRecord != null) {
            idCard = patientRecord.getIdCard();
        } else if (patientRecord != null && TextUtils.equals(idCard, IdCardParser.maskIdCard(patientRecord.getIdCard()))) {
            // The field shows the stored number masked; left as shown, the stored number is meant.
            idCard = patientRecord.getIdCard();
        }
        // Only the length is checked here; any length other than 18 stops with a toast.
        if (idCard.length() != 18) {
            ToastUtils.show(this, "身份证与姓名不符，请调整");
            return;
        }

        // req stays null for a locked record, and the presenter gets !editable as true.
        UpdateCompliancePrescriptionReq req = null;
        if (editable) {
            if (patientRecord == null) {
                patientRecord = new PatientRecord();
            }
            // Changes the loaded record in place, or fills a new one when none was loaded.
            patientRecord.setIdCard(idCard);
            patientRecord.setName(name);
            req = new UpdateCompliancePrescriptionReq(prescriptionId, archiveId, age, name, sex);
        }

        ((CompliancePrescriptionPresenter) presenter).submitCompliancePrescription(idCard, prescriptionCode, name, !editable, patientRecord, req);
    }

    protected CompliancePrescriptionPresenter createCompliancePresenter() {
        return new CompliancePrescriptionPresenter(this);
    }


    private void setFieldsEnabled(boolean enabled) {
        etNamePersonal.setEnabled(enabled);
        idNumET.setEnabled(enabled);
    }

    @Override
    public void showRecord(PatientRecord patientRecord) {
        if (patientRecord != null) {
            // The record's edit flag both locks the fields and decides the branch taken in
            // savePatientRecord.
            setFieldsEnabled(patientRecord.isEditEnable());
            editable = patientRecord.isEditEnable();
            this.patientRecord = patientRecord;
            etNamePersonal.setText(patientRecord.getName());
            // The masked value shown here is what savePatientRecord compares against to recover
            // the stored ID.
            idNumET.setText(IdCardParser.maskIdCard(patientRecord.getIdCard()));
        }

    }

    @Override
    public void showHint(String message) {

    }

    @Override
    public void onSaveSuccess() {
        setBusy(false);
        // After a save, the screen goes to OrderSubmitActivity with the prescription id, patient
        // name and coupon, unless smiFlag is 1.
        if (smiFlag != 1) {
            Intent intent = new Intent(this, OrderSubmitActivity.class);
            intent.putExtra("prescriptionId", prescriptionId);
            intent.putExtra("extra_prescription_patient_name", patientName);
            intent.putExtra("EXTRA_COUPONSN", couponSn);
            startActivityForResult(intent, 110);
        }
        // Finishes in both cases, so this screen leaves the stack after a successful save.
        finish();
    }

    @Override
    public void onSaveError() {
        setBusy(false);
    }

    @Override
    public void setBusy(boolean busy) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.mi_activity_visiting_person;
    }

    @Override
    public int getTitleRes() {
        return R.string.main_visiting_person;
    }

}
