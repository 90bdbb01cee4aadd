/*
 * Pairs a view that shows, places at an index or removes patient records with a presenter that
 * loads them all or by session id and action flag.
 */
package unnamed

import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord

interface PatientRecordActionContract {

    interface View2{
        fun showRecord(record:PatientRecord?)
        fun showLoading()
        fun hideLoading()
        fun showRecordAt(record:PatientRecord?,targetIndex:Int)
        fun showEmpty()
        fun removeRecord(record:PatientRecord?)
    }

    interface Presenter : BasePresenter2 {
        fun loadRecordsBy(sessionId:String?,action:Boolean)
        fun loadRecords()
    }
}
