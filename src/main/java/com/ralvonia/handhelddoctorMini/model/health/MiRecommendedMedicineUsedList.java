/*
 * Models one page of recommended prescriptions: total is a separate count, and list holds the rows
 * on this page. Each ListInfo carries its doctor, its status texts and a list of Drug entries with
 * a name and a packing. Because total is its own field, it need not equal list.size(), so paging
 * code should compare the two rather than assume either. All lists are kept and returned by
 * reference with no copying, and unset fields stay null or 0.
 */
package com.ralvonia.handhelddoctorMini.model.health;

import java.util.List;

/**
 * One page of the prescriptions recommended to the patient (prescription/patientRx/record).
 */
public class MiRecommendedMedicineUsedList {
    private int total;
    private List<ListInfo> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ListInfo> getList() {
        return list;
    }

    public void setList(List<ListInfo> list) {
        this.list = list;
    }

    /**
     * One recommended prescription. Its three code-like strings (id, newPrescriptionCode,
     * sourceCode) are independent fields, and nothing here ties them together.
     */
    public static class ListInfo {
        private String id;
        private String headImg;
        private String doctorName;
        /**
         * A long here, while PrescriptionBean keeps sendTime as a String, so moving a value
         * between the two needs a conversion.
         */
        private long sendTime;
        private String prescriptionClass;
        /**
         * An int flag that reads 0 when the field is never set.
         */
        private int smiFlag;
        private String rxDrug;
        /**
         * prescriptionStatus and status are two separate strings; setting one leaves the other
         * unchanged.
         */
        private String prescriptionStatus;
        private String status;
        private String newPrescriptionCode;
        private String sourceCode;
        private List<Drug> drugList;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public long getSendTime() {
            return sendTime;
        }

        public void setSendTime(long sendTime) {
            this.sendTime = sendTime;
        }

        public String getPrescriptionClass() {
            return prescriptionClass;
        }

        public void setPrescriptionClass(String prescriptionClass) {
            this.prescriptionClass = prescriptionClass;
        }

        public int getSmiFlag() {
            return smiFlag;
        }

        public void setSmiFlag(int smiFlag) {
            this.smiFlag = smiFlag;
        }

        public String getRxDrug() {
            return rxDrug;
        }

        public void setRxDrug(String rxDrug) {
            this.rxDrug = rxDrug;
        }

        public String getPrescriptionStatus() {
            return prescriptionStatus;
        }

        public void setPrescriptionStatus(String prescriptionStatus) {
            this.prescriptionStatus = prescriptionStatus;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getNewPrescriptionCode() {
            return newPrescriptionCode;
        }

        public void setNewPrescriptionCode(String newPrescriptionCode) {
            this.newPrescriptionCode = newPrescriptionCode;
        }

        public String getSourceCode() {
            return sourceCode;
        }

        public void setSourceCode(String sourceCode) {
            this.sourceCode = sourceCode;
        }

        public List<Drug> getDrugList() {
            return drugList;
        }

        public void setDrugList(List<Drug> drugList) {
            this.drugList = drugList;
        }
    }

    /**
     * Declared beside ListInfo rather than inside it, so refer to it as
     * MiRecommendedMedicineUsedList.Drug. It keeps only a name and a packing text.
     */
    public static class Drug {
        private String productName;
        private String packing;

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getPacking() {
            return packing;
        }

        public void setPacking(String packing) {
            this.packing = packing;
        }
    }
}
