/*
 * Declares a paged coupon list with the same members as the history contract: loadCoupons and
 * loadMore on the presenter, and replace, append, empty and refresh callbacks on the view.
 */
package unnamed

import com.ralvonia.handhelddoctorMini.model.CouponListBean

interface CouponListContract {
    interface CouponListView:ViewStateListener{
        fun showCoupons(couponList: List<CouponListBean>)
        override fun showEmpty()
        fun setRefreshing(isRefresh:Boolean)
        fun appendCoupons(couponList: List<CouponListBean>)
        /** A load ended: stop the refresh and load-more spinners. */
        fun finishRefresh()
    }
    interface CouponListPresenter:BasePresenter2{
        fun loadCoupons()
        fun loadMore()
    }

}
