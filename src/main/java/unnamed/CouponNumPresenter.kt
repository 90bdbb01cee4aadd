/*
 * Fetches the coupon count once per loadCouponNum call and passes the pretreated result to the
 * view, or the error message on failure. Both paths then call view.showLoading. The request is
 * held in a CompositeSubscription that onDestroy unsubscribes.
 */
package unnamed

import com.ralvonia.bj.network.impl.Pretreat
import rx.subscriptions.CompositeSubscription

class CouponNumPresenter(val view: CouponNumContract.CouponNumView) : CouponNumContract.CouponNumPresenter {

    private val subscriptions by lazy {
        CompositeSubscription()
    }

    override fun onDestroy() {
        subscriptions.unsubscribe()
    }

    override fun loadCouponNum() {
        val subscription =
            ApiServices.getCouponApi().getCouponNum()
                .map(Pretreat::pretreat)
                .subscribe({
                    view.showCouponNum(it)
                    // Called after showCouponNum on success and after showError on failure, so
                    // both outcomes end the same way.
                    view.showLoading()
                }, object : ErrorSubscriber2() {
                    override fun onError(userResponseException: UserResponseException) {
                        view.showError(userResponseException.message)
                        view.showLoading()
                    }
                })
        subscriptions.add(subscription)
    }
}
