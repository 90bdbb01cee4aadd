/*
 * Holds the full detail of one order as a mutable bean: status, prices, logistics, payment, remark
 * and invoice data, with nested beans for the product rows, the receiving address, the invoice and
 * the disease course. Product rows reuse MallOrderProduct's fields through ProductListBean, and
 * the invoice reuses SureInvoiceBean.OrdersInvoiceEntityBean's fields through OrderInvoiceBean, so
 * changes in those parents reach these nested types. No field is derived from another. Every value
 * is stored and returned as set, and lists and nested objects are held by reference.
 */
package com.ralvonia.handhelddoctorMini.model.orderdetail;

import com.ralvonia.handhelddoctorMini.model.SureInvoiceBean;
import com.ralvonia.handhelddoctorMini.model.order.MallOrderProduct;

import java.util.List;

/**
 * Order detail of order/info/v/orderDetail; prices in cents, countdown in seconds.
 */
public class MallOrderDetailInfo {
    private String orderId;
    private String orderStatusStr;
    /**
     * orderStatus and orderStatusStr are independent; updating one does not touch the other.
     */
    private int orderStatus;
    /**
     * The order-level TCM flag, read through both isTcmOrder and getIsTcmOrder. Each
     * ProductListBean has its own separate tcmOrder, which this field does not update.
     */
    private boolean tcmOrder;
    /**
     * Rows use ProductListBean rather than MallOrderProduct directly, so each row also carries its
     * own tcmOrder flag.
     */
    private List<ProductListBean> productList;
    private String originType;
    /**
     * Null until set, so readers of the services or the promotion must check it first.
     */
    private MallDiseaseCourse diseaseCourse;
    /**
     * An int that reads 0 when never set, so an absent refund status cannot be told apart from 0.
     */
    private int refundStatus;
    private String shipped;
    /**
     * bdOrder reads false when never set.
     */
    private boolean bdOrder;
    /**
     * All price fields here are strings, so any sum or comparison of them needs parsing first.
     */
    private String totalPrice;
    private String productPrice;
    private String transportPrice;
    private String couponValue;
    private String ordersType;
    private String logisticsInfo;
    private String logisticsTime;
    /**
     * Null until set; callers must check it before reading the address fields.
     */
    private RecieveAddressBean recieveAddress;
    private String createTime;
    private String payTypeStr;
    private String payTime;
    private String remark;
    /**
     * invoice is a plain string kept apart from orderInvoice, and nothing here keeps the two
     * consistent.
     */
    private String invoice;
    private OrderInvoiceBean orderInvoice;
    private String otherOrderCode;
    /**
     * countdown is text, so a timer built on it must parse it and handle a null or non-numeric
     * value.
     */
    private String countdown;
    private String payType;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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

    public boolean isTcmOrder() {
        return tcmOrder;
    }

    public void setTcmOrder(boolean tcmOrder) {
        this.tcmOrder = tcmOrder;
    }

    public List<ProductListBean> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductListBean> productList) {
        this.productList = productList;
    }

    public String getOriginType() {
        return originType;
    }

    public void setOriginType(String originType) {
        this.originType = originType;
    }

    public MallDiseaseCourse getDiseaseCourse() {
        return diseaseCourse;
    }

    public void setDiseaseCourse(MallDiseaseCourse diseaseCourse) {
        this.diseaseCourse = diseaseCourse;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    public String getShipped() {
        return shipped;
    }

    public void setShipped(String shipped) {
        this.shipped = shipped;
    }

    public boolean isBdOrder() {
        return bdOrder;
    }

    public void setBdOrder(boolean bdOrder) {
        this.bdOrder = bdOrder;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getTransportPrice() {
        return transportPrice;
    }

    public void setTransportPrice(String transportPrice) {
        this.transportPrice = transportPrice;
    }

    public String getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(String couponValue) {
        this.couponValue = couponValue;
    }

    public String getOrdersType() {
        return ordersType;
    }

    public void setOrdersType(String ordersType) {
        this.ordersType = ordersType;
    }

    public String getLogisticsInfo() {
        return logisticsInfo;
    }

    public void setLogisticsInfo(String logisticsInfo) {
        this.logisticsInfo = logisticsInfo;
    }

    public String getLogisticsTime() {
        return logisticsTime;
    }

    public void setLogisticsTime(String logisticsTime) {
        this.logisticsTime = logisticsTime;
    }

    public RecieveAddressBean getRecieveAddress() {
        return recieveAddress;
    }

    public void setRecieveAddress(RecieveAddressBean recieveAddress) {
        this.recieveAddress = recieveAddress;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPayTypeStr() {
        return payTypeStr;
    }

    public void setPayTypeStr(String payTypeStr) {
        this.payTypeStr = payTypeStr;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getInvoice() {
        return invoice;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public OrderInvoiceBean getOrderInvoice() {
        return orderInvoice;
    }

    public void setOrderInvoice(OrderInvoiceBean orderInvoice) {
        this.orderInvoice = orderInvoice;
    }

    public String getOtherOrderCode() {
        return otherOrderCode;
    }

    public void setOtherOrderCode(String otherOrderCode) {
        this.otherOrderCode = otherOrderCode;
    }

    public String getCountdown() {
        return countdown;
    }

    public void setCountdown(String countdown) {
        this.countdown = countdown;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    /** Same flag as isTcmOrder, under the name the order fragment reads. */
    public boolean getIsTcmOrder() {
        // Adds no state of its own; setTcmOrder is the only way to change what it returns.
        return tcmOrder;
    }

    /** A product row of the detail: the list's product row and the order's TCM flag. */
    public static class ProductListBean extends MallOrderProduct {
        /**
         * Separate from the outer order's tcmOrder. Each row's flag is false until set, and
         * nothing copies the order's value into it.
         */
        private boolean tcmOrder;

        public boolean isTcmOrder() {
            return tcmOrder;
        }

        public void setTcmOrder(boolean tcmOrder) {
            this.tcmOrder = tcmOrder;
        }

    }

    /**
     * The delivery contact: a name, a phone number and an address line, all text and null until
     * set.
     */
    public static class RecieveAddressBean {
        private String recieveName;
        private String telephone;
        private String detailAddress;

        public String getRecieveName() {
            return recieveName;
        }

        public void setRecieveName(String recieveName) {
            this.recieveName = recieveName;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getDetailAddress() {
            return detailAddress;
        }

        public void setDetailAddress(String detailAddress) {
            this.detailAddress = detailAddress;
        }

    }

    /** The order's invoice: the invoice fields of the invoice page, and the e-mail it is sent to. */
    public static class OrderInvoiceBean extends SureInvoiceBean.OrdersInvoiceEntityBean {
        /**
         * The only field OrderInvoiceBean adds; the rest are inherited from
         * SureInvoiceBean.OrdersInvoiceEntityBean.
         */
        private String consigneeEmail;

        public String getConsigneeEmail() {
            return consigneeEmail;
        }

        public void setConsigneeEmail(String consigneeEmail) {
            this.consigneeEmail = consigneeEmail;
        }

    }

}
