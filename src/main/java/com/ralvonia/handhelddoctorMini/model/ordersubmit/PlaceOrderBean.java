/*
 * Holds the result of placing an order: the order code, a prescription code, the payment type, and
 * order status and type as Strings. It is Serializable, so the whole object can be passed on with
 * Java serialization.
 */
package com.ralvonia.handhelddoctorMini.model.ordersubmit;

import java.io.Serializable;

/**
 * Answer of placeOrder (a JSON string in the envelope); handed to the pay and success pages.
 */
public class PlaceOrderBean implements Serializable {
    private String ordersCode;
    private String prescriptionCode;
    /**
     * The only int field; when the source omits it the value stays 0, which cannot be told apart
     * from a sent 0.
     */
    private int paymentType;
    private String orderStatus;
    private String ordersType;

    public String getOrdersCode() {
        return ordersCode;
    }

    public void setOrdersCode(String ordersCode) {
        this.ordersCode = ordersCode;
    }

    public String getPrescriptionCode() {
        return prescriptionCode;
    }

    public void setPrescriptionCode(String prescriptionCode) {
        this.prescriptionCode = prescriptionCode;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrdersType() {
        return ordersType;
    }

    public void setOrdersType(String ordersType) {
        this.ordersType = ordersType;
    }

}
