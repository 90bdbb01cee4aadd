/*
 * Builds a dialog that tells the user a limit was exceeded, filling its text with the customer
 * service phone and working hours from CustomerServiceConfig. Subclasses supply onConfirmClicked,
 * while cancel only dismisses. The optional constructor labels replace the button captions.
 * updateButtons can switch the dialog to a single OK button that cannot be cancelled.
 */
package com.ralvonia.handhelddoctorMini.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.ralvonia.handhelddoctorMini.R
import unnamed.BaseDialog2
import unnamed.CustomerServiceConfig

/**
 * 超出限定 弹窗
 */
abstract class MainExceedLimitDialog : BaseDialog2, View.OnClickListener {
    private var cancelText: String? = null
    private var okText: String? = null

    constructor(context: Context) : super(context)

    constructor(
        context: Context,
        cancelText: String?,
        okText: String?
    ) : super(context) {
        this.cancelText = cancelText
        this.okText = okText
    }

    override fun initView(savedInstanceState: Bundle?) {
        setCancelable(true)
        // The phone number fills the placeholder in the tip string first, and the result is then
        // parsed as HTML so that markup in the resource renders.
        findViewById<TextView>(R.id.titleTV).text = Html.fromHtml(
            String.format(
                mContext.getString(R.string.main_exceed_limit_tips),
                CustomerServiceConfig.getCustomerServicePhone()
            )
        )
        findViewById<TextView>(R.id.bottomTV).text =
            mContext.getString(R.string.main_service_work_time_tip) + CustomerServiceConfig.getCustomerServiceHours()

        // Null or empty labels keep the captions from the layout, and the one-argument constructor
        // always leaves both null.
        if (!TextUtils.isEmpty(cancelText)) {
            findViewById<Button>(R.id.cancelBT).text = cancelText
        }
        if (!TextUtils.isEmpty(okText)) {
            findViewById<Button>(R.id.okBT).text = okText
        }
        findViewById<Button>(R.id.okBT).setOnClickListener(this)
        findViewById<Button>(R.id.cancelBT).setOnClickListener(this)
    }

    /**
     * Reads views through findViewById, so call it after initView has run; an earlier call would
     * also let initView's setCancelable(true) undo the lock set here.
     */
    fun updateButtons(showOneButton: Boolean) {
        findViewById<Button>(R.id.cancelBT).visibility = if (showOneButton) View.GONE else View.VISIBLE
        findViewById<View>(R.id.line).visibility = if (showOneButton) View.GONE else View.VISIBLE
        // With one button, the back key and outside taps are ignored, so the user can leave the
        // dialog only through the OK button's handler.
        setCancelable(!showOneButton)
        setCanceledOnTouchOutside(!showOneButton)
    }

    abstract fun onConfirmClicked(dialog: Dialog?)

    fun onCancelClicked(dialog: Dialog?) {
        dismiss()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.cancelBT -> onCancelClicked(this)
            R.id.okBT -> onConfirmClicked(this)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.main_dialog_exceed_limit
    }
}
