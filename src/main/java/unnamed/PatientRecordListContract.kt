/*
 * Declares a patient record list: the presenter loads, deletes or searches records by keyword, and
 * the view shows one or many records, opens detail, edit, delete, select or share for one, reports
 * errors, answers isListEmpty and supplies a Context.
 */
package unnamed

import android.content.Context
import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord

interface PatientRecordListContract {

    interface View2{
        fun showPatient(history:PatientRecord?)
        fun showError(message:String?)
        fun isListEmpty():Boolean
        fun showPatients(histories:MutableList<PatientRecord>?)
        fun showPatientDetail(history:PatientRecord?)
        fun getContext():Context
        fun showEditPatient(history:PatientRecord?)
        fun showDeletePatient(history:PatientRecord?)
        fun showSelectPatient(history:PatientRecord?)
        fun showSharePatient(history:PatientRecord?)
    }

    interface Presenter : BasePresenter2 {
        fun loadPatient(record:PatientRecord?)
        fun deletePatient(record:PatientRecord?)
        fun searchPatients(keyword:String?)
    }
}
