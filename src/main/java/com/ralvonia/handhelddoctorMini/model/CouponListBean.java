/*
 * Represents one coupon held in a list, with activity and coupon serials, business line, status,
 * validity times and amounts. Every field except couponValueMax is a string, including the times
 * and money bounds, so callers must parse them before comparing or doing arithmetic. The getters
 * and setters are ordered differently from the field declarations, but each touches only its own
 * field.
 */
package com.ralvonia.handhelddoctorMini.model;

public class CouponListBean {

    /**
     * actSn : CAX5WX20200720080430
     * applicationCode : MALL_DEFAULT
     * applicationCodeView : 商品,国际铸造
     * bizLine : MALL
     * bizLineScope : PFC_MALL
     * couponDesc : 123
     * couponEndTime : 1596263999000
     * couponMoneyMax : 1
     * couponMoneyMin : 1
     * couponName : 123
     * couponSn : COC5WX20200720080433
     * couponStartTime : 1595404799000
     * couponStatus : NOT_USE
     * couponType : fixedAmount
     * couponValue : 12.00
     * couponValueMax : 0
     * drawTime : 1595204679000
     * useTime : 1595204673000
     */

    private String actSn;
    /**
     * In the sample, applicationCode holds a single value while applicationCodeView lists several,
     * so the two need not correspond one to one.
     */
    private String applicationCode;
    private String applicationCodeView;
    private String bizLine;
    private String bizLineScope;
    private String couponDesc;
    /**
     * Times are strings here but longs in CouponInfoBean, so converting between the two beans
     * needs an explicit parse. The caller must handle a null or non-numeric string.
     */
    private String couponEndTime;
    private String couponMoneyMax;
    private String couponMoneyMin;
    private String couponName;
    /**
     * couponSn and actSn are separate serials, and nothing here checks either for null or format.
     */
    private String couponSn;
    private String couponStartTime;
    /**
     * couponStatus and couponType hold free text. The sample shows word-like codes rather than the
     * int couponType used in CouponInfoBean, so the two types cannot be compared directly.
     */
    private String couponStatus;
    private String couponType;
    private String couponValue;
    /**
     * couponValueMax is the only primitive field, so it reads 0 rather than null when absent.
     */
    private int couponValueMax;
    /**
     * drawTime and useTime are kept as strings and are not checked against each other or against
     * the start and end times.
     */
    private String drawTime;
    private String useTime;

    public int getCouponValueMax() {
        return couponValueMax;
    }

    public void setCouponValueMax(int couponValueMax) {
        this.couponValueMax = couponValueMax;
    }

    public String getDrawTime() {
        return drawTime;
    }

    public void setDrawTime(String drawTime) {
        this.drawTime = drawTime;
    }

    public String getCouponMoneyMax() {
        return couponMoneyMax;
    }

    public void setCouponMoneyMax(String couponMoneyMax) {
        this.couponMoneyMax = couponMoneyMax;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public String getApplicationCodeView() {
        return applicationCodeView;
    }

    public void setApplicationCodeView(String applicationCodeView) {
        this.applicationCodeView = applicationCodeView;
    }

    public String getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(String couponValue) {
        this.couponValue = couponValue;
    }


    public String getCouponSn() {
        return couponSn;
    }

    public void setCouponSn(String couponSn) {
        this.couponSn = couponSn;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getBizLine() {
        return bizLine;
    }

    public void setBizLine(String bizLine) {
        this.bizLine = bizLine;
    }


    public String getCouponMoneyMin() {
        return couponMoneyMin;
    }

    public void setCouponMoneyMin(String couponMoneyMin) {
        this.couponMoneyMin = couponMoneyMin;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public String getCouponDesc() {
        return couponDesc;
    }

    public void setCouponDesc(String couponDesc) {
        this.couponDesc = couponDesc;
    }

    public String getCouponEndTime() {
        return couponEndTime;
    }

    public void setCouponEndTime(String couponEndTime) {
        this.couponEndTime = couponEndTime;
    }

    public String getCouponStatus() {
        return couponStatus;
    }

    public void setCouponStatus(String couponStatus) {
        this.couponStatus = couponStatus;
    }

    public String getActSn() {
        return actSn;
    }

    public void setActSn(String actSn) {
        this.actSn = actSn;
    }

    public String getBizLineScope() {
        return bizLineScope;
    }

    public void setBizLineScope(String bizLineScope) {
        this.bizLineScope = bizLineScope;
    }


    public String getCouponStartTime() {
        return couponStartTime;
    }

    public void setCouponStartTime(String couponStartTime) {
        this.couponStartTime = couponStartTime;
    }

    public String getApplicationCode() {
        return applicationCode;
    }

    public void setApplicationCode(String applicationCode) {
        this.applicationCode = applicationCode;
    }
}
