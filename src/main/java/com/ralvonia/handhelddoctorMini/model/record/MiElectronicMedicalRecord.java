/*
 * Holds one medical record summary: the doctor, hospital and department, the chief complaint and
 * diagnosis, when it was created, and two identifier strings, medicalHistoryCode and askId. Plain
 * getters and setters, with no checking.
 */
package com.ralvonia.handhelddoctorMini.model.record;

/** One row of the electronic medical record list (medicalHistory/listMedicalHistory). */
public class MiElectronicMedicalRecord {
    private String doctorName;
    private String doctorHospitalName;
    private String departmentName;
    /**
     * A primitive long, so a missing time reads as 0; its unit is whatever the source sends, and
     * any display must convert it.
     */
    private long createTime;
    private String chiefComplaint;
    private String diagnosis;
    /**
     * Two separate identifiers kept as Strings; they are never compared with or derived from each
     * other here.
     */
    private String medicalHistoryCode;
    private String askId;

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorHospitalName() {
        return doctorHospitalName;
    }

    public void setDoctorHospitalName(String doctorHospitalName) {
        this.doctorHospitalName = doctorHospitalName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getChiefComplaint() {
        return chiefComplaint;
    }

    public void setChiefComplaint(String chiefComplaint) {
        this.chiefComplaint = chiefComplaint;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getMedicalHistoryCode() {
        return medicalHistoryCode;
    }

    public void setMedicalHistoryCode(String medicalHistoryCode) {
        this.medicalHistoryCode = medicalHistoryCode;
    }

    public String getAskId() {
        return askId;
    }

    public void setAskId(String askId) {
        this.askId = askId;
    }

}
