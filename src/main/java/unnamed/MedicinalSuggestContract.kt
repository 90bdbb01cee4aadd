/*
 * Pairs a suggestion view with a presenter that either fetches a detail by suggestion id or takes
 * an already loaded detail and patient record. showSuggestDetail needs a non-null detail, though
 * loadSuggest accepts a null one.
 */
package unnamed

import com.ralvonia.handhelddoctorMini.model.suggestion.MedicinalSuggestDetailInfo
import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord

interface MedicinalSuggestContract {

    interface View2 : LoadingView{
        fun showLoading()
        fun showSuggestDetail(detail:MedicinalSuggestDetailInfo,record:PatientRecord?)
        fun showError(message:String?)
        fun showMessage(message:String?)
    }

    interface Presenter : BasePresenter2 {
        fun loadSuggest(suggest:MedicinalSuggestDetailInfo?,simpleRecord:PatientRecord?)
        fun loadSuggestDetail(suggestId:String?)
    }
}
