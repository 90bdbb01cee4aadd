/*
 * Wraps one order invoice entry in a single field, matching the nested sample above. The static
 * nested OrdersInvoiceEntityBean holds consignee name and type, content, tip, invoice type and
 * taxpayer number. All of these are strings, even where the sample shows numbers, so callers must
 * parse type codes themselves.
 */
package com.ralvonia.handhelddoctorMini.model;

public class SureInvoiceBean {

    /**
     * ordersInvoiceEntity : {"consigneeName":"","consigneeType":0,"content":"双黄连真王","invoiceTip":"小程序_订单详情...","invoiceType":0,"taxPayerNumber":""}
     */

    private OrdersInvoiceEntityBean ordersInvoiceEntity;

    /**
     * Returns null until setOrdersInvoiceEntity is called, so callers must check before reading
     * nested fields.
     */
    public OrdersInvoiceEntityBean getOrdersInvoiceEntity() {
        return ordersInvoiceEntity;
    }

    public void setOrdersInvoiceEntity(OrdersInvoiceEntityBean ordersInvoiceEntity) {
        this.ordersInvoiceEntity = ordersInvoiceEntity;
    }

    /**
     * Static, so instances can be created without an outer SureInvoiceBean.
     */
    public static class OrdersInvoiceEntityBean {
        /**
         * consigneeName :
         * consigneeType : 0
         * content : 双黄连真王
         * invoiceTip : 小程序_订单详情...
         * invoiceType : 0
         * taxPayerNumber :
         */

        private String consigneeName;
        /**
         * consigneeType and invoiceType appear as 0 in the sample but are strings here. A
         * comparison against 0 therefore needs a parse or a string match, and an empty string
         * would fail a numeric parse.
         */
        private String consigneeType;
        private String content;
        private String invoiceTip;
        private String invoiceType;
        private String taxPayerNumber;

        public String getInvoiceTip() {
            return invoiceTip;
        }

        public void setInvoiceTip(String invoiceTip) {
            this.invoiceTip = invoiceTip;
        }

        public String getTaxPayerNumber() {
            return taxPayerNumber;
        }

        public void setTaxPayerNumber(String taxPayerNumber) {
            this.taxPayerNumber = taxPayerNumber;
        }

        public String getConsigneeName() {
            return consigneeName;
        }

        public void setConsigneeName(String consigneeName) {
            this.consigneeName = consigneeName;
        }

        public String getInvoiceType() {
            return invoiceType;
        }

        public void setInvoiceType(String invoiceType) {
            this.invoiceType = invoiceType;
        }

        public String getConsigneeType() {
            return consigneeType;
        }

        public void setConsigneeType(String consigneeType) {
            this.consigneeType = consigneeType;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }


    }
}
