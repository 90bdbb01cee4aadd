/*
 * Runs the login screen, where the user signs in either with a phone number plus SMS code (and an
 * image captcha when the captcha view shows one) or with a name plus password. Text listeners and
 * tab switches all feed updateLoginButtonState, and the shared codeLoginMode flag decides which
 * fields it checks. A login tap first checks the protocol checkbox, then passes the trimmed fields
 * to the presenter. The presenter's success callback reaches doLogin, which saves the user, caches
 * the phone and login type, and closes the screen. loadData fills in the last cached phone when
 * the screen opens.
 */
package com.ralvonia.handhelddoctorMini.ui.activity

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText

import com.ralvonia.core.account.AccountService
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.activity.MvpActivity
import com.ralvonia.handhelddoctorMini.model.UserLoginTokenAndNameAndVo
import com.ralvonia.handhelddoctorMini.view.UserCaptchaView

import kotlinx.android.synthetic.main.main_activity_login.*

import unnamed.ClickListenerBinder
import unnamed.ClickableLinkHelper
import unnamed.LoginCache
import unnamed.LoginContract
import unnamed.LoginHelper
import unnamed.LoginPresenter
import unnamed.Session
import unnamed.ShakeAnimationHelper
import unnamed.ToastUtils
import unnamed.UrlConfig
import unnamed.UserLoginFlow
import unnamed.addTextChangeListener

