/*
 * Holds the reply to sending an invoice by email, with the same four status strings as
 * GetInvoicesUrl. Data is a plain String here rather than a nested object, and each field is
 * exposed only through a getter and setter.
 */
package com.ralvonia.handhelddoctorMini.model.orderdetail;

/**
 * description: 电子发票发送邮件返回数据实体类
 */

public class InvoicesSendEmail {

    private String Succeed;
    private String MsgTime;
    private String ResponseCode;
    private String Msg;
    /**
     * A String here, so no nested fields can be read from it.
     */
    private String Data;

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

    public String getData() {
        return Data;
    }

    public void setData(String Data) {
        this.Data = Data;
    }
}
