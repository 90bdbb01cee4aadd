/*
 * Declares the patient-record screen: the view shows a record and symptom tags. The presenter
 * loads the record, saves or creates one from the entered fields, and converts dates between Date
 * and String.
 */
package unnamed

import com.ralvonia.core.account.entity.Sex
import com.ralvonia.handhelddoctorMini.model.suggestion.CommonInputTags
import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord
import java.util.Date

interface PatientRecordContract {

    interface PatientRecordView:LoadingView{
        fun showRecord(record: PatientRecord?)
        fun showSymptomTags(tags:List<CommonInputTags>?)
        fun showLoading()
    }


    interface PatientRecordPresenter : BasePresenter2 {
        fun loadRecord()
        /**
         * Takes the existing record alongside the entered name, mobile, sex, age tag, symptom and
         * other text. isCreate is passed with them.
         */
        fun saveRecord(
                record: PatientRecord?,
                patientName: String?,
                mobile: String?,
                sex: Sex?,
                age: CommonInputTags?,
                symptom: String?,
                other: String?,
                isCreate: Boolean
        )

        /**
         * The two conversions run in opposite directions, and each accepts and returns nullable
         * values.
         */
        fun formatDate(date: Date?): String?
        fun parseDate(date: String?): Date?

        fun createRecord(
                patientName: String?,
                mobile: String?,
                sex: Sex?,
                age: CommonInputTags?,
                symptom: String?,
                other: String?
        )
    }
}
