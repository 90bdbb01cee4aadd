package unnamed

import com.ralvonia.handhelddoctorMini.model.PrescriptionPack

interface PrescriptionContract {
    interface PrescriptionView {
        fun showPrescription(prescription: PrescriptionPack?)
        fun showError(error: String?)
    }

    interface PrescriptionPresenter: BasePresenter2 {
        /**
         * The self flag goes with the id. The result returns through showPrescription or
         * showError.
         */
        fun loadPrescription(prescriptionId: String?, self: Boolean)
    }


}
