/*
 * Holds a set of medicine records on three levels: an outer holder with a count and a list of
 * records, and each record with its own list of drug entries. Every property is a nullable String
 * or nullable List that starts as null. Each class has only the implicit no-argument constructor,
 * so an instance starts empty and is filled by assigning its properties. No code here reads or
 * checks the values, so numbers, times and flags stay as raw text for callers to parse.
 */
package com.ralvonia.handhelddoctorMini.model.suggestion

class UseMedicinalListBean {
    /**
     * total is text, not a number, so a caller that compares or adds it must parse it first and
     * handle null or non-numeric values.
     */
    var total: String? = null
    var list: List<ListBean>? = null

    /**
     * Declared without inner, so a ListBean holds no reference to an enclosing
     * UseMedicinalListBean and can be created on its own.
     */
    class ListBean {
        var id: String? = null
        var askId: String? = null
        var askInfo: String? = null
        var askTime: String? = null
        var applicationCode: String? = null
        var doctorId: String? = null
        var prescriptionId: String? = null
        var bizCode: String? = null
        var bizSubCode: String? = null
        var prescriptionType: String? = null
        var prescriptionCode: String? = null
        var rxStatus: String? = null
        var prescriptionStatus: String? = null
        var applyFlag: String? = null
        var diagnosis: String? = null
        var doctorAdvice: String? = null
        var rxDrugNum: String? = null
        var diasCodes: String? = null
        var doctorName: String? = null
        var prescriptionSource: String? = null
        var age: String? = null
        var createTime: String? = null
        var updateTime: String? = null
        var ageStr: String? = null
        var sendTime: String? = null
        var sex: String? = null
        var showType: String? = null
        var headImg: String? = null
        var sourceType: String? = null
        var commissionType: String? = null
        var archiveId: String? = null
        var templateId: String? = null
        var customerId: String? = null
        var customerName: String? = null
        var registerFlag: String? = null
        var outTime: String? = null
        var price: String? = null
        var clientVersion: String? = null
        /**
         * Null and an empty list are different states here, so code that loops over the drugs must
         * treat both as having no entries.
         */
        var drugList: List<DrugListBean>? = null

        class DrugListBean {
            var amount: String? = null
            var companyCode: String? = null
            var dese: String? = null
            var desInfo: String? = null
            var extId: String? = null
            var id: String? = null
            var isRxDrug: String? = null
            var prescriptionId: String? = null
            var createTime: String? = null
            var originalPrice: String? = null
            var productId: String? = null
            var productName: String? = null
            var remark: String? = null
            var merchantCode: String? = null
            var manufacturer: String? = null
            var packing: String? = null
            /**
             * ourPrice, marketPrice and originalPrice are strings, so any arithmetic first needs a
             * conversion, which can fail on null or malformed text.
             */
            var ourPrice: String? = null
            var marketPrice: String? = null
            var priceCommission: String? = null
            var tieredPriceFlag: String? = null
            var unit: String? = null
            var takeTime: String? = null
            var dayTime: String? = null
            var usage: String? = null
            var timeUnit: String? = null
            var minAmount: String? = null
            var maxAmount: String? = null
            var updateTime: String? = null
            var connectDrugId: String? = null
            var connectedDrugIds: String? = null
        }
    }
}
