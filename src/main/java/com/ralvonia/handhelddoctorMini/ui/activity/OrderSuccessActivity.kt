/*
 * Confirms a submitted order: it reads the PlaceOrderBean passed in the intent, shows its order
 * code, and offers buttons to open that order's details or to leave. The customer-service number
 * is appended to a string resource and made into a tappable link, which opens a confirmation
 * dialog before starting the dialer. The header back control is hidden and the hardware back key
 * is taken over. Leaving therefore goes through finishAndClearStack, which also asks
 * ActivityManager to close the prescription-detail and order-submit screens.
 */
package com.ralvonia.handhelddoctorMini.ui.activity

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.activity.MvpActivity
import com.ralvonia.handhelddoctorMini.model.ordersubmit.PlaceOrderBean
import com.ralvonia.handhelddoctorMini.ui.activity.orderdetail.MallOrderDetailsActivity
import com.ralvonia.handhelddoctorMini.view.dialog.ConfirmDialog
import kotlinx.android.synthetic.main.main_activity_order_success.*
import unnamed.ActivityManager
import unnamed.BasePresenter
import unnamed.ClickBinder
import unnamed.CustomerServiceConfig
import unnamed.ResourceUtils

/**
 * 提交订单成功
 */
class OrderSuccessActivity : MvpActivity<BasePresenter>(), View.OnClickListener {
    companion object {
        const val orderBeanExtra = "orderBean"
        /**
         * Read once when the companion object is first loaded, then reused for the link text, the
         * dialog message and the tel: URI.
         */
        private val servicePhone = CustomerServiceConfig.getCustomerServicePhone()
    }
    private val layoutId = R.layout.main_activity_order_success
    override fun getLayoutId(): Int {
        return layoutId
    }

    private var ordersCode: String? = null

    private var orderBean: PlaceOrderBean? = null
    override fun initData(savedInstanceState: Bundle?) {
        // The cast is to a non-null type, so a missing or wrongly typed extra throws here rather
        // than leaving orderBean null.
        orderBean = intent.getSerializableExtra(orderBeanExtra) as PlaceOrderBean
        ordersCode = orderBean?.getOrdersCode()
        titleTV.text = "提交成功"
        backRL.visibility = View.GONE
        val clickableSpan = object : ClickableSpan() {
            // Link style: the default drawing from super, then this colour resource and an
            // underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ResourceUtils.getColor(this@OrderSuccessActivity, R.color.main_color_59baff)
                ds.isUnderlineText = true
            }
            override fun onClick(widget: View) {
                showCallDialog()
            }
        }
        val phoneText =
            resources.getString(R.string.main_submit_order_customer_service) + servicePhone
        val spannableString = SpannableString(phoneText)
        // The span covers only the trailing number: with a 7-character prefix and an 11-character
        // number, phoneText is 18 long and the span runs from 7 to 18.
        spannableString.setSpan(clickableSpan,
            phoneText.length - servicePhone.length,
            phoneText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        orderCustomerServiceTV.text = spannableString
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        orderCustomerServiceTV.movementMethod = LinkMovementMethod.getInstance()
        orderInfoTV.text =
            String.format(resources.getString(R.string.main_submit_order_info),
                ordersCode)
    }

    override fun initViews() {
        ClickBinder.bindClickListeners(arrayOf(orderLookTV, orderBackTV),this)
    }

    override fun onClick(v: View) {
        when (v.id){
            R.id.orderLookTV -> {
                openOrderDetail()
            }

            R.id.orderBackTV -> {
                finishAndClearStack()
            }
        }
    }

    /**
     * 查看订单
     */
    fun openOrderDetail() {
        // Passes the bean's order code straight through, which is null if the bean has none.
        MallOrderDetailsActivity.start(this, orderBean?.getOrdersCode())
    }

    /**
     * 弹出打电话对话框
     */
    private fun showCallDialog() {
        object : ConfirmDialog(this,
            "是否要拨打：$servicePhone ？",
            "取消",
            "确定") {
            override fun onConfirm(dialog: Dialog) {
                dialog.dismiss()
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed and the user still places the call.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$servicePhone"))
                startActivity(intent)
            }
        }.show()
    }

    /**
     * The back key is consumed by returning true, so it never runs the default finish alone; every
     * other key goes to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAndClearStack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
    /**
     * 结束Activity并关闭处方详情页和订单提交页
     */
    fun finishAndClearStack() {
        // finish() only schedules the close, so the activity is still running and the two
        // ActivityManager calls below still execute.
        finish()
        ActivityManager.getInstance().finishActivity(PrescriptionDetailActivity::class.java)
        ActivityManager.getInstance().finishActivity(OrderSubmitActivity::class.java)
    }
    override fun createPresenter(): BasePresenter? {
        return null
    }
}
