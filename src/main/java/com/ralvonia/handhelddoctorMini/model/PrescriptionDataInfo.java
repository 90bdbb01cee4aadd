/*
 * Plain bean for the prescription record a scanned code resolves to, keeping its id, codes and
 * status as strings.
 */
package com.ralvonia.handhelddoctorMini.model;

/**
 * The prescription a scanned prescription code stands for.
 */
public class PrescriptionDataInfo {
    private String id;
    private String prescriptionCode;
    private String snapshotCode;
    /**
     * The status is text, so checks against it are string comparisons and any value received is
     * accepted.
     */
    private String prescriptionStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrescriptionCode() {
        return prescriptionCode;
    }

    public void setPrescriptionCode(String prescriptionCode) {
        this.prescriptionCode = prescriptionCode;
    }

    public String getSnapshotCode() {
        return snapshotCode;
    }

    public void setSnapshotCode(String snapshotCode) {
        this.snapshotCode = snapshotCode;
    }

    public String getPrescriptionStatus() {
        return prescriptionStatus;
    }

    public void setPrescriptionStatus(String prescriptionStatus) {
        this.prescriptionStatus = prescriptionStatus;
    }
}
