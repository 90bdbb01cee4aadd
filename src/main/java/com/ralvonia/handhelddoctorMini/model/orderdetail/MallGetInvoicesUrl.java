/*
 * Holds invoice details as four plain String fields with getter and setter pairs and no status
 * wrapper, unlike GetInvoicesUrl, which nests Url and OrdersType under Data.
 */
package com.ralvonia.handhelddoctorMini.model.orderdetail;

/**
 * description: 获取电子发票Url
 */

public class MallGetInvoicesUrl {

    /**
     * All four fields start null, and nothing checks or converts them when they are set.
     */
    private String InvoiceNumber;
    private String Url;
    private String OrdersType;
    private String InvoiceCode;

    public String getOrdersType() {
        return OrdersType;
    }

    public void setOrdersType(String OrdersType) {
        this.OrdersType = OrdersType;
    }


    public String getInvoiceNumber() {
        return InvoiceNumber;
    }

    public void setInvoiceNumber(String InvoiceNumber) {
        this.InvoiceNumber = InvoiceNumber;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public String getInvoiceCode() {
        return InvoiceCode;
    }

    public void setInvoiceCode(String InvoiceCode) {
        this.InvoiceCode = InvoiceCode;
    }
}
