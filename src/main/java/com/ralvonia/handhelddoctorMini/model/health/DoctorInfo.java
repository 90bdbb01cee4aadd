/*
 * Carries one doctor's profile fields as a plain bean with no logic: text fields for display,
 * numeric ids for the department and the user, and a fee. The doctor's own id is text while
 * departmentId and userId are long, so comparing or passing them between these fields needs a
 * conversion.
 */
package com.ralvonia.handhelddoctorMini.model.health;

/**
 * A doctor's card as search/doctor/doctorBaseDetail sends it.
 */
public class DoctorInfo {
    private String doctorId;
    private String headImg;
    private String realName;
    private String departmentName;
    private String doctorTitle;
    private String hospitalName;
    /**
     * Primitive ids read 0 when never set, so a 0 here cannot be told apart from a missing value.
     */
    private long departmentId;
    private long userId;
    /** From the doctor-patient relation (DoctorInfoFetcher), not from the card itself. */
    private boolean patientIsBindDoctor;
    /**
     * An int that defaults to 0, so an unset fee and a zero fee look the same to readers.
     */
    private int askFee;

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDoctorTitle() {
        return doctorTitle;
    }

    public void setDoctorTitle(String doctorTitle) {
        this.doctorTitle = doctorTitle;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean isPatientIsBindDoctor() {
        return patientIsBindDoctor;
    }

    /**
     * This setter is the only way the flag becomes true; a newly built card reads false.
     */
    public void setPatientIsBindDoctor(boolean patientIsBindDoctor) {
        this.patientIsBindDoctor = patientIsBindDoctor;
    }

    public int getAskFee() {
        return askFee;
    }

    public void setAskFee(int askFee) {
        this.askFee = askFee;
    }
}
