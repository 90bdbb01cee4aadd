/*
 * Maps integer refund codes to enum constants and back, through getStatus and the int overload of
 * valueOf.
 */
package com.ralvonia.handhelddoctorMini.model.orderdetail;

public enum MallOrderRefundStatus {

    //退款中
    refundWait(0),
    //退款中
    refundHandle(1),
    //退款完成
    refundDone(2),
    ///退款失败
    refundFail(3),
    //未知
    refundUnKnow(100);

    private int status;

    private MallOrderRefundStatus(int status) {

        this.status = status;
    }

    public int getStatus() {

        return status;
    }


    /**
     * Scans values() in order and returns the constant whose code matches; any other code, such as
     * 7, yields refundUnKnow instead of throwing.
     */
    public static MallOrderRefundStatus valueOf(int mallOrderStatus) {

        for (MallOrderRefundStatus mallOrderRefundStatus : MallOrderRefundStatus.values()) {
            if (mallOrderRefundStatus.getStatus() == mallOrderStatus) {
                return mallOrderRefundStatus;
            }
        }
        return refundUnKnow;
    }
}
