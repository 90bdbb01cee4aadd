/*
 * Holds the order code returned by a cancel request; null until its setter runs.
 */
package com.ralvonia.handhelddoctorMini.model.orderdetail;

/**
 * Answer of cancelOrder.
 */
public class OrderCancel {
    private String orderCode;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

}
