/*
 * Describes one coupon offer as a flat record whose field names match the keys in the sample above
 * the fields. Start and end times are longs, amounts are mostly strings, and the type, limit and
 * max values are ints, so related quantities come in mixed forms. No field is derived from another
 * and no accessor validates. Each getter or setter reads or writes one field directly.
 */
package com.ralvonia.handhelddoctorMini.model;

public class CouponInfoBean {

    /**
     * applicationCode : MALL_DEFAULT,TRIP_CASTING
     * applicationCodeView : 商品,国际铸造
     * couponDesc : 123
     * couponEndTime : 1596263999000
     * couponMoneyMin : 1
     * couponName : 123
     * couponStartTime : 1595404799000
     * couponType : 1
     * couponValue : 12.00
     * couponValueMax : 1
     * limitDay : 0
     * limitType : 0
     * receivable : true
     * sendActSn : CAX5WX20200720080430
     */

    private String applicationCode;
    /**
     * The sample holds comma-separated lists in both applicationCode and this field, so one string
     * may carry several entries. Nothing here splits them.
     */
    private String applicationCodeView;
    private String couponDesc;
    /**
     * Times are longs here but strings in CouponListBean, so moving a value between the two beans
     * needs an explicit conversion.
     */
    private long couponEndTime;
    private String couponMoneyMin;
    private String couponName;
    private long couponStartTime;
    private int couponType;
    /**
     * couponValue is a string while couponValueMax is an int, so comparing them needs a parse
     * first.
     */
    private String couponValue;
    private int couponValueMax;
    /**
     * limitDay and limitType are plain ints that default to 0, and no method here interprets them.
     */
    private int limitDay;
    private int limitType;
    /**
     * A primitive boolean, so receivable reads false when never set rather than null.
     */
    private boolean receivable;
    private String sendActSn;

    public String getApplicationCode() {
        return applicationCode;
    }

    public void setApplicationCode(String applicationCode) {
        this.applicationCode = applicationCode;
    }

    public String getApplicationCodeView() {
        return applicationCodeView;
    }

    public void setApplicationCodeView(String applicationCodeView) {
        this.applicationCodeView = applicationCodeView;
    }

    public String getCouponDesc() {
        return couponDesc;
    }

    public void setCouponDesc(String couponDesc) {
        this.couponDesc = couponDesc;
    }

    public long getCouponEndTime() {
        return couponEndTime;
    }

    public void setCouponEndTime(long couponEndTime) {
        this.couponEndTime = couponEndTime;
    }

    public String getCouponMoneyMin() {
        return couponMoneyMin;
    }

    public void setCouponMoneyMin(String couponMoneyMin) {
        this.couponMoneyMin = couponMoneyMin;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public long getCouponStartTime() {
        return couponStartTime;
    }

    public void setCouponStartTime(long couponStartTime) {
        this.couponStartTime = couponStartTime;
    }

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public String getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(String couponValue) {
        this.couponValue = couponValue;
    }

    public int getCouponValueMax() {
        return couponValueMax;
    }

    public void setCouponValueMax(int couponValueMax) {
        this.couponValueMax = couponValueMax;
    }

    public int getLimitDay() {
        return limitDay;
    }

    public void setLimitDay(int limitDay) {
        this.limitDay = limitDay;
    }

    public int getLimitType() {
        return limitType;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    public boolean isReceivable() {
        return receivable;
    }

    public void setReceivable(boolean receivable) {
        this.receivable = receivable;
    }

    public String getSendActSn() {
        return sendActSn;
    }

    public void setSendActSn(String sendActSn) {
        this.sendActSn = sendActSn;
    }


}
