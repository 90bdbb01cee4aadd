/*
 * Declares two view contracts and a presenter for patient and medical records. View2 covers
 * loading, the patient list, record detail with a new-record flag, clearing, empty and error
 * states; the presenter loads a patient record or a medical record, the latter with an editable
 * flag, and saves either.
 */
package unnamed

import com.ralvonia.handhelddoctorMini.model.record.PatientMedicalRecord
import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord

interface RecordContract {

    interface View2 : LoadingView {
        fun showLoading()
        fun showPatientList()
        fun showRecordDetail(record:PatientMedicalRecord?,isNewRecord:Boolean)
        fun hideLoading6()
        fun showPatientRecord(history:PatientRecord?)
        fun clearList()
        fun showEmpty()
        fun showError()
    }

    /**
     * The health information list (HealthInfoFragment): a record's rows loaded, saved or failed.
     */
    interface View {
        fun onPatientRecordLoaded(patientRecord: PatientRecord?)
        fun onMedicalRecordLoaded(record: PatientMedicalRecord?, listEmpty: Boolean)
        fun onLoadError()
        fun onSaveSuccess()
        /**
         * These three callbacks default to empty bodies, so save errors and delete outcomes pass
         * silently unless overridden.
         */
        fun onSaveError() {}
        fun onDeleteSuccess() {}
        fun onDeleteError() {}
        fun onLoadFinish()
        fun onLoadStart()
        fun refreshData()
        fun onNoData()
        fun onNetworkError()
    }

    interface Presenter : BasePresenter2 {
        fun loadPatientRecord(recordId: String?)
        fun loadMedicalRecord(recordId: String?, isEditable: Boolean)
        fun savePatientRecord(record:PatientRecord?)
        fun saveMedicalRecord(record: PatientRecord?)
    }
}
