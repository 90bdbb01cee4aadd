package unnamed

import com.ralvonia.handhelddoctorMini.model.electronic.ElectronicMedicalDetails
import com.ralvonia.handhelddoctorMini.model.electronic.ElectronicMedicalPrescriptionDrugInfo

/**
 * The electronic medical record detail screen (ElectronicMedicalRecordDetailsActivity) and its
 * presenter (ElectronicMedicalRecordPresenter).
 */
interface ElectronicRecordContract {

    interface ElectronicRecordView : LoadingView {
        /** The record, loaded by its code. */
        fun showDetails(data: ElectronicMedicalDetails?)

        /** The record, loaded by its inquiry. */
        fun showDetailsRefresh(data: ElectronicMedicalDetails?)

        fun showPrescription(data: ElectronicMedicalPrescriptionDrugInfo?)
        fun showEmailSentToast()
        fun hideRefresh()
        fun showNetworkError()
        fun showEmpty()
        fun dismissDialog()
    }

    interface ElectronicRecordPresenter : BasePresenter2 {
        fun loadDetails(askId: String?, bizCode: String?)
        fun loadJumpDetails(askId: String?)
        fun sendEmail(bizCode: String?, email: String?)
    }
}
