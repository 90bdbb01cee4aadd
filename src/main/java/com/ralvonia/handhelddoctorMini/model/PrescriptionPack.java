/*
 * Wraps a prescription pack response: a message, an integer response code, a doctor id, a push
 * flag held as a string, and the PrescriptionDataInfo payload. Every accessor reads or writes one
 * field directly.
 */
package com.ralvonia.handhelddoctorMini.model;

public class PrescriptionPack {
    private String packMsg;
    /**
     * packResponseCode is a primitive int, so an absent code reads as 0. The class gives no
     * meaning to particular codes.
     */
    private int packResponseCode;
    private String doctorId;
    /**
     * The push flag is a string, so callers compare text rather than a boolean.
     */
    private String isPushPrescription;
    private PrescriptionDataInfo prescriptionData;

    public String getPackMsg() {
        return packMsg;
    }

    public void setPackMsg(String packMsg) {
        this.packMsg = packMsg;
    }

    public int getPackResponseCode() {
        return packResponseCode;
    }

    public void setPackResponseCode(int packResponseCode) {
        this.packResponseCode = packResponseCode;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getIsPushPrescription() {
        return isPushPrescription;
    }

    public void setIsPushPrescription(String isPushPrescription) {
        this.isPushPrescription = isPushPrescription;
    }

    public PrescriptionDataInfo getPrescriptionData() {
        return prescriptionData;
    }

    public void setPrescriptionData(PrescriptionDataInfo prescriptionData) {
        this.prescriptionData = prescriptionData;
    }
}
