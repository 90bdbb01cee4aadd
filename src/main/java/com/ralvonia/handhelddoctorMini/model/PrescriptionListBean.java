/*
 * Plain bean for one entry of a suggested-prescription list. It carries the batch it belongs to,
 * the doctor, a name and sex, diagnosis and advice text, its codes and a list of usage lines.
 * Every field is a string except useInfoList. Nothing checks or converts the values, and every
 * field starts null.
 */
package com.ralvonia.handhelddoctorMini.model;

import java.util.List;

/**
 * One suggested prescription (or template snapshot) of a batch or pack; shareCode is the prescription's or snapshot's code, branchPrescriptionType "1" marks a snapshot to apply for.
 */
public class PrescriptionListBean {
    private String id;
    private String batchCode;
    /**
     * advice and doctorAdv are separate fields, each read and set on its own.
     */
    private String advice;
    private String diagnose;
    private String doctorAdv;
    /**
     * The three doctor fields are kept apart; nothing here keeps them consistent with each other.
     */
    private String doctorName;
    private String doctorId;
    private String doctorTitle;
    private String doseUnit;
    private String name;
    private String patientSex;
    /**
     * prescriptionNo, shareCode and prescriptionCodeNew are three independent strings; none is
     * derived from another.
     */
    private String prescriptionNo;
    private String remark;
    private String shareCode;
    private String prescriptionCodeNew;
    /**
     * The value is compared as text, so only the string "1" counts. A number 1 from elsewhere must
     * become "1" before it is set.
     */
    private String branchPrescriptionType;
    /**
     * Null until set; each element pairs a product name with its description.
     */
    private List<UseInfo> useInfoList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public String getAdvice() {
        return advice;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public String getDiagnose() {
        return diagnose;
    }

    public void setDiagnose(String diagnose) {
        this.diagnose = diagnose;
    }

    public String getDoctorAdv() {
        return doctorAdv;
    }

    public void setDoctorAdv(String doctorAdv) {
        this.doctorAdv = doctorAdv;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorTitle() {
        return doctorTitle;
    }

    public void setDoctorTitle(String doctorTitle) {
        this.doctorTitle = doctorTitle;
    }

    public String getDoseUnit() {
        return doseUnit;
    }

    public void setDoseUnit(String doseUnit) {
        this.doseUnit = doseUnit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    public String getPrescriptionNo() {
        return prescriptionNo;
    }

    public void setPrescriptionNo(String prescriptionNo) {
        this.prescriptionNo = prescriptionNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public String getPrescriptionCodeNew() {
        return prescriptionCodeNew;
    }

    public void setPrescriptionCodeNew(String prescriptionCodeNew) {
        this.prescriptionCodeNew = prescriptionCodeNew;
    }

    public String getBranchPrescriptionType() {
        return branchPrescriptionType;
    }

    public void setBranchPrescriptionType(String branchPrescriptionType) {
        this.branchPrescriptionType = branchPrescriptionType;
    }

    public List<UseInfo> getUseInfoList() {
        return useInfoList;
    }

    public void setUseInfoList(List<UseInfo> useInfoList) {
        // Keeps the caller's list itself, not a copy.
        this.useInfoList = useInfoList;
    }

    /**
     * One usage line: a product name and its description, both plain strings.
     */
    public static class UseInfo {
        private String productName;
        private String description;

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
