/*
 * Shows the splash privacy notice, with two links in its text that open the service agreement and
 * the privacy policy in an in-app web page. The `okBT` button stores the agreement flag in
 * `ClinicSession` and then calls the listener's `onCancel`. The `cancelTV` button calls the
 * listener's `onConfirm` with this dialog. The listener is nullable, so with no listener the
 * buttons only close the dialog.
 */
package com.ralvonia.handhelddoctorMini.view.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.ui.activity.LazyWebviewActivity
import kotlinx.android.synthetic.main.main_dialog_splash_secret.*
import unnamed.BaseDialog2
import unnamed.ClickListenerBinder
import unnamed.ClickableLinkHelper
import unnamed.ClinicSession
import unnamed.UrlConfig

class SplashSecretDialog(
    context: Context,
    var mListener: Listener?
) : BaseDialog2(context), View.OnClickListener {
    /**
     * The caller implements this interface to react to the two buttons; `onConfirm` receives the
     * dialog itself.
     */
    interface Listener {
        fun onConfirm(dialog: SplashSecretDialog?)
        fun onCancel()
    }

    override fun getLayoutId(): Int {
        return R.layout.main_dialog_splash_secret
    }

    override fun initView(savedInstanceState: Bundle?) {
        // `ClickableLinkHelper` turns parts of this string into tappable links and sends each tap
        // to one of the two callbacks below.
        val secretStr = mContext.resources.getString(R.string.splash_secret_tip)

        ClickableLinkHelper.setClickableAgreementText(
            seeDetailTV,
            secretStr,
            object : ClickableLinkHelper.AgreementClickListener {
                override fun onServiceAgreementClick() {
                    openServiceProtocol()
                }

                override fun onPrivacyPolicyClick() {
                    openPrivacyPolicy()
                }
            }
        )

        ClickListenerBinder.bindClickListeners(arrayOf(okBT, cancelTV), this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.okBT -> {
                // The flag is set before dismiss and before the listener runs, so the listener
                // already sees the agreement recorded.
                ClinicSession.getInstance().isAgreeSelected = true
                dismiss()
                mListener?.onCancel()
            }
            R.id.cancelTV -> {
                dismiss()
                mListener?.onConfirm(this)
            }
        }
    }

    // 点击隐私政策
    private fun openPrivacyPolicy() {
        // Both page paths are relative to UrlConfig.h5Url; changing that base moves every
        // agreement page.
        val url = UrlConfig.h5Url + "jkDoctorMini/doctorPrivacyPolicy.html"
        // The page opens in `LazyWebviewActivity`, with the privacy-policy title string passed as
        // the page title.
        LazyWebviewActivity.start(
            mContext,
            mContext.getString(R.string.main_secret_protocol_title),
            url
        )
    }

    //点击服务协议
    private fun openServiceProtocol() {
        val url = UrlConfig.h5Url + "jkDoctorMini/PlatformServiceProtocol.html"
        // This works the same way as the privacy-policy page, but uses the service-protocol path
        // and title.
        LazyWebviewActivity.start(
            mContext,
            mContext.getString(R.string.main_service_protocol_title),
            url
        )
    }
}
