/*
 * Plain data holder. Values go in through the all-fields constructor or the setters and come out
 * unchanged through the getters; nothing checks, converts or copies them.
 */
package com.ralvonia.handhelddoctorMini.model;

import com.ralvonia.handhelddoctorMini.model.health.PrescriptionBean;

import java.util.List;

/**
 * The body of an application for a prescription from a template snapshot (the patient, the note for the doctor and the snapshot's drugs).
 */
public class ApplyForPrescription {
    private String ageView;
    private String msg;
    private String patientId;
    private String customerId;
    private String name;
    private String sex;
    private String diagnosis;
    private String snapshotCode;
    private String doctorName;
    /**
     * Reuses PrescriptionBean's drug entry type, so a snapshot's drug list can be passed in
     * without conversion.
     */
    private List<PrescriptionBean.DrugListBean> drugList;

    /**
     * Leaves every field null; values are then set through the setters.
     */
    public ApplyForPrescription() {
    }

    /**
     * Arguments follow the field order. Every argument but drugList is a String, so swapping two
     * of them still compiles and goes unnoticed.
     */
    public ApplyForPrescription(String ageView, String msg, String patientId, String customerId, String name, String sex, String diagnosis, String snapshotCode, String doctorName, List<PrescriptionBean.DrugListBean> drugList) {
        this.ageView = ageView;
        this.msg = msg;
        this.patientId = patientId;
        this.customerId = customerId;
        this.name = name;
        this.sex = sex;
        this.diagnosis = diagnosis;
        this.snapshotCode = snapshotCode;
        this.doctorName = doctorName;
        this.drugList = drugList;
    }

    public String getAgeView() {
        return ageView;
    }

    public void setAgeView(String ageView) {
        this.ageView = ageView;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getSnapshotCode() {
        return snapshotCode;
    }

    public void setSnapshotCode(String snapshotCode) {
        this.snapshotCode = snapshotCode;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public List<PrescriptionBean.DrugListBean> getDrugList() {
        return drugList;
    }

    public void setDrugList(List<PrescriptionBean.DrugListBean> drugList) {
        // Stores the given list itself, so later changes to the caller's list show here too.
        this.drugList = drugList;
    }
}
