package unnamed

import com.ralvonia.handhelddoctorMini.model.health.PrescriptionBean
import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord

/**
 * Storing the patient and the drug amounts chosen for a prescription (updatePrescriptionInfo).
 */
interface UpdatePrescriptionContract {
    interface UpdatePrescriptionView {
        fun onPrescriptionUpdated(id: String?)
    }

    interface UpdatePrescriptionPresenter : PrescriptionContract.Presenter {
        override fun updatePrescription(prescription: PrescriptionBean?, patientRecord: PatientRecord?, orderId: String?)
    }
}
