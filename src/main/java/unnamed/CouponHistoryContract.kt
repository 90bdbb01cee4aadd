/*
 * Declares a paged coupon-history screen: the presenter loads and pages coupons, and the view
 * replaces or appends the list, shows an empty state and toggles refreshing.
 */
package unnamed

import com.ralvonia.handhelddoctorMini.model.CouponListBean

interface CouponHistoryContract {
    interface CouponHistoryView :ViewStateListener{
        fun showCoupons(couponList: List<CouponListBean>)
        override fun showEmpty()
        fun setRefreshing(isRefresh: Boolean)
        fun appendCoupons(couponList: List<CouponListBean>)
        /** A load ended: stop the refresh and load-more spinners. */
        fun finishRefresh()
    }

    interface CouponHistoryPresenter: BasePresenter2 {
        fun loadCoupons()
        fun loadMore()
    }
}
