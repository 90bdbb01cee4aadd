/*
 * Holds one saved delivery address: who receives it, two phone strings, the free-text street
 * address, zip code, and province, city and region each stored as a separate code and name. Every
 * field is a plain String except the default flag, and no setter checks or normalises its value.
 * Being Serializable, an instance can be written with Java serialization as a whole object.
 */
package com.ralvonia.handhelddoctorMini.model.ordersubmit;

import java.io.Serializable;

/**
 * A receiving address of deliveryAddresses; consigneePhone2 is the masked phone the server shows.
 */
public class MallReceiveAddress implements Serializable {
    private String id;
    /**
     * Read through isIsDefault and written through setIsDefault; going by these accessor names,
     * bean tools see the property as isDefault.
     */
    private boolean isDefault;
    private String consignee;
    /**
     * Kept apart from consigneePhone2; setting one never updates the other, so code that edits the
     * number must decide which one to change.
     */
    private String consigneePhone;
    private String consigneePhone2;
    private String customArea;
    private String deliveryAddress;
    private String zipCode;
    /**
     * Each area level is a code and a name in two independent fields; nothing keeps them matched,
     * so changing a code without its name leaves them out of step.
     */
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    private String regionCode;
    private String regionName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public void setConsigneePhone(String consigneePhone) {
        this.consigneePhone = consigneePhone;
    }

    public String getConsigneePhone2() {
        return consigneePhone2;
    }

    public void setConsigneePhone2(String consigneePhone2) {
        this.consigneePhone2 = consigneePhone2;
    }

    public String getCustomArea() {
        return customArea;
    }

    public void setCustomArea(String customArea) {
        this.customArea = customArea;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

}
