/*
 * Groups prescriptions under one pack entry: identifiers, rank, pack details and two
 * PrescriptionListBean lists, one current and one snapshot. The sample above shows the nested
 * prescription shape, including use-info entries per product. Flags such as unfold and singlePack
 * are kept as strings. isSingle is a separate boolean that no accessor derives from them.
 */
package com.ralvonia.handhelddoctorMini.model;

import java.util.List;

public class MutUseMedicinalBean {

    /**
     * snapshotList : []
     * id : 1
     * batchCode : 1812291553503
     * rank : 2
     * packId :
     * packName :
     * unfold : 0
     * singlePack : 0
     * prescriptionList : [{"advice":"禁止口服","batchCode":"1812291553503","diagnose":"2-脾胃虚弱","doctorAdv":"","doctorCaution":"","doctorName":"","doctorPhotoUrl":"","doctorTitle":"","doctorId":"","doseUnit":"剂","id":"11638","lessMsg":"","more14":false,"more7":false,"name":"","ninetyMonthDes":"","ok":false,"patientSex":"男", "prescriptionNo":"","reason":"","remark":"","rebate":false,"reviewId":"","times":"","twelveMonthDes":"","useInfoList":[{"batchCode":"1812291553503","description":"塞/人人","hospitalId":"1","id":"59597","productCode":"zls59ym4r89b","productName":"国药准字H21023127","useIndicationAdvice":""},{"batchCode":"1812291553503","description":"塞/人人","hospitalId":"1","id":"59598","productCode":"zls63et8wucb","productName":"国药准字H21023127","useIndicationAdvice":""}],"yms":false}]
     */

    private String id;
    /**
     * The sample repeats this batchCode inside each nested prescription and use-info entry.
     * Nothing in this class makes them agree.
     */
    private String batchCode;
    private String rank;
    private String packId;
    private String packName;
    /**
     * unfold and singlePack appear as 0 in the sample but are strings, so any test against them
     * compares text.
     */
    private String unfold;
    private String singlePack;
    /**
     * Both lists are assigned by reference in their setters and are null until set, so callers
     * should check before iterating.
     */
    private List<PrescriptionListBean> prescriptionList;
    private List<PrescriptionListBean> snapshotList;
    /**
     * isSingle is not among the sample keys. It defaults to false and is changed only through
     * setSingle.
     */
    private boolean isSingle;

    public List<PrescriptionListBean> getSnapshotList() {
        return snapshotList;
    }

    public void setSnapshotList(List<PrescriptionListBean> snapshotList) {
        this.snapshotList = snapshotList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getPackId() {
        return packId;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getUnfold() {
        return unfold;
    }

    public void setUnfold(String unfold) {
        this.unfold = unfold;
    }

    public String getSinglePack() {
        return singlePack;
    }

    public void setSinglePack(String singlePack) {
        this.singlePack = singlePack;
    }

    public List<PrescriptionListBean> getPrescriptionList() {
        return prescriptionList;
    }

    public void setPrescriptionList(List<PrescriptionListBean> prescriptionList) {
        this.prescriptionList = prescriptionList;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public void setSingle(boolean single) {
        isSingle = single;
    }
}
