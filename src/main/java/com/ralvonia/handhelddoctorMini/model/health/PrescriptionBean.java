/*
 * Models a prescription, or a snapshot of one, as a mutable bean with a few boolean checks derived
 * from its own fields. It passes between Android components as a single JSON string that fastjson
 * produces and parses, so the parcel form is exactly the bean's JSON mapping. Drug rows nest as
 * DrugListBean, and each row may carry price tiers as TieredPriceListBean.
 */
package com.ralvonia.handhelddoctorMini.model.health;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * A prescription, or a template snapshot of one (snapshotStatus, snapshotTip), as the prescription
 * endpoints send it. Parcelled as its JSON text.
 */
public class PrescriptionBean implements Parcelable {
    private String id;
    private String prescriptionCode;
    private int snapshotStatus;
    private String snapshotTip;
    private String doctorId;
    private String customerId;
    private String customerName;
    /**
     * sex is an int where 0 counts as missing in isPatientInfoValid, and it reads 0 whenever it
     * was never set.
     */
    private int sex;
    private String ageStr;
    private String archiveId;
    private String diagnosis;
    /**
     * diagnosisList sits beside the single diagnosis string; isMultiplyDiagnosis reads only the
     * list.
     */
    private List<String> diagnosisList;
    private List<DrugListBean> drugList;
    /**
     * price and postagePriceLimit are kept as strings, so comparing them needs parsing first.
     */
    private String price;
    private String postagePriceLimit;
    private int prescriptionType;
    private int prescriptionStatus;
    private int rxStatus;
    /**
     * orderFlag is a boxed Integer and may be null, so unboxing it to int without a null check
     * throws NullPointerException.
     */
    private Integer orderFlag;
    private long lastSecond;
    private int smiFlag;
    private String title;
    private String showTitle;
    private String rxDrug;
    private String applyStatus;
    private String sendTime;
    private String doctorName;
    private String auditedDoctorName;
    private String deptName;
    private String stampUrl;
    private String doctorAdvice;
    private String patientName;
    /**
     * patientSex follows the same 0-as-missing rule as sex, but only isSnapShotPatientInfoValid
     * reads it.
     */
    private int patientSex;
    private String patientAge;
    private String drugAmountEditable;

    /** The drug amounts may be changed by the patient only when the server says "1". */
    public boolean drugAmountEditable() {
        // Calling equals on the literal makes a null field yield false instead of throwing. "1 "
        // with a space or "true" also yield false.
        return "1".equals(drugAmountEditable);
    }

    /** Age, name and a known sex (sex 0 is unknown). */
    public boolean isPatientInfoValid() {
        // TextUtils.isEmpty is true for null and for a zero-length string, so a missing value in
        // any of the three fails the check, while a blank " " still passes. Example: ageStr "30",
        // a non-empty name and sex 0 give false; sex 1 gives true.
        return !(TextUtils.isEmpty(ageStr) || TextUtils.isEmpty(customerName) || sex == 0);
    }

    /** A snapshot carries the patient under patientName/patientAge/patientSex. */
    public boolean isSnapShotPatientInfoValid() {
        // Applies the same rule to the snapshot fields. customerName, ageStr and sex are not read
        // here, so a snapshot that has only those filled fails.
        return !(TextUtils.isEmpty(patientAge) || TextUtils.isEmpty(patientName) || patientSex == 0);
    }

    /** rxStatus 1: prescribed by the doctor (an Rx prescription), not a recommendation. */
    public boolean isDoctorRxStatus() {
        // Any rxStatus other than 1, including the default 0, gives false.
        return rxStatus == 1;
    }

    public boolean isMultiplyDiagnosis() {
        // True only when all three tests hold, checked left to right: prescriptionType is 2, the
        // list is non-null, and the list has at least two entries. Example: type 2 with one
        // diagnosis gives false, type 2 with two gives true, and type 1 with three gives false. A
        // null list stops the test before size() is called.
        return prescriptionType == 2 && diagnosisList != null && diagnosisList.size() > 1;
    }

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

    public int getSnapshotStatus() {
        return snapshotStatus;
    }

    public void setSnapshotStatus(int snapshotStatus) {
        this.snapshotStatus = snapshotStatus;
    }

    public String getSnapshotTip() {
        return snapshotTip;
    }

