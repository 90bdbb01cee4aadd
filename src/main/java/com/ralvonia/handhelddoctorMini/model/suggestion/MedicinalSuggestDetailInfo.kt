/*
 * Holds the detail of one prescription suggestion as mutable, nullable fields, with its drugs as
 * nested line items. Two helper checks read these fields to decide how diagnoses are shown and
 * whether the patient details are complete.
 */
package com.ralvonia.handhelddoctorMini.model.suggestion

import android.text.TextUtils

class MedicinalSuggestDetailInfo {
    var id: String? = null
    var prescriptionCode: String? = null
    var drugList: List<DrugListBean>? = null
    var title: String? = ""
    var statusName: String? = null
    var deptName: String? = null
    var customerId: String? = null
    var customerName: String? = null
    var sex: String? = null
    var ageStr: String? = null
    var archiveId: String? = null
    var diagnosisList: List<String>? = null
    var diagnosis: String? = null
    var price: String? = null
    var doctorId: String? = null
    var doctorName: String? = null
    var auditedDoctorName: String? = null
    var dispensingDoctorName: String? = null
    var stampUrl: String? = null
    var createTime: String? = null
    var updateTime: String? = null
    var lastSecond: String? = null
    var sendTime: String? = null
    var doctorAdvice: String? = null
    var headImg: String? = null
    var drugAmountEditable: String? = null
    var prescriptionStatus: String? = null
    var prescriptionSource: String? = null
    var prescriptionType: String? = null
    var askId: String? = null
    var askInfo: String? = null
    var askTime: String? = null
    var clientVersion: String? = null
    /**
     * Unlike most fields, this starts as "0" rather than null.
     */
    var orderFlag: String? = "0"
    var showTitle: String?= null

    /**
     * True only when prescriptionType is exactly "2" and diagnosisList holds at least two entries.
     * For example, type "2" with two diagnoses gives true, while one diagnosis or a null list
     * gives false.
     */
    fun isMultiplyDiagnosis() = prescriptionType == "2" && diagnosisList != null && diagnosisList!!.size > 1

    /**
     * False if ageStr or customerName is null or empty, or if sex is exactly "0". A null sex still
     * passes.
     */
    fun isPatientInfoValid() = !(TextUtils.isEmpty(ageStr) || TextUtils.isEmpty(customerName) || "0" == sex)

    /**
     * One drug line of the prescription, where even amounts and prices are kept as nullable text.
     */
    class DrugListBean {
        var prescriptionId: String? = null
        var productId: String? = null
        var productName: String? = null
        var prescriptionCode: String? = null
        var amount: String? = null
        var unit: String? = null
        var marketPrice: String? = null
        var ourPrice: String? = null
        var packing: String? = null
        var desInfo: String? = null
        var remark: String? = null
        var manufacturer: String? = null
        var dosage: String? = null

    }
}
