/*
 * Holds one order summary for a list screen: creation time, status, code, total and product rows,
 * reusing MallOrderProduct for the rows. It has plain getters and setters only, and the product
 * list is kept and returned by reference.
 */
package com.ralvonia.handhelddoctorMini.model.order;

import java.util.List;

/**
 * One order of the order list (order/info/newOrderList); totalPrice in cents.
 */
public class NewOrderList {
    private String createTime;
    /**
     * The status exists both as text and as an int. They are set independently, so nothing keeps
     * them in step.
     */
    private String orderStatusStr;
    private int orderStatus;
    private List<MallOrderProduct> orderProducts;
    /**
     * Text, so any sum or comparison needs parsing.
     */
    private String totalPrice;
    private String orderCode;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOrderStatusStr() {
        return orderStatusStr;
    }

    public void setOrderStatusStr(String orderStatusStr) {
        this.orderStatusStr = orderStatusStr;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public List<MallOrderProduct> getOrderProducts() {
        return orderProducts;
    }

    public void setOrderProducts(List<MallOrderProduct> orderProducts) {
        this.orderProducts = orderProducts;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

}
