/*
 * Models, through plain getters and setters, the drug lines of an inquiry grouped by prescription.
 * The outer list holds one ListBean per prescription code, and each ListBean holds its
 * DrugListBean rows. Nothing is computed or checked here. Every field stays null until a setter or
 * a parser fills it. Lists are stored and returned as the same references, so a caller that edits
 * a returned list edits this object.
 */
package com.ralvonia.handhelddoctorMini.model.electronic;

import java.util.List;

/** The drugs of an inquiry's prescriptions (prescription medicalDrugList), one ListBean a prescription. */
public class ElectronicMedicalPrescriptionDrugInfo {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Pairs a prescription code with its drug rows. drugList is null until set, so readers must
     * check it before iterating.
     */
    public static class ListBean {
        private String prescriptionCode;
        private List<DrugListBean> drugList;

        public String getPrescriptionCode() {
            return prescriptionCode;
        }

        public void setPrescriptionCode(String prescriptionCode) {
            this.prescriptionCode = prescriptionCode;
        }

        public List<DrugListBean> getDrugList() {
            return drugList;
        }

        public void setDrugList(List<DrugListBean> drugList) {
            this.drugList = drugList;
        }

        public static class DrugListBean {
            private String productName;
            private String packing;
            /**
             * The amount is text here, unlike the int amount of PrescriptionBean.DrugListBean, so
             * any arithmetic on it must parse it first.
             */
            private String amount;
            private String unit;
            private String desInfo;
            /**
             * dosage and desInfo are two separate strings, and nothing here derives one from the
             * other.
             */
            private String dosage;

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

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public String getDesInfo() {
                return desInfo;
            }

            public void setDesInfo(String desInfo) {
                this.desInfo = desInfo;
            }

            public String getDosage() {
                return dosage;
            }

            public void setDosage(String dosage) {
                this.dosage = dosage;
            }

        }
    }
}
