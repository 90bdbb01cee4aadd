/*
 * Maps integer order-status codes to named constants, with unKnow as the fallback.
 */
package com.ralvonia.handhelddoctorMini.model;

public enum MallOrderStatus {
    waitPay(0),
    @Deprecated
    waitAway(1),
    alreadyAway(2),
    alreadyRefund(3),
    alreadyCancel(4),
    misPaid(5),
    waitSend(6),
    waitReceive(7),//待收货
    unKnow(-1);

    private int status;

    MallOrderStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }


    /**
     * Scans values() in declaration order and returns the first match. Any code without a
     * constant, such as 8, yields unKnow.
     */
    public static MallOrderStatus valueOf(int status) {
        for (MallOrderStatus mallOrderStatus : values()) {
            if (mallOrderStatus.getStatus() == status) {
                return mallOrderStatus;
            }
        }
        return unKnow;
    }
}
