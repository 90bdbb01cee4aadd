/*
 * Carries a coupon calculation result: a flag for a coupon entrance plus an activity serial and
 * two prices. All are stored as given, without validation or conversion.
 */
package com.ralvonia.handhelddoctorMini.model;

public class CalculateCouponBean {


    private boolean couponEntrance;
    /**
     * sendActSn : PSXI6B202007241008
     * subsidyPrice : 771
     * totalProductPrice : 662
     */

    private String sendActSn;
    /**
     * Prices are kept as strings, so callers must parse them before doing arithmetic. A null or
     * non-numeric value is passed through unchanged.
     */
    private String subsidyPrice;
    private String totalProductPrice;


    public boolean isCouponEntrance() {
        return couponEntrance;
    }

    public void setCouponEntrance(boolean couponEntrance) {
        this.couponEntrance = couponEntrance;
    }

    public String getSendActSn() {
        return sendActSn;
    }

    public void setSendActSn(String sendActSn) {
        this.sendActSn = sendActSn;
    }

    public String getSubsidyPrice() {
        return subsidyPrice;
    }

    public void setSubsidyPrice(String subsidyPrice) {
        this.subsidyPrice = subsidyPrice;
    }

    public String getTotalProductPrice() {
        return totalProductPrice;
    }

    public void setTotalProductPrice(String totalProductPrice) {
        this.totalProductPrice = totalProductPrice;
    }
}
