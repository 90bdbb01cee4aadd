/*
 * Plain bean for one full medical record. It holds patient identity, department and doctor, the
 * history sections, vital signs, examination and diagnosis text, and the record's own code plus a
 * prescription code. Every field except createTime is a string that starts null. createTime is a
 * long that starts at 0, so a record that never sets it reads as 0 rather than as missing.
 */
package com.ralvonia.handhelddoctorMini.model.electronic;

/** An electronic medical record in full (getMedicalHistoryExtByCode / ByAsk); sex "1" is male. */
public class ElectronicMedicalDetails {
    private String id;
    /**
     * A primitive long, so an absent value cannot be told apart from 0; its unit is whatever the
     * sender uses.
     */
    private long createTime;
    private String name;
    private String sex;
    /**
     * Age is kept as text; nothing here computes it from a birth date.
     */
    private String ageView;
    private String departmentName;
    private String doctorName;
    /**
     * The history sections are free text, each read and set independently of the others.
     */
    private String chiefComplaint;
    private String illnessHistory;
    private String previousHistory;
    private String menstruationHistory;
    private String marriageHistory;
    private String familyDisHis;
    /**
     * Vital signs are strings, not numbers. A reading such as 36.5, or an empty value, arrives
     * unchanged, and any arithmetic needs parsing first.
     */
    private String temperature;
    private String heartRate;
    /**
     * Blood pressure comes as two separate strings. Joining them, for example 120 and 80 into
     * 120/80, is left to the reader.
     */
    private String highPressure;
    private String lowPressure;
    /**
     * otherCheck and auxiliaryCheck are separate free-text examination notes.
     */
    private String otherCheck;
    private String auxiliaryCheck;
    private String diagnosis;
    private String treatmentOptions;
    /**
     * The record's own code and the linked prescription's code, both plain strings that may be
     * null.
     */
    private String medicalHistoryCode;
    private String prescriptionCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns 0 when the value was never set.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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

    public String getAgeView() {
        return ageView;
    }

    public void setAgeView(String ageView) {
        this.ageView = ageView;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getChiefComplaint() {
        return chiefComplaint;
    }

    public void setChiefComplaint(String chiefComplaint) {
        this.chiefComplaint = chiefComplaint;
    }

    public String getIllnessHistory() {
        return illnessHistory;
    }

    public void setIllnessHistory(String illnessHistory) {
        this.illnessHistory = illnessHistory;
    }

    public String getPreviousHistory() {
        return previousHistory;
    }

    public void setPreviousHistory(String previousHistory) {
        this.previousHistory = previousHistory;
    }

    public String getMenstruationHistory() {
        return menstruationHistory;
    }

    public void setMenstruationHistory(String menstruationHistory) {
        this.menstruationHistory = menstruationHistory;
    }

    public String getMarriageHistory() {
        return marriageHistory;
    }

    public void setMarriageHistory(String marriageHistory) {
        this.marriageHistory = marriageHistory;
    }

    public String getFamilyDisHis() {
        return familyDisHis;
    }

    public void setFamilyDisHis(String familyDisHis) {
        this.familyDisHis = familyDisHis;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }

    public String getHighPressure() {
        return highPressure;
    }

    public void setHighPressure(String highPressure) {
        this.highPressure = highPressure;
    }

    public String getLowPressure() {
        return lowPressure;
    }

    public void setLowPressure(String lowPressure) {
        this.lowPressure = lowPressure;
    }

    public String getOtherCheck() {
        return otherCheck;
    }

    public void setOtherCheck(String otherCheck) {
        this.otherCheck = otherCheck;
    }

    public String getAuxiliaryCheck() {
        return auxiliaryCheck;
    }

    public void setAuxiliaryCheck(String auxiliaryCheck) {
        this.auxiliaryCheck = auxiliaryCheck;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getTreatmentOptions() {
        return treatmentOptions;
    }

    public void setTreatmentOptions(String treatmentOptions) {
        this.treatmentOptions = treatmentOptions;
    }

    public String getMedicalHistoryCode() {
        return medicalHistoryCode;
    }

    public void setMedicalHistoryCode(String medicalHistoryCode) {
        this.medicalHistoryCode = medicalHistoryCode;
    }

    public String getPrescriptionCode() {
        return prescriptionCode;
    }

    public void setPrescriptionCode(String prescriptionCode) {
        this.prescriptionCode = prescriptionCode;
    }

}
