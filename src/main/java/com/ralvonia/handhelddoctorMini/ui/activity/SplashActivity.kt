/*
 * Launch screen that closes at once when the intent only brought an existing task to the front.
 * Otherwise it shows the splash image. If Session reports no agreement selection, it shows the
 * privacy dialog; if it does, it waits before opening MainActivity.
 */
package com.ralvonia.handhelddoctorMini.ui.activity

import android.content.Intent
import android.os.Bundle
import com.ralvonia.handhelddoctorMini.JKApplication
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.activity.MvpActivity
import com.ralvonia.handhelddoctorMini.view.dialog.SplashSecretConfirmDialog
import com.ralvonia.handhelddoctorMini.view.dialog.SplashSecretDialog
import kotlinx.android.synthetic.main.main_activity_splash.*
import unnamed.PassivePresenter
import unnamed.Session
import unnamed.SplashContract

class SplashActivity : MvpActivity<SplashContract.Presenter>(), SplashContract.View {

    private val layoutResId = R.layout.main_activity_splash
    /**
     * Held so that showSecretDialog can dismiss an earlier dialog before it builds a new one.
     */
    private var secretDialog: SplashSecretDialog? = null

    /**
     * PassivePresenter serves as the presenter here.
     */
    override fun createMvpPresenter(): SplashContract.Presenter? = PassivePresenter(this)

    override fun getLayoutId(): Int = layoutResId

    override fun initViews() {
    }

    override fun initData(savedInstanceState: Bundle?) {

        // The existing task was only brought to front, so there is nothing to show.
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish()
            return
        }

        splashIV.setImageResource(R.drawable.splash)

        val session = Session.getSession()
        // The agreement flag is only read here; nothing in this file sets it.
        if (!session.isAgreeSelected()) {
            showSecretDialog()
        } else {
            // The splash image stays for 2000 ms. navigateToMain starts MainActivity and
            // finishes this activity.
            window.decorView.postDelayed({ navigateToMain() }, 2000)
        }
    }

    private fun navigateToMain() {
        startActivity(Intent(activity, MainActivity::class.java))
        finish()
    }

    /**
     * The dialog's onCancel opens MainActivity and then calls initSdks. Its onConfirm dismisses
     * this dialog and shows a second confirmation dialog, whose callback reopens this one, so the
     * two dialogs can alternate.
     */
    private fun showSecretDialog() {
        secretDialog?.dismiss()
        secretDialog = SplashSecretDialog(this, object : SplashSecretDialog.Listener {
            override fun onCancel() {
                navigateToMain()
                // initSdks runs after the start of MainActivity has been requested, and only on
                // this path in this file.
                JKApplication.initSdks()
            }

            override fun onConfirm(dialog: SplashSecretDialog?) {
                dialog?.dismiss()
                SplashSecretConfirmDialog(this@SplashActivity) { showSecretDialog() }.show()
            }
        })
        secretDialog?.show()
    }

}
