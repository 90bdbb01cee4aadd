/*
 * Loads the coupon list from the coupon API with a fixed third argument "0", ten items per page,
 * and feeds it to the view. loadCoupons resets to page 1 and replaces the shown list; loadMore
 * moves to the next page and appends. Each response passes through Pretreat.pretreat, then
 * updateHasMore, and then the view's refresh is finished. All requests share one
 * CompositeSubscription that onDestroy unsubscribes. The page counter only moves forward through
 * loadMore, so it relies on loadCoupons having reset it.
 */
package unnamed

import com.ralvonia.bj.network.impl.Pretreat
import com.ralvonia.core.context.ContextManager
import rx.subscriptions.CompositeSubscription

class CouponHistoryPresenter(val view: CouponHistoryContract.CouponHistoryView) : CouponHistoryContract.CouponHistoryPresenter {

    private val subscriptions by lazy {
        CompositeSubscription()
    }

    private var page = 1
    private val pageSize = 10

    override fun onDestroy() {
        subscriptions.unsubscribe()
    }

    /**
     * Passes true to view.setRefreshing when the page came back short: 7 items against pageSize 10
     * gives true, and exactly 10 gives false.
     */
    private fun updateHasMore(readSize: Int) {
        val noNext = readSize < pageSize
        view.setRefreshing(noNext)
    }

    override fun loadCoupons() {
        if (!NetworkUtil.hasNetworkConnected(ContextManager.getContext())) {
            view.showContent()
            view.finishRefresh()
            return
        }
        page = 1

        var subscription =
            ApiServices.getCouponApi().listEffectiveCouponBase(pageSize, page, "0")
                .map(Pretreat::pretreat)
                .subscribe({
                    updateHasMore(it.size)

                    view.showCoupons(it)
                    view.showEmpty()
                    // showEmpty runs after every successful first-page load; an empty result also
                    // calls showRetry.
                    if (it.size <= 0) {
                        view.showRetry()
                    }
                    view.finishRefresh()
                }, object : ErrorSubscriber2() {
                    override fun onError(userResponseException: UserResponseException) {
                        view.showContent()
                        view.finishRefresh()
                    }
                })
        subscriptions.add(subscription)

    }


    override fun loadMore() {
        var subscription =
            ApiServices.getCouponApi().listEffectiveCouponBase(pageSize, ++page, "0")
                .map(Pretreat::pretreat)
                .subscribe({
                    updateHasMore(it.size)
                    view.appendCoupons(it)
                    view.finishRefresh()
                }, object : ErrorSubscriber2() {
                    override fun onError(userResponseException: UserResponseException) {
                        // Undoes the ++page so the next loadMore asks for the same page again: a
                        // failed request for page 3 leaves page at 2.
                        page--
                        view.finishRefresh()
                    }
                })
        subscriptions.add(subscription)

    }
}
