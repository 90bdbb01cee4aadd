/*
 * Declares a screen that loads one coupon count: the view gets the count (nullable), an error
 * string or a loading signal.
 */
package unnamed

import com.ralvonia.handhelddoctorMini.model.CouponNumBean

interface CouponNumContract {
    interface CouponNumView{
        fun showCouponNum(couponNum: CouponNumBean?)
        fun showError(error: String?)
        fun showLoading()
    }
    interface CouponNumPresenter :BasePresenter2 {
        fun loadCouponNum()
    }
}
