package com.ralvonia.handhelddoctorMini.model;

/**
 * The answer to a scanned doctor code: the batch of suggested prescriptions made for the patient.
 */
public class ScanAppQrcodeInfo {
    private String batchCode;
    private String doctorId;

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }
}
