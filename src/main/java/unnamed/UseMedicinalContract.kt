/*
 * Pairs a medication view that shows a detail, a status with an error flag, a list or an error
 * with a presenter that loads by suggestion or by url and type.
 */
package unnamed

import android.content.Context
import com.ralvonia.handhelddoctorMini.model.MutUseMedicinalBean

interface UseMedicinalContract {

    interface UseMedicinalView : LoadingView{
        fun getContext():Context
        fun showDetail(detail:String?,suggestId:String?)
        fun showStatus(statusDetail:String?,error:Boolean)
        fun showMedicinalList(list:MutableList<MutUseMedicinalBean>?)
        fun showError(message:String?)
    }

    interface Presenter : BasePresenter2 {
        fun loadMedicinal(medicinalSuggest:String?)
        fun loadMedicinalList(url:String?,type:String?)
    }
}