    public void setSnapshotTip(String snapshotTip) {
        this.snapshotTip = snapshotTip;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAgeStr() {
        return ageStr;
    }

    public void setAgeStr(String ageStr) {
        this.ageStr = ageStr;
    }

    public String getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public List<String> getDiagnosisList() {
        return diagnosisList;
    }

    public void setDiagnosisList(List<String> diagnosisList) {
        this.diagnosisList = diagnosisList;
    }

    public List<DrugListBean> getDrugList() {
        return drugList;
    }

    /**
     * Stores the given list reference without copying, and the getter hands back the same object,
     * so edits made by a caller change this bean.
     */
    public void setDrugList(List<DrugListBean> drugList) {
        this.drugList = drugList;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPostagePriceLimit() {
        return postagePriceLimit;
    }

    public void setPostagePriceLimit(String postagePriceLimit) {
        this.postagePriceLimit = postagePriceLimit;
    }

    public int getPrescriptionType() {
        return prescriptionType;
    }

    public void setPrescriptionType(int prescriptionType) {
        this.prescriptionType = prescriptionType;
    }

    public int getPrescriptionStatus() {
        return prescriptionStatus;
    }

    public void setPrescriptionStatus(int prescriptionStatus) {
        this.prescriptionStatus = prescriptionStatus;
    }

    public int getRxStatus() {
        return rxStatus;
    }

    public void setRxStatus(int rxStatus) {
        this.rxStatus = rxStatus;
    }

    public Integer getOrderFlag() {
        return orderFlag;
    }

    public void setOrderFlag(Integer orderFlag) {
        this.orderFlag = orderFlag;
    }

    public long getLastSecond() {
        return lastSecond;
    }

    public void setLastSecond(long lastSecond) {
        this.lastSecond = lastSecond;
    }

    public int getSmiFlag() {
        return smiFlag;
    }

    public void setSmiFlag(int smiFlag) {
        this.smiFlag = smiFlag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public String getRxDrug() {
        return rxDrug;
    }

    public void setRxDrug(String rxDrug) {
        this.rxDrug = rxDrug;
    }

    public String getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getAuditedDoctorName() {
        return auditedDoctorName;
    }

    public void setAuditedDoctorName(String auditedDoctorName) {
        this.auditedDoctorName = auditedDoctorName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getStampUrl() {
        return stampUrl;
    }

    public void setStampUrl(String stampUrl) {
        this.stampUrl = stampUrl;
    }

    public String getDoctorAdvice() {
        return doctorAdvice;
    }

    public void setDoctorAdvice(String doctorAdvice) {
        this.doctorAdvice = doctorAdvice;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public int getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(int patientSex) {
        this.patientSex = patientSex;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public String getDrugAmountEditable() {
        return drugAmountEditable;
    }

    public void setDrugAmountEditable(String drugAmountEditable) {
        this.drugAmountEditable = drugAmountEditable;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only a string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole bean as one JSON string and ignores flags. fastjson builds that text
        // from the getters, so a field without a getter is left out of the parcel.
        dest.writeString(JSON.toJSONString(this));
    }

    /**
     * Android looks up this public static final field by the name CREATOR to rebuild the bean, so
     * it must keep that name and type.
     */
    public static final Creator<PrescriptionBean> CREATOR = new Creator<PrescriptionBean>() {
        @Override
        public PrescriptionBean createFromParcel(Parcel source) {
            // Reads back the single string written in writeToParcel and parses it into a new bean,
            // so this one read must match that one write. Values come back through the setters, so
            // a field needs both a getter and a setter to survive the round trip.
            return JSON.parseObject(source.readString(), PrescriptionBean.class);
        }

        @Override
        public PrescriptionBean[] newArray(int size) {
            // Per the Parcelable contract, the array comes back with every slot null, for the
            // caller to fill.
            return new PrescriptionBean[size];
        }
    };

    /**
     * One drug line of the prescription. amount is an int while minAmount and maxAmount are
     * strings, so bounds checks must parse those before comparing.
     */
    public static class DrugListBean {
        private int amount;
        private String productId;
        private String productName;
        private String ourPrice;
        private String unit;
        private String packing;
        private String desInfo;
        private String remark;
        private String minAmount;
        private String maxAmount;
        private String tieredPriceFlag;
        /**
         * Price tiers for this drug, null when absent. Each tier pairs a minimum amount with a
         * sale price, both as text.
         */
        private List<TieredPriceListBean> tieredPriceList;
        private String isRxDrug;
        private String needPaper;

        /** A prescription-only drug that needs a paper prescription ("1"). */
        public boolean isRxDrugNeedPaper() {
            // Only the exact string "1" is true; null, "0" or any other text gives false without
            // throwing.
            return "1".equals(needPaper);
        }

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

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getOurPrice() {
            return ourPrice;
        }

        public void setOurPrice(String ourPrice) {
            this.ourPrice = ourPrice;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getPacking() {
            return packing;
        }

        public void setPacking(String packing) {
            this.packing = packing;
        }

        public String getDesInfo() {
            return desInfo;
        }

        public void setDesInfo(String desInfo) {
            this.desInfo = desInfo;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getMinAmount() {
            return minAmount;
        }

        public void setMinAmount(String minAmount) {
            this.minAmount = minAmount;
        }

        public String getMaxAmount() {
            return maxAmount;
        }

        public void setMaxAmount(String maxAmount) {
            this.maxAmount = maxAmount;
        }

        public String getTieredPriceFlag() {
            return tieredPriceFlag;
        }

        public void setTieredPriceFlag(String tieredPriceFlag) {
            this.tieredPriceFlag = tieredPriceFlag;
        }

        public List<TieredPriceListBean> getTieredPriceList() {
            return tieredPriceList;
        }

        public void setTieredPriceList(List<TieredPriceListBean> tieredPriceList) {
            this.tieredPriceList = tieredPriceList;
        }

        public String getIsRxDrug() {
            return isRxDrug;
        }

        public void setIsRxDrug(String isRxDrug) {
            this.isRxDrug = isRxDrug;
        }

        public String getNeedPaper() {
            return needPaper;
        }

        public void setNeedPaper(String needPaper) {
            this.needPaper = needPaper;
        }

        /**
         * Both values are text, so any numeric use of them, such as comparing minAmount with the
         * int amount of a drug line, requires parsing first.
         */
        public static class TieredPriceListBean {
            private String minAmount;
            private String salePrice;

            public String getMinAmount() {
                return minAmount;
            }

            public void setMinAmount(String minAmount) {
                this.minAmount = minAmount;
            }

            public String getSalePrice() {
                return salePrice;
            }

            public void setSalePrice(String salePrice) {
                this.salePrice = salePrice;
            }

        }
    }
}
