/*
 * Declares two view contracts for medical record lists and one presenter. MedicalRecordView covers
 * loading, coded errors, shown or appended records, refresh and load-more ends and an empty state;
 * View adds empty-state text and image plus email-sent and removal callbacks. The presenter
 * refreshes or pages by keyword, sends a PDF and deletes a record.
 */
package unnamed

import com.ralvonia.handhelddoctorMini.model.record.MiElectronicMedicalRecord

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

    /**
     * The electronic medical record list (MedicalRecordFragment) as ElectronicRecordListPresenter
     * drives it: showError is the no-network state, setRefreshEnabled(true) means no more pages.
     */
    interface View : ViewStateListener {
        fun showError()
        fun setRecords(records: List<MiElectronicMedicalRecord>?)
        fun appendRecords(records: List<MiElectronicMedicalRecord>?)
        fun showEmptyState(noDataMsg: String?, drawableId: Int?)
        fun showLoadError()
        fun showProgress(isShow: Boolean)
        fun setRefreshEnabled(enabled: Boolean)
        fun showEmailSent()
        fun removeRecord()
        /**
         * Both error callbacks default to doing nothing, so an implementer that does not override
         * them shows no feedback on a failed send or delete.
         */
        fun onSendError() {}
        fun onDeleteError() {}
        fun onLoadMore()
    }

    interface Presenter : BasePresenter2 {
        fun refresh(keyword: String?)
        fun loadMore(keyword: String?)
        fun sendPdf(recordId: String?, pdfId: String?)
        fun deleteRecord(recordId: String?)
    }
}
