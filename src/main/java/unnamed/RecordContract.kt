package unnamed

import com.ralvonia.handhelddoctorMini.model.record.PatientMedicalRecord
import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord

/**
 * The view has separate empty, error and clearList calls, so an empty result need not be reported
 * as an error.
 */
interface RecordContract {

    interface View2 : LoadingView {
        fun showLoading()
        fun showPatientList()
        /**
         * isNewRecord is passed straight through with the record.
         */
        fun showRecordDetail(record:PatientMedicalRecord?,isNewRecord:Boolean)
        fun hideLoading6()
        fun showPatientRecord(history:PatientRecord?)
        fun clearList()
        fun showEmpty()
        fun showError()
    }

    interface Presenter : BasePresenter2 {
        fun savePatientRecord(record:PatientRecord?)
        fun loadPatients(sessionId:String?,recordList:Boolean)
        fun deletePatientRecord(record:PatientRecord?)
        fun searchPatient(keyword:String?)
    }
}
