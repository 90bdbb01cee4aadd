/*
 * Builds the request body for a prescription update, either through the all-fields constructor or
 * through the no-argument constructor followed by setters. Its drug rows carry only a product id
 * and an amount, so rows from PrescriptionBean.DrugListBean must be converted one by one rather
 * than passed in.
 */
package com.ralvonia.handhelddoctorMini.model.health;

import java.util.List;

/**
 * The body of updatePrescriptionInfo: the identifier, the diagnosis, the patient and (when editable) the drug amounts.
 */
public class UpdatePrescription {
    private String prescriptionId;
    private String diagnosis;
    private String archiveId;
    private String ageStr;
    private String customerName;
    /**
     * sex is a String here but an int in PrescriptionBean, so copying it over needs a conversion,
     * such as 1 to "1".
     */
    private String sex;
    private List<DrugListBean> drugList;

    public UpdatePrescription() {
    }

    /**
     * Six of the seven parameters are Strings in a row, so swapped arguments still compile; keep
     * the order prescriptionId, diagnosis, archiveId, ageStr, customerName, sex. The list is
     * stored as given, without a copy.
     */
    public UpdatePrescription(String prescriptionId, String diagnosis, String archiveId, String ageStr, String customerName, String sex, List<DrugListBean> drugList) {
        this.prescriptionId = prescriptionId;
        this.diagnosis = diagnosis;
        this.archiveId = archiveId;
        this.ageStr = ageStr;
        this.customerName = customerName;
        this.sex = sex;
        this.drugList = drugList;
    }

    public String getPrescriptionId() {
        return prescriptionId;
    }

    public void setPrescriptionId(String prescriptionId) {
        this.prescriptionId = prescriptionId;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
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

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public List<DrugListBean> getDrugList() {
        return drugList;
    }

    public void setDrugList(List<DrugListBean> drugList) {
        this.drugList = drugList;
    }

    public static class DrugListBean {
        /**
         * Reads 0 if never set, so an unset amount is sent as 0.
         */
        private int amount;
        private String productId;

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }
    }
}
