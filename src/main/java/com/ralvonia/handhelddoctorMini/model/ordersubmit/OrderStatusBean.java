/*
 * Wraps an order's code, status and type, maps the type string to a numeric status and a display
 * label, and carries the three strings through a Parcel in the order ordersCode, orderStatus,
 * orderType.
 */
package com.ralvonia.handhelddoctorMini.model.ordersubmit;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class OrderStatusBean implements Parcelable{

    private String ordersCode;
    private String orderStatus;
    private String orderType;

    public String getOrdersCode() {
        return ordersCode;
    }

    public void setOrdersCode(String ordersCode) {
        this.ordersCode = ordersCode;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * True for a null or empty orderType, for "canceled", and for any type string not listed in
     * getStatus, since all of these yield 8.
     */
    public boolean getIsCanceledOrder() {
        return getStatus() == 8;
    }

    public int getStatus() {
        // Checked first because a switch on a null String throws NullPointerException; null and an
        // empty string are both treated as canceled.
        if (TextUtils.isEmpty(orderType)) {
            return 8;
        } else {
            // Codes run 0 to 4, then 6 and 8; 5 and 7 are never returned. Example: "waitEvaluate"
            // gives 3.
            switch (orderType) {
                case "waitPay":
                    return 0;
                case "waitDelivery":
                    return 1;
                case "waitReceiving":
                    return 2;
                case "waitEvaluate":
                    return 3;
                case "completeTransaction":
                    return 4;
                case "refundCompleteTransaction":
                    return 6;
                // "canceled" falls through to default, so it and unrecognised types share 8.
                case "canceled":
                default:
                    return 8;
            }
        }
    }

    public String getStatusTips() {
        if (TextUtils.isEmpty(this.orderType)) {
            return "已取消";
        } else {
            // This local hides the orderStatus field, which this method never reads; the label
            // depends only on orderType, and unrecognised types keep this starting label, the same
            // one used for "canceled".
            String orderStatus = "已取消";
            switch (this.orderType) {
                case "waitPay":
                    orderStatus = "待付款";
                    break;
                case "waitDelivery":
                    orderStatus = "待发货";
                    break;
                case "waitReceiving":
                    orderStatus = "待收货";
                    break;
                case "waitEvaluate":
                    orderStatus = "待评价";
                    break;
                case "completeTransaction":
                    orderStatus = "交易完成";
                    break;
                case "refundCompleteTransaction":
                    orderStatus = "退款交易完成";
                    break;
                case "canceled":
                    orderStatus = "已取消";
                    break;
                default:
                    break;
            }

            return orderStatus;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ordersCode);
        dest.writeString(this.orderStatus);
        dest.writeString(this.orderType);
    }

    public OrderStatusBean() {
    }

    protected OrderStatusBean(Parcel in) {
        this.ordersCode = in.readString();
        this.orderStatus = in.readString();
        this.orderType = in.readString();
    }

    public static final Parcelable.Creator<OrderStatusBean> CREATOR = new Parcelable.Creator<OrderStatusBean>() {
        @Override
        public OrderStatusBean createFromParcel(Parcel source) {
            return new OrderStatusBean(source);
        }

        @Override
        public OrderStatusBean[] newArray(int size) {
            return new OrderStatusBean[size];
        }
    };
}
