/*
 * Collects five strings for one prescription: prescription id, patient name, archive id, age as
 * text and sex. It can be filled either through the five-argument constructor or through setters.
 */
package com.ralvonia.handhelddoctorMini.model;

/**
 * 提交合规处方信息
 */

public class UpdateCompliancePrescriptionReq {

    private String prescriptionId;  // 处方单pegasusId
    private String patientName;
    private String archiveId;  // 患者id
    private String ageStr;
    private String sex;


    /**
     * Leaves every field null, so the fields must be filled through the setters.
     */
    public UpdateCompliancePrescriptionReq() {
    }

    /**
     * Parameter order differs from field order: archiveId comes before ageStr and patientName.
     * Positional callers must follow this signature, not the declarations, or values land in the
     * wrong fields.
     */
    public UpdateCompliancePrescriptionReq(String prescriptionId, String archiveId, String ageStr, String patientName, String sex) {
        this.prescriptionId = prescriptionId;
        this.archiveId = archiveId;
        this.ageStr = ageStr;
        this.patientName = patientName;
        this.sex = sex;
    }

    public String getPrescriptionId() {
        return prescriptionId;
    }

    public void setPrescriptionId(String prescriptionId) {
        this.prescriptionId = prescriptionId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }

    public String getAgeStr() {
        return ageStr;
    }

    public void setAgeStr(String ageStr) {
        this.ageStr = ageStr;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
