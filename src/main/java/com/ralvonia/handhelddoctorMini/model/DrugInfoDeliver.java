/*
 * Pairs a product id with an amount, both held as strings.
 */
package com.ralvonia.handhelddoctorMini.model;

/**
 * One drug and the amount chosen, sent to the coupon calculation.
 */
public class DrugInfoDeliver {
    private String productId;
    /**
     * The amount is text, so a value such as "2" is passed on exactly as given and never checked
     * as a number.
     */
    private String amount;

    public DrugInfoDeliver() {
    }

    public DrugInfoDeliver(String productId, String amount) {
        this.productId = productId;
        this.amount = amount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
