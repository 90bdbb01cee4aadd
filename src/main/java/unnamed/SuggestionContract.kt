/*
 * Declares the suggestion screen. The view switches among symptom, disease and drug lists, shows
 * symptom and disease tags, and clears cached input. The presenter interface declares record, tip,
 * detail and error callbacks.
 */
package unnamed

import com.ralvonia.handhelddoctorMini.model.suggestion.CommonInputTags
import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord

interface SuggestionContract{
    interface SuggestionPresenter:BasePresenter2{
        fun showRecord(record: PatientRecord?)
        fun showTip(tip:String?)
        fun showRecordDetail(record: PatientRecord?)
        fun showError(tip: String?)
    }

    interface SuggestionView:LoadingView{
        fun showSymptomList()
        fun showDiseaseList()
        /**
         * The only member with a default body, so implementers may leave it out.
         */
        fun showDrugList() {}
        fun showContext()
        fun showSymptomTags(tags:List<CommonInputTags>?)
        fun showDiseaseTags(tags:List<CommonInputTags>?)
        /** The record was saved. */
        fun hideLoading2()
        fun clearViewCache()
        fun showLoading()
    }
}
