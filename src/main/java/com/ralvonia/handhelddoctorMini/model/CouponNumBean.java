/*
 * Holds three coupon counts as strings, matching the sample keys above the fields. They are stored
 * as given, so a caller must parse each before arithmetic and handle null. Nothing ties the three
 * counts together.
 */
package com.ralvonia.handhelddoctorMini.model;

public class CouponNumBean {

    /**
     * couponNum : 3
     * noCouponNum : 0
     * askCouponNum : 0
     */

    private String couponNum;
    private String noCouponNum;
    private String askCouponNum;

    public String getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(String couponNum) {
        this.couponNum = couponNum;
    }

    public String getNoCouponNum() {
        return noCouponNum;
    }

    public void setNoCouponNum(String noCouponNum) {
        this.noCouponNum = noCouponNum;
    }

    public String getAskCouponNum() {
        return askCouponNum;
    }

    public void setAskCouponNum(String askCouponNum) {
        this.askCouponNum = askCouponNum;
    }
}
