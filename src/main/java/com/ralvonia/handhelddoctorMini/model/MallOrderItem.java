package com.ralvonia.handhelddoctorMini.model;

import com.ralvonia.handhelddoctorMini.model.order.NewOrderList;

/**
 * One order of the mall order list (order/info/newOrderList): the list's order row with its
 * prescription flags and the order's pay-type code.
 */
public class MallOrderItem extends NewOrderList {
    private boolean smiFlag;
    private boolean tcmOrder;
    private String payType;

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

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

}
