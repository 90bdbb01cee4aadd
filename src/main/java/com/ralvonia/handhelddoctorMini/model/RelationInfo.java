/*
 * Holds an ask fee as a string and whether the patient is bound to a doctor. The flag defaults to
 * false when unset, and the fee must be parsed before arithmetic.
 */
package com.ralvonia.handhelddoctorMini.model;

public class RelationInfo {

    /**
     * askFee : 30
     * patientIsBindDoctor : false
     */

    private String askFee;
    private boolean patientIsBindDoctor;

    public String getAskFee() {
        return askFee;
    }

    public void setAskFee(String askFee) {
        this.askFee = askFee;
    }

    public boolean isPatientIsBindDoctor() {
        return patientIsBindDoctor;
    }

    public void setPatientIsBindDoctor(boolean patientIsBindDoctor) {
        this.patientIsBindDoctor = patientIsBindDoctor;
    }
}
