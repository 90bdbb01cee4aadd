/*
 * Renders each CouponListBean into a coupon row: minimum spend, a styled amount or rate, name,
 * description, optional cap, platform, validity dates and a status badge. Money fields are in
 * cents and are converted to yuan before display. Row clicks go to the UnusedCouponItemListener,
 * which must be set through setOnItemClickListener before a tap, because the field is lateinit.
 */
package unnamed

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.model.CouponListBean
import kotlinx.android.synthetic.main.main_item_coupon_unuse.view.*
import java.util.ArrayList

class UnusedCouponAdapter : BaseListAdapter<CouponListBean>(R.layout.main_item_coupon_unuse, ArrayList()) {

    private lateinit var mListener: UnusedCouponItemListener

    interface UnusedCouponItemListener {
        //点击条目
        fun  onItemClick(view: View, data : CouponListBean?)
    }

    fun setOnItemClickListener(listener: UnusedCouponItemListener) {
        this.mListener = listener
    }

    override fun bindItemView(itemView: View, data: CouponListBean, position: Int) {
        itemView.apply {
            if (!TextUtils.isEmpty(data.couponMoneyMin)) {
                // couponMoneyMin is in cents, so "10000" becomes 100.0 before formatMoney formats
                // it.
                val doubleRequireAmount = data.couponMoneyMin.toDouble() / 100
                discountTitleTV.text = "满" + formatMoney(doubleRequireAmount) + "元使用"
            } else {
                discountTitleTV.text = ""
            }

            // 计算折扣
            if (!TextUtils.isEmpty(data.couponValue) && data.couponValue.toInt() > 0) {
                // Only type "1" (fixed amount) and "3" (rate) build text. Any other type leaves
                // this null, so no amount is shown. The outer check reads couponValue as an
                // integer and requires it to be above zero.
                var discountStr: CharSequence? = null
                when {
                    "1" == data.couponType -> {
                        // 固定金额
                        val discountNum = "¥" + PriceFormatUtils.formatCentsToYuan((data.couponValue.toString()))
                        // The "¥" prefix lets buildPriceSpan size that first character apart from
                        // the digits.
                        discountStr = buildPriceSpan(discountNum)
                    }
                    "3" == data.couponType -> {
                        // 折扣
                        val discount = data.couponValue.toString()
                        // Dividing by 10 turns a couponValue of 85 into 8.5, which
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
                // The cap shows only when couponValueMax is above zero and its yuan text is not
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
            // Both times are read as longs and formatted by DateUtils. The line is blanked only
            // when both results are empty.
            val startTime = DateUtils.formatTimestamp(couponStartTime.toLong())
            val couponEndTime = data.couponEndTime
            val endTime = DateUtils.formatTimestamp(couponEndTime.toLong())

            if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
                discountDesDateTV.text = ""
            } else {
                discountDesDateTV.text = "有效期：$startTime -$endTime"
            }


            // Status "2" hides the badge, "3" shows the used image and "4" the expired image; any
            // other status hides it.
            if ("2" == data.couponStatus) {    //未使用的
                payStatusIV.visibility = View.GONE
            } else {
                payStatusIV.visibility = View.VISIBLE
                if ("3" == data.couponStatus) {
                    payStatusIV.setImageResource(R.mipmap.main_img_paystatus_used)
                } else if ("4" == data.couponStatus) {
                    payStatusIV.setImageResource(R.mipmap.main_img_paystatus_outdate)
                } else {
                    payStatusIV.visibility = View.GONE
                }
            }

            setOnClickListener {
                if (mListener != null) {
                    mListener.onItemClick(it, data)
                }
            }

        }
    }

    /**
     * 金额和'¥'显示大小不一样
     */
    private fun buildPriceSpan(discountNum: String): CharSequence {
        val spStr = SpannableString(discountNum)
        // Index 0, the "¥", gets 12dp and the rest gets 20dp; for "¥12.5" that is indices 1 to 4.
        spStr.setSpan(AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spStr.setSpan(AbsoluteSizeSpan(20, true), 1, discountNum.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spStr
    }

    /**
     * 数字和'折'显示大小不一样
     */
    private fun buildDiscountSpan(discountNum: String): CharSequence {
        val spStr = SpannableString(discountNum)
        // All but the last character get 30dp and the last, "折", gets 12dp; for "8.5折" that is
        // indices 0 to 2 and then index 3.
        spStr.setSpan(AbsoluteSizeSpan(30, true), 0, discountNum.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spStr.setSpan(AbsoluteSizeSpan(12, true), discountNum.length - 1, discountNum.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spStr
    }
}
