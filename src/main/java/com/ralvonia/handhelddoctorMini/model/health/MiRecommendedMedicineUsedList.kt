package com.ralvonia.handhelddoctorMini.model.health

/**
 * One page of the prescriptions recommended to the patient (prescription/patientRx/record).
 */
class MiRecommendedMedicineUsedList {
    var total: Int = 0
    var list: List<ListInfo>? = null

    class ListInfo {
        var id: String? = null
        var headImg: String? = null
        var doctorName: String? = null
        var sendTime: Long = 0
        var prescriptionClass: String? = null
        var smiFlag: Int = 0
        var rxDrug: String? = null
        var prescriptionStatus: String? = null
        var status: String? = null
        var newPrescriptionCode: String? = null
        var sourceCode: String? = null
        var drugList: List<Drug>? = null
    }

    class Drug {
        var productName: String? = null
        var packing: String? = null
    }
}
