/*
 * Asks the user a second time about the privacy terms. OK closes the dialog and runs the caller's
 * `confirmListener`. Cancel closes every activity tracked by `ActivityManager` and then ends the
 * app process.
 */
package com.ralvonia.handhelddoctorMini.view.dialog

import android.content.Context
import android.os.Bundle
import android.os.Process
import android.view.View
import com.ralvonia.handhelddoctorMini.R
import kotlinx.android.synthetic.main.main_dialog_splash_secret_confirm.*
import unnamed.ActivityManager
import unnamed.BaseDialog2
import unnamed.ClickListenerBinder
import kotlin.system.exitProcess

class SplashSecretConfirmDialog(
    context: Context,
    var confirmListener: () -> Unit
) : BaseDialog2(context),
    View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.main_dialog_splash_secret_confirm
    }

    override fun initView(savedInstanceState: Bundle?) {
        ClickListenerBinder.bindClickListeners(arrayOf(okBT, cancelTV), this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.okBT -> {
                // The dialog is dismissed before the callback, so the callback runs with this
                // dialog already closed.
                dismiss()
                confirmListener.invoke()
            }
            R.id.cancelTV -> {
                dismiss()
                // The tracked activities are finished first, and only then is the process killed
                // and exited; the exit call runs only if the kill has not already ended the
                // process.
                ActivityManager.getInstance().finishAll()
                Process.killProcess(Process.myPid())
                exitProcess(0)
            }
        }
    }
}
