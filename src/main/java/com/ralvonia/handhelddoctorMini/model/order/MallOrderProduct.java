/*
 * Holds one product row of an order as strings only, with no logic. The amount and both prices are
 * text, so totals or comparisons need parsing first. MallOrderDetailInfo.ProductListBean extends
 * this class, so a field added here also appears on the detail rows.
 */
package com.ralvonia.handhelddoctorMini.model.order;

/**
 * One product row of an order in the order lists; prices in cents, amount as text.
 */
public class MallOrderProduct {
    private String productName;
    /**
     * actualPrice and ourPrice are two separate price fields, and nothing here derives one from
     * the other.
     */
    private String actualPrice;
    private String packing;
    private String amount;
    private String ourPrice;
    private String productImageUrl;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(String actualPrice) {
        this.actualPrice = actualPrice;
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

    public String getOurPrice() {
        return ourPrice;
    }

    public void setOurPrice(String ourPrice) {
        this.ourPrice = ourPrice;
    }

    public String getProductImageUrl() {
        return productImageUrl;
    }

    public void setProductImageUrl(String productImageUrl) {
        this.productImageUrl = productImageUrl;
    }

}
