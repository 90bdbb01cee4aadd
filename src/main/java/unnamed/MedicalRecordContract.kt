package unnamed

import com.ralvonia.handhelddoctorMini.model.record.MiElectronicMedicalRecord

/**
 * View and presenter pair for the medical record list. showRecords replaces the list, while
 * appendRecords adds to it alongside finishLoadMore.
 */
interface MedicalRecordContract {

    interface MedicalRecordView : LoadingView ,BusyListener,ViewStateListener {
        fun showLoading()
        fun showError(message:String?,errorCode:Int?)
        fun showRecords(records:MutableList<MiElectronicMedicalRecord>?)
        fun hideLoading5()
        fun appendRecords(records:MutableList<MiElectronicMedicalRecord>?)
        fun setRefreshEnabled(enabled:Boolean)
        fun finishRefresh()
        fun finishLoadMore()
        fun showNoData()
    }

    interface Presenter : BasePresenter2 {
        fun loadRecords(recordId:String?)
        /**
         * Both arguments are nullable, so a save may arrive without content or patient id.
         */
        fun saveRecord(content:String?,patientId:String?)
        fun deleteRecord(deleteUrl:String?)
        fun requestRecordDetail(recordId:String?)
    }
}
