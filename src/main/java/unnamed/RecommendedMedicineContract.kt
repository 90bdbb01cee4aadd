package unnamed

import com.ralvonia.handhelddoctorMini.model.health.MiRecommendedMedicineUsedList

/**
 * The prescriptions recommended to the patient (RecommendedMedicineUsedActivity); the shape of
 * MedicineUsedContract.
 */
interface RecommendedMedicineContract {
    interface View {
        fun onListLoaded(response: MiRecommendedMedicineUsedList?)
        fun onLoadFailed()
    }

    interface Presenter : BasePresenter2 {
        fun loadMedicines(targetUserId: String?, pageIndex: Int?, size: Int?, source: String?, isShowDialog: Boolean)
    }
}
