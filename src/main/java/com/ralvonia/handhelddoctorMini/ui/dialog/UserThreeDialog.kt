/*
 * Shows a two-button confirmation dialog with a title, a description and cancel/OK captions, each
 * with a placeholder default. Subclasses decide what each button does.
 */
package com.ralvonia.handhelddoctorMini.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.ralvonia.handhelddoctorMini.R
import unnamed.BaseDialog

/**
 * 用户三选择dialog
 */
abstract class UserThreeDialog(
    context: Context,
    title: String? = "标题",
    desc: CharSequence? = "提示内容",
    cancel: String? = "取消",
    ok: String? = "确定"
) : BaseDialog(context), View.OnClickListener {
    /**
     * These values are copied into the views only in initViews, so they must be set before that
     * runs for a change to show.
     */
    var title: String? = title
    var desc: CharSequence? = desc
    var cancelText: String? = cancel
    var okText: String? = ok

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.userThreeTitleTV).text = title
        findViewById<TextView>(R.id.userThreeDescTV).text = desc
        findViewById<Button>(R.id.userThreeCancelBT).text = cancelText
        findViewById<Button>(R.id.userThreeOKBT).text = okText
        findViewById<Button>(R.id.userThreeCancelBT).setOnClickListener(this)
        findViewById<Button>(R.id.userThreeOKBT).setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when (v!!.id) {
            // Both branches dismiss before calling back, so the callback receives a dialog that is
            // already closed and may show it again or open another.
            R.id.userThreeCancelBT -> {
                dismiss()
                onCancelClicked(this)
            }

            R.id.userThreeOKBT -> {
                dismiss()
                onOkClicked(this)
            }
        }
    }

    /**
     * 取消
     */
    abstract fun onCancelClicked(dialog: Dialog)

    /**
     * 确认
     */
    abstract fun onOkClicked(dialog: Dialog)

    override fun getLayoutId(): Int = R.layout.main_user_dialog_three
}
