/*
 * Shows the privacy screen. initData sets the title and routes taps on the back icon and two rows
 * to onClick. onClick then closes the screen, opens SystemAuthorityActivity, or opens the privacy
 * policy page in WebviewActivity.
 */
package com.ralvonia.handhelddoctorMini.ui.activity.secret

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.activity.MvpActivity
import com.ralvonia.handhelddoctorMini.ui.activity.WebviewActivity
import unnamed.UrlConfig
import unnamed.BasePresenter
import unnamed.ClickBinder

/**
 * 隐私界面
 */
class SecretActivity : MvpActivity<BasePresenter>(), View.OnClickListener {
    private val layoutId: Int = R.layout.main_activity_secret
    override fun getLayoutId(): Int = layoutId

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.mainTitleTV).text = "隐私"
        // All three views share this activity as their listener, and onClick tells them apart by
        // view id.
        ClickBinder.bindClickListeners(
            arrayOf<View>(
                findViewById<ImageView>(R.id.mainBackIV),
                findViewById<LinearLayout>(R.id.systemAuthorityLL),
                findViewById<LinearLayout>(R.id.privacyPolicyLL)
            ), this
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mainBackIV -> finish()
            R.id.systemAuthorityLL -> startActivity(
                Intent(
                    this,
                    SystemAuthorityActivity::class.java
                )
            )

            R.id.privacyPolicyLL -> {
                // No separator is inserted between UrlConfig.h5Url and the relative path, so h5Url
                // has to supply the trailing slash itself.
                val url: String = UrlConfig.h5Url + "jkDoctorMini/doctorPrivacyPolicy.html"
                WebviewActivity.start(activity, getString(R.string.main_secret_protocol_title), url)
            }
        }
    }
    /**
     * Returns null because this screen does its work directly in onClick and has no presenter.
     */
    override fun createPresenter(): BasePresenter? = null
}