class LoginActivity : MvpActivity<LoginPresenter>(), View.OnClickListener, LoginContract.LoginView {

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
         * activity, such as the application context.
         */
        fun start(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * True means SMS-code mode. updateLoginButtonState, onClick and doLogin all read it to choose
     * which fields to use.
     */
    private var codeLoginMode = true
    private var passwordVisible = false
    /**
     * Built on the first tap made while the protocol is unchecked, reused on later taps, and
     * cancelled in onStop.
     */
    private var protocolAnimator: ObjectAnimator? = null

    override fun createPresenter(): LoginPresenter? = LoginPresenter(this)

    override fun getLayoutId(): Int = R.layout.main_activity_login

    override fun initViews() {
        userCaptchaView.iBaseView = this

        // 配置所有可点击的提示字段
        arrayOf(
            userPhoneHintIV to userPhoneET,
            userNameHintIV to userNameET,
            userPwdClearIV to userPwdET
        ).forEach { hintField ->
            hintField.first.setOnClickListener {
                // Tapping the icon clears its paired field, and that field's text listener then
                // hides the icon again.
                hintField.second.text = null
            }
        }

        addTextChangeListener(userPhoneET) {
            // Keeps the captcha view's phone equal to the current phone text on every edit.
            userCaptchaView.userPhone = it?.toString()
            // 配置是否显示
            arrayOf(
                userPhoneHintIV to userPhoneET
            ).forEach { hintField ->
                hintField.first.visibility = if (hintField.second.text.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            updateLoginButtonState()
        }

        // The image captcha and SMS code fields live inside UserCaptchaView. Their edits reach
        // updateLoginButtonState through this listener rather than through addTextChangeListener.
        userCaptchaView.editTextStateListener = (object :
            UserCaptchaView.EditTextStateListener {
            override fun onTextChanged(text: CharSequence?, editText: EditText) {
                updateLoginButtonState()
            }
        })

        addTextChangeListener(userNameET) {
            // 配置是否显示
            arrayOf(
                userNameHintIV to userNameET
            ).forEach { hintField ->
                hintField.first.visibility = if (hintField.second.text.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            updateLoginButtonState()
        }
        addTextChangeListener(userPwdET) {
            // 配置是否显示
            arrayOf(
                userPwdClearIV to userPwdET
            ).forEach { hintField ->
                hintField.first.visibility = if (hintField.second.text.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            updateLoginButtonState()
        }

        // 批量绑定点击事件
        ClickListenerBinder.bindClickListeners(
            arrayOf<View>(backRL, userTabCodeTV, userTabPwdTV, userPwdHiddenIV, userLoginBT),
            this
        )
        // Runs only after every listener and click binding above is attached.
        loadData()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Sets the button and icon state from whatever text the fields hold now, without waiting
        // for an edit.
        updateLoginButtonState()
        updatePlaceholderVisibility()

        titleTV.text = ""

        // The plain tip string is set first; setupProtocolLink then rebuilds the same string with
        // clickable agreement parts.
        userRegisterSerivceTipTV.text = resources.getString(R.string.main_user_register_login_tip)

        setupProtocolLink()
    }

    override fun loadData() {
        // 回填上次登录的手机号
        if (!LoginCache.instance.loginPhone.isNullOrEmpty()) {
            // Wraps the cached phone in an Editable because the synthetic text property expects
            // one.
            userPhoneET.text = Editable.Factory.getInstance().newEditable(LoginCache.instance.loginPhone)
            userCaptchaView.userPhone = LoginCache.instance.loginPhone
        }
    }

    private fun setupProtocolLink() {
        val fullText = resources.getString(R.string.main_user_register_login_tip)
        ClickableLinkHelper.setClickableAgreementText(
            userRegisterSerivceTipTV,
            fullText,
            object : ClickableLinkHelper.AgreementClickListener {
                override fun onServiceAgreementClick() {
                    showServiceProtocol()
                }

                override fun onPrivacyPolicyClick() {
                    showPrivacyPolicy()
                }
            }
        )
    }

    private fun updateLoginButtonState() {
        if (codeLoginMode) {
            val phone = userPhoneET.text.toString()
            val imageCode = userCaptchaView.imageCaptchaET.text.toString()
            val code = userCaptchaView.codeET.text.toString()

            // Example: phone and SMS code are filled but the image captcha row is VISIBLE and
            // empty, which gives false; with that row GONE it gives true. An INVISIBLE row falls
            // to else and gives false.
            userLoginBT.isEnabled = if (phone.isEmpty() || code.isEmpty()) {
                false
            } else {
                val imageCaptchaVisibility = userCaptchaView.imageCaptchaLL.visibility
                when {
                    imageCaptchaVisibility == View.VISIBLE && imageCode.isNotEmpty() -> true
                    imageCaptchaVisibility == View.GONE -> true
                    else -> false
                }
            }
        } else {
            val name = userNameET.text.toString()
            val pwd = userPwdET.text.toString()

            // Checks the raw text; trimming happens only in onClick.
            userLoginBT.isEnabled = name.isNotEmpty() && pwd.isNotEmpty()
        }
    }

    private fun switchLoginTab(isPasswordLogin: Boolean) {
        codeLoginMode = !isPasswordLogin
        // The active mode's tab is disabled and the other enabled, so only the other tab responds
        // to taps.
        userTabCodeTV.isEnabled = isPasswordLogin
        userTabPwdTV.isEnabled = !isPasswordLogin

        if (!isPasswordLogin) {
            codeLL.visibility = View.VISIBLE
            pwdLL.visibility = View.GONE
            // Copies the identifier across tabs so what the user typed follows them: the name goes
            // to the phone field here, and the phone goes to the name field below.
            userPhoneET.setText(userNameET.text)
        } else {
            codeLL.visibility = View.GONE
            pwdLL.visibility = View.VISIBLE
            userNameET.setText(userPhoneET.text)
        }
    }

    private fun updatePlaceholderVisibility() {
        // Applies the same show-when-non-empty rule as the text listeners, to all three pairs at
        // once.
        arrayOf(
            userPhoneHintIV to userPhoneET,
            userNameHintIV to userNameET,
            userPwdClearIV to userPwdET
        ).forEach { hintField ->
            hintField.first.visibility = if (hintField.second.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun showServiceProtocol() {
        // Both agreement links open the same web activity, each with its own page path appended to
        // UrlConfig.h5Url.
        LazyWebviewActivity.start(
            this,
            getString(R.string.main_service_protocol_title),
            "${UrlConfig.h5Url}jkDoctorMini/PlatformServiceProtocol.html"
        )
    }

    private fun showPrivacyPolicy() {
        LazyWebviewActivity.start(
            this,
            getString(R.string.main_secret_protocol_title),
            "${UrlConfig.h5Url}jkDoctorMini/doctorPrivacyPolicy.html"
        )
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.backRL -> {
                // exitLogin runs before finish, so this header back tap does the same LoginHelper
                // cleanup as onBackPressed.
                exitLogin()
                finish()
            }
            // The button state is recomputed after switching because the new mode checks different
            // fields.
            R.id.userTabCodeTV -> switchLoginTab(false).also { updateLoginButtonState() }
            R.id.userTabPwdTV -> switchLoginTab(true).also { updateLoginButtonState() }
            R.id.userLoginBT -> {
                // checkProtocolAccepted returns true when the box is unchecked, so the tap ends
                // here without a login.
                if (checkProtocolAccepted()) return

                if (codeLoginMode) {
                    val phone = userPhoneET.text.toString().trim()
                    val code = userCaptchaView.codeET.text.toString().trim()

                    // Only the SMS code is sent; the image captcha text only decides whether the
                    // button is enabled.
                    presenter!!.loginWithSms(phone, code)
                } else {
                    val phone = userNameET.text.toString().trim()
                    val password = userPwdET.text.toString().trim()

                    presenter!!.loginWithPassword(phone, password)
                }
            }
            R.id.userPwdHiddenIV -> {
                passwordVisible = !passwordVisible
                if (passwordVisible) {
                    // HideReturnsTransformationMethod shows the password characters as plain text.
                    userPwdET.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    userPwdHiddenIV.setImageResource(R.mipmap.user_password_icon_1)

                } else {
                    userPwdET.transformationMethod = PasswordTransformationMethod.getInstance()
                    userPwdHiddenIV.setImageResource(R.mipmap.user_password_icon_0)
                }
                // Moves the cursor back to the end of the text after the transformation changes.
                userPwdET.text?.let { Selection.setSelection(it, it.length) }
            }
            else -> {}
        }
    }

    override fun onUserNameUpdated(userName: String) {
    }

    override fun dismissLoading() {
        hideLoading()
    }

    override fun onAccountNotRegistered(phone: String) {
        showWarning("该账号未注册")
    }

    override fun showErrorMessage(message: String?) {
        showWarning(message)
    }

    override fun onLoginSuccess(userInfo: UserLoginTokenAndNameAndVo, isBiometricLogin: Boolean) {
        // Passes false and no cache type, so doLogin always takes the non-biometric branch on this
        // path.
        doLogin(userInfo, false, null)

        presenter?.recordUserPath(2, Session.getSession().doctorId)
    }

    private fun doLogin(
        loginData: UserLoginTokenAndNameAndVo,
        isBiometricLogin: Boolean,
        biometricCacheType: String?
    ) {
        // saveUserInfo takes a success callback with the saved user info and a failure callback
        // that only shows a warning.
        UserLoginFlow.saveUserInfo(
            loginData,
            isBiometricLogin,
            biometricCacheType,
            { userInfo ->
                showWarning("登录成功")
                // In the non-biometric branch, the login type follows codeLoginMode and the phone
                // is the trimmed text of the active tab's field. That phone is written to userInfo
                // and LoginCache, which is what loadData fills in next time. The biometric branch
                // stores only biometricCacheType.
                if (!isBiometricLogin) {
                    val tmpLoginPhone: String
                    if (codeLoginMode) {
                        LoginCache.instance.loginType = "code"
                        tmpLoginPhone = userPhoneET.text.toString().trim()
                    } else {
                        LoginCache.instance.loginType = "password"
                        tmpLoginPhone = userNameET.text.toString().trim()
                    }
                    userInfo.loginPhone = tmpLoginPhone
                    LoginCache.instance.loginPhone = userInfo.loginPhone
                } else {
                    LoginCache.instance.loginType = biometricCacheType
                }
                // The account is logged in after the cache is updated, and the screen closes last.
                AccountService.getInstance().login(userInfo)
                finish()
            },
            {
                showWarning("登录失败")
            }
        )
    }

    override fun onStop() {
        super.onStop()
        // Stops a running shake once the screen is no longer visible.
        protocolAnimator?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the captcha view's countdown so it does not keep running after the activity is
        // destroyed.
        userCaptchaView.stopCountDown()
    }

    override fun onBackPressed() {
        exitLogin()
        super.onBackPressed()
    }

    private fun exitLogin() {
        // Called from both the header back tap and the system back press.
        LoginHelper.removeNoOpSubscribers()
    }

    /**
     * Returns true when the checkbox is unchecked, after showing a toast and shaking
     * userProtocolLL; returns false when it is checked.
     */
    private fun checkProtocolAccepted(): Boolean {
        if (!userProtocolCB.isChecked) {
            ToastUtils.show(
                this,
                getString(R.string.main_user_register_login_toast)
            )
            if (protocolAnimator == null) {
                protocolAnimator = ShakeAnimationHelper.createShakeAnimator(
                    userProtocolLL,
                    40,
                    0,
                    400L
                )
            }
            protocolAnimator?.start()
        }
        // Reads the checkbox again for the result; nothing in this method changes it.
        return !userProtocolCB.isChecked
    }
}
