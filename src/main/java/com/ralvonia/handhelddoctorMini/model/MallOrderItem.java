package com.ralvonia.handhelddoctorMini.model;

import com.ralvonia.handhelddoctorMini.model.order.MallOrderProduct;
import java.util.List;

/**
 * One order of the mall order list (order/info/newOrderList); totalPrice in cents, payType the order's pay-type code.
 */
public class MallOrderItem {
    private String createTime;
    private String orderStatusStr;
    private int orderStatus;
    private List<MallOrderProduct> orderProducts;
    private String totalPrice;
    private boolean smiFlag;
    private boolean tcmOrder;
    private String orderCode;
    private String payType;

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

    public boolean isSmiFlag() {
        return smiFlag;
    }

    public void setSmiFlag(boolean smiFlag) {
        this.smiFlag = smiFlag;
    }

    public boolean isTcmOrder() {
        return tcmOrder;
    }

    public void setTcmOrder(boolean tcmOrder) {
        this.tcmOrder = tcmOrder;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

}
