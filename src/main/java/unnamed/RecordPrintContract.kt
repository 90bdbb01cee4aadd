/*
 * Pairs a loading view that hides loading and shows errors with a presenter that loads records.
 */
package unnamed

interface RecordPrintContract {

    interface View2 : LoadingView{
        fun hideLoading8()
        fun showError(message:String?)
    }

    interface Presenter : BasePresenter2 {
        fun loadRecords()
    }
}
