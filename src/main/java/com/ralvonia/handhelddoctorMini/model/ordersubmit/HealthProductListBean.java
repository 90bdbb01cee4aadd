/*
 * Holds one product entry: catalog fields such as codes, names, images and several int price
 * values, plus four fields for on-screen state. The catalog fields are plain getter and setter
 * pairs. The state fields (number, selected, isTitleItem, des) carry fastjson's
 * JSONField(serialize = false), so fastjson leaves them out when it turns the object into JSON,
 * while code can still read and write them. One instance can therefore serve both as a list row
 * and as the data sent back, without the local state appearing in the output.
 */
package com.ralvonia.handhelddoctorMini.model.ordersubmit;

import com.alibaba.fastjson.annotation.JSONField;

public class HealthProductListBean {

    private String classCode;
    private String commonTitle;
    private String dosage;
    private String img100;
    private String img180;
    private String img320;
    /**
     * mainProductCode is an int while productCode is a String, so the two cannot be compared
     * directly without conversion.
     */
    private int mainProductCode;
    private String manufacturer;
    /**
     * Prices are stored as int, so they hold whole numbers only; the getters return them
     * unchanged, and no method here combines or totals them.
     */
    private int marketPrice;
    private int ourPrice;
    private String packing;
    private int prescriptionType;
    private String productCode;
    private String productName;
    private int productStatusType;
    private int purchasePrice;
    private String unit;
    private int priceCommission;
    /**
     * priceCommission and priceSale are declared apart from the other prices but are serialized
     * like them, since they have no JSONField annotation.
     */
    private int priceSale;

    private String mobilephoneUrl;


    @JSONField(serialize = false)
    private int number;//数量
    @JSONField(serialize = false)
    private boolean selected;//选中
    @JSONField(serialize = false)
    private boolean isTitleItem;
    @JSONField(serialize = false)
    private String des;

    public String getMobilephoneUrl() {
        return mobilephoneUrl;
    }

    public void setMobilephoneUrl(String mobilephoneUrl) {
        this.mobilephoneUrl = mobilephoneUrl;
    }

    public int getPriceCommission() {
        return priceCommission;
    }

    public void setPriceCommission(int priceCommission) {
        this.priceCommission = priceCommission;
    }

    public int getPriceSale() {
        return priceSale;
    }

    public void setPriceSale(int priceSale) {
        this.priceSale = priceSale;
    }

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public String getCommonTitle() {
        return commonTitle;
    }

    public void setCommonTitle(String commonTitle) {
        this.commonTitle = commonTitle;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getImg100() {
        return img100;
    }

    public void setImg100(String img100) {
        this.img100 = img100;
    }

    public String getImg180() {
        return img180;
    }

    public void setImg180(String img180) {
        this.img180 = img180;
    }

    public String getImg320() {
        return img320;
    }

    public void setImg320(String img320) {
        this.img320 = img320;
    }

    public int getMainProductCode() {
        return mainProductCode;
    }

    public void setMainProductCode(int mainProductCode) {
        this.mainProductCode = mainProductCode;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public int getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(int marketPrice) {
        this.marketPrice = marketPrice;
    }

    public int getOurPrice() {
        return ourPrice;
    }

    public void setOurPrice(int ourPrice) {
        this.ourPrice = ourPrice;
    }

    public String getPacking() {
        return packing;
    }

    public void setPacking(String packing) {
        this.packing = packing;
    }

    public int getPrescriptionType() {
        return prescriptionType;
    }

    public void setPrescriptionType(int prescriptionType) {
        this.prescriptionType = prescriptionType;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductStatusType() {
        return productStatusType;
    }

    public void setProductStatusType(int productStatusType) {
        this.productStatusType = productStatusType;
    }

    public int getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(int purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isTitleItem() {
        return isTitleItem;
    }

    /**
     * Assigns the field without a this. prefix, which works because the parameter is named
     * titleItem and does not shadow isTitleItem.
     */
    public void setTitleItem(boolean titleItem) {
        isTitleItem = titleItem;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
