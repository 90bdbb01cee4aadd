/*
 * Maps integer order status codes to enum constants and back; the int overload of valueOf scans
 * every constant in turn.
 */
package com.ralvonia.handhelddoctorMini.model.orderdetail;

public enum MallOrderStatus {

    //待支付
    waitPay(0),
    //待打包 已废弃
    @Deprecated
    waitAway(1),
    //待发货
    alreadyAway(2),
    //已退款
    alreadyRefund(3),
    //取消
    alreadyCancel(4),
    //妙立付
    misPaid(5),
    //待发货
    waitSend(6),
    //待收货
    waitReceive(7),
    //未知
    unKnow(-1);

    private int status;

    private MallOrderStatus(int status) {

        this.status = status;
    }

    public int getStatus() {

        return status;
    }


    /**
     * The deprecated waitAway still matches code 1; codes with no constant, such as 8, fall back
     * to unKnow, which itself holds -1.
     */
    public static MallOrderStatus valueOf(int mallOrderStatus) {

        for (MallOrderStatus mallOrderStatus1 : MallOrderStatus.values()) {
            if (mallOrderStatus1.getStatus() == mallOrderStatus) {
                return mallOrderStatus1;
            }
        }
        return unKnow;
    }
}
