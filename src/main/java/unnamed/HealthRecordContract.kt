package unnamed

import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord

/**
 * The health record home (HealthRecordActivity) and its presenter (PatientRecordPresenter3).
 */
interface HealthRecordContract {

    interface View {
        /** Fills the patient header. */
        fun showRecord(patientRecord: PatientRecord?)

        /** Shows the record with tab 0 (health information) or 1 (medical records); null: empty state. */
        fun showRecordAndSwitchTab(patientRecord: PatientRecord?, targetTab: Int)

        fun onRecordLoaded(patientRecord: PatientRecord?)

        /** Loading the record failed. */
        fun showLoading()

        fun hideLoading()

        fun showLoadError()
    }

    interface Presenter : BasePresenter2 {
        fun loadRecordAndSwitchTab(recordId: String?, reloadInfoCard: Boolean)

        fun loadDefaultRecord()
    }
}
