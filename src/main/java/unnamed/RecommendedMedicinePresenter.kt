/*
 * Loads one page of recommended medicine records for a target user and passes either the list or a
 * failure to the view. A cancelable progress dialog is shown only on request. Each request is
 * added to a CompositeSubscription that onDestroy clears.
 */
package unnamed

import com.ralvonia.bj.network.impl.Pretreat
import com.ralvonia.handhelddoctorMini.model.health.MiRecommendedMedicineUsedList
import rx.subscriptions.CompositeSubscription

/**
 * description: 最近用药
 */
class RecommendedMedicinePresenter(private var view: RecommendedMedicineContract.View) : RecommendedMedicineContract.Presenter {
    private val subscriptions = CompositeSubscription()

    fun getView(): RecommendedMedicineContract.View {
        return view
    }

    /**
     * Callbacks read the view field when they fire, so a request that is still running reports to
     * the newly set view.
     */
    fun setView(view: RecommendedMedicineContract.View) {
        this.view = view
    }

    /**
     * Null arguments are replaced with defaults (page 1 of 10) before the request, and a null
     * source is sent as an empty string.
     */
    override fun loadMedicines(targetUserId: String?, pageIndex: Int?, size: Int?, source: String?, isShowDialog: Boolean) {
        val call = ApiServices.getMemberApi()
                .getRecommendedMedicineRecords(targetUserId, pageIndex ?: 1, size ?: 10, source ?: "")
                .map { Pretreat.pretreat(it) }
        // Both branches deliver the same callbacks. The only difference is that the true branch
        // binds a cancelable progress dialog.
        val subscription = if (isShowDialog) {
            call.compose(RxProgressDialog.bindCancelable())
                    .subscribe(object : ErrorSubscriber<MiRecommendedMedicineUsedList>() {
                        override fun onNext(recommendedMedicineList: MiRecommendedMedicineUsedList) {
                            view.onListLoaded(recommendedMedicineList)
                        }

                        // The base handling runs first, then onLoadFailed, so the view can end its
                        // loading state.
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.onLoadFailed()
                        }
                    })
        } else {
            call.subscribe(object : ErrorSubscriber<MiRecommendedMedicineUsedList>() {
                override fun onNext(recommendedMedicineList: MiRecommendedMedicineUsedList) {
                    view.onListLoaded(recommendedMedicineList)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.onLoadFailed()
                }
            })
        }

        subscriptions.add(subscription)
    }

    /**
     * clear cancels pending loads but keeps the set usable for later calls.
     */
    override fun onDestroy() {
        subscriptions.clear()
    }


}
