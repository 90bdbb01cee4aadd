/*
 * Renders each CouponListBean into a valid-coupon row: minimum spend, a styled amount or rate,
 * name, description, optional cap, platform and validity dates. Money fields are in cents and
 * converted to yuan, and couponType chooses between a fixed amount and a rate. The
 * ValidCouponItemListener is optional and is stored through setOnItemClickListener.
 */
package unnamed

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.model.CouponListBean
import kotlinx.android.synthetic.main.main_item_coupon_validate.view.*
import java.util.ArrayList

class ValidCouponAdapter : BaseListAdapter<CouponListBean>(R.layout.main_item_coupon_validate, ArrayList()) {

    private var listener: ValidCouponItemListener? = null

    interface ValidCouponItemListener {
        //点击条目
        fun  onItemClick(view: View, data : CouponListBean?)
    }

    fun setOnItemClickListener(listener: ValidCouponItemListener) {
        this.listener = listener
    }

    override fun bindItemView(itemView: View, data: CouponListBean, position: Int) {
        itemView.apply {
            if (!TextUtils.isEmpty(data.couponMoneyMin)) {
                // couponMoneyMin is in cents, so "5000" becomes 50.0 before formatMoney formats
                // it.
                val doubleRequireAmount = data.couponMoneyMin.toDouble() / 100
                discountTitleTV.text = "满" + formatMoney(doubleRequireAmount) + "元使用"
            } else {
                discountTitleTV.text = ""
            }

            // 计算折扣
            if (!TextUtils.isEmpty(data.couponValue) && data.couponValue.toInt() > 0) {
                // Only type "1" (fixed amount) and "3" (rate) fill this. Any other type leaves it
                // null and the amount view empty. The outer check requires couponValue to read as
                // an integer above zero.
                var discountStr: CharSequence? = null
                when {
                    "1" == data.couponType -> {
                        // 固定金额
                        val discountNum = "¥" + PriceFormatUtils.formatCentsToYuan((data.couponValue.toString()))
                        // The "¥" prefix lets buildPriceSpan draw that character smaller than the
                        // digits.
                        discountStr = buildPriceSpan(discountNum)
                    }
                    "3" == data.couponType -> {
                        // 折扣
                        val discount = data.couponValue.toString()
                        // Dividing by 10 turns a couponValue of 90 into 9.0, which
                        // formatOneDecimal renders before "折" is appended.
                        val discountNum = discount.toDouble() / 10
                        discountStr = buildDiscountSpan(PriceFormatUtils.formatOneDecimal(discountNum).toString() + "折")
                    }
                }
                discountNumTV.text = discountStr
            } else {
                discountNumTV.text = ""
            }

            //优惠券名字
            discountDesTitleTV.text = data.couponName

            discountDesLimitTV.text = data.couponDesc

            //最大减免
            if (data.couponValueMax > 0) {
                // The cap is shown only when couponValueMax is above zero and its yuan text is not
                // empty.
                val currValue = PriceFormatUtils.formatCentsToYuan((data.couponValueMax.toString()))
                if (TextUtils.isEmpty(currValue)) {
                    maxValueTV.visibility = View.GONE
                } else {
                    maxValueTV.visibility = View.VISIBLE
                    maxValueTV.text = String.format("最高减%s元", currValue)
                }
            } else {
                maxValueTV.visibility = View.GONE
            }

            //使用平台
            if (!TextUtils.isEmpty(data.applicationCodeView)) {
                discountDesUseTV.text = "使用平台：" + data.applicationCodeView
            } else {
                discountDesUseTV.text = ""
            }

            // 有效期
            val couponStartTime = data.couponStartTime
            // Both times are parsed as longs and formatted by DateUtils. The line is blanked only
            // when both come back empty.
            val startTime = DateUtils.formatTimestamp(couponStartTime.toLong())
            val couponEndTime = data.couponEndTime
            val endTime = DateUtils.formatTimestamp(couponEndTime.toLong())

            if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
                discountDesDateTV.text = ""
            } else {
                discountDesDateTV.text = "有效期：$startTime -$endTime"
            }

        }
    }

    /**
     * 金额和'¥'显示大小不一样
     */
    private fun buildPriceSpan(discountNum: String): CharSequence {
        val spStr = SpannableString(discountNum)
        // Index 0, the "¥", gets 12dp and the rest 20dp; for "¥8" that is index 1 alone.
        spStr.setSpan(AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spStr.setSpan(AbsoluteSizeSpan(20, true), 1, discountNum.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spStr
    }

    /**
     * 数字和'折'显示大小不一样
     */
    private fun buildDiscountSpan(discountNum: String): CharSequence {
        val spStr = SpannableString(discountNum)
        // The trailing "折" gets 12dp and everything before it 30dp; for "9.0折" that is indices 0
        // to 2 and index 3.
        spStr.setSpan(AbsoluteSizeSpan(30, true), 0, discountNum.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spStr.setSpan(AbsoluteSizeSpan(12, true), discountNum.length - 1, discountNum.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spStr
    }
}
