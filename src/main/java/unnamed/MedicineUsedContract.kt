/*
 * Pairs a view that shows a recommended-medicine list and hides loading with a presenter that
 * loads it by order, page, size and filter.
 */
package unnamed

import com.ralvonia.handhelddoctorMini.model.health.MiRecommendedMedicineUsedList

interface MedicineUsedContract {

    interface View2{
        fun showMedicineUsed(medicineUsed:MiRecommendedMedicineUsedList?)
        fun hideLoading()
    }

    interface Presenter : BasePresenter2 {
        fun loadMedicineUsed(orderId:String?,currentPage:Int?,pageSize:Int?,filter:String?,isRefreshing:Boolean)
    }
}
