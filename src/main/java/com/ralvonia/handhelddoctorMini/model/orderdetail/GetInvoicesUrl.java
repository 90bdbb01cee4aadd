/*
 * Holds a response with four status strings (Succeed, MsgTime, ResponseCode, Msg) and a nested
 * DataBean carrying Url and OrdersType. Each field is reached only through its own getter and
 * setter pair, so any code that fills it by property name relies on these accessor names.
 */
package com.ralvonia.handhelddoctorMini.model.orderdetail;

/**
 * description: 获取电子发票Url
 */

public class GetInvoicesUrl {

    private String Succeed;
    private String MsgTime;
    private String ResponseCode;
    private String Msg;
    /**
     * Stays null until setData is called, so callers reading getData().getUrl() must check for
     * that first.
     */
    private DataBean Data;

    public String getSucceed() {
        return Succeed;
    }

    public void setSucceed(String Succeed) {
        this.Succeed = Succeed;
    }

    public String getMsgTime() {
        return MsgTime;
    }

    public void setMsgTime(String MsgTime) {
        this.MsgTime = MsgTime;
    }

    public String getResponseCode() {
        return ResponseCode;
    }

    public void setResponseCode(String ResponseCode) {
        this.ResponseCode = ResponseCode;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Static nested class, so it can be created without an outer GetInvoicesUrl instance.
     */
    public static class DataBean {

        private String Url;
        private String OrdersType;

        public String getUrl() {
            return Url;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }

        public String getOrdersType() {
            return OrdersType;
        }

        public void setOrdersType(String OrdersType) {
            this.OrdersType = OrdersType;
        }
    }
}
