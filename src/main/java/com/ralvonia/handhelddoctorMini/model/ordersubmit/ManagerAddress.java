/*
 * Holds a receiving address in the fields the order page uses: receiver, phone, post code, detail
 * and whole address text, and province, city and area each as an id and a name. All values are
 * plain Strings except the default flag, and nothing is validated or derived.
 */
package com.ralvonia.handhelddoctorMini.model.ordersubmit;

/**
 * The receiving address as the order page shows and sends it.
 */
public class ManagerAddress {
    private String addressId;
    /**
     * Two setters, setDefaultAddress and setIsDefaultAddress, write this same field, so either
     * name works for callers or mappers that look for it.
     */
    private boolean isDefaultAddress;
    private String recieverName;
    private String detailAddress;
    /**
     * Stored on its own: nothing here builds it from province, city, area and detailAddress, so
     * changing those parts leaves it as it was.
     */
    private String wholeAddress;
    private String contacePhone;
    private String postCode;
    /**
     * Ids and names per level are separate fields with no link between them; a new id needs its
     * matching name set too.
     */
    private String provinceId;
    private String province;
    private String cityId;
    private String city;
    private String areaId;
    private String area;

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public boolean isDefaultAddress() {
        return isDefaultAddress;
    }

    public void setDefaultAddress(boolean isDefaultAddress) {
        this.isDefaultAddress = isDefaultAddress;
    }

    public void setIsDefaultAddress(boolean isDefaultAddress) {
        this.isDefaultAddress = isDefaultAddress;
    }

    public String getRecieverName() {
        return recieverName;
    }

    public void setRecieverName(String recieverName) {
        this.recieverName = recieverName;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getWholeAddress() {
        return wholeAddress;
    }

    public void setWholeAddress(String wholeAddress) {
        this.wholeAddress = wholeAddress;
    }

    public String getContacePhone() {
        return contacePhone;
    }

    public void setContacePhone(String contacePhone) {
        this.contacePhone = contacePhone;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

}
