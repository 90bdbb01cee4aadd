/*
 * Pairs a medical record detail view, told of load start, completion, errors, details, share
 * details, prescription loading and drug info, with a presenter that loads details by order id and
 * loads or cancels a prescription.
 */
package unnamed

import com.ralvonia.handhelddoctorMini.model.electronic.ElectronicMedicalDetails
import com.ralvonia.handhelddoctorMini.model.electronic.ElectronicMedicalPrescriptionDrugInfo

interface ElectronicMedicalRecordContract {

    interface View2 : LoadingView{
        fun onLoadStart()
        fun showDetails(response:ElectronicMedicalDetails?)
        fun onLoadComplete()
        fun onLoadError()
        fun showPrintButton()
        fun showShareDetails(response:ElectronicMedicalDetails?)
        fun showPrescriptionLoading()
        fun showDrugInfo(response:ElectronicMedicalPrescriptionDrugInfo?)
    }

    interface Presenter : BasePresenter2 {
        fun loadDetails(orderId:String?)
        fun loadPrescriptionDrug(orderNumber:String?,patientId:String?)
        fun cancelPrescription(orderNumber:String?,patientId:String?)
    }
}
