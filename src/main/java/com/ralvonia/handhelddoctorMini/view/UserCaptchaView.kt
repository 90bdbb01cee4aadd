/*
 * Lets the user request an SMS code, optionally guarded by a picture captcha, and forwards each
 * step to a CaptchaLoginPresenter that answers through the CaptchaView callbacks below. Tapping
 * the get-code button validates userPhone. It then sends the SMS directly, or, when needvalidate
 * is set, first asks the presenter to check registration. That check opens a two-button dialog,
 * and its OK button sends the SMS and sets phoneBound or clickBound, so a later tap with the same
 * lastPhone skips the check. The host must assign iBaseView and userPhone before use, and
 * detaching the view calls presenter.onDestroy.
 */
package com.ralvonia.handhelddoctorMini.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.model.UserImageCaptcha
import com.ralvonia.handhelddoctorMini.ui.dialog.UserThreeDialog
import unnamed.BitmapDecoder
import unnamed.CaptchaContract
import unnamed.CaptchaLoginPresenter
import unnamed.CountdownButton
import unnamed.LoadingMessageView
import unnamed.PhoneNumberValidator
import unnamed.addTextChangeListener

/**
 * 短信验证码输入框
 */
class UserCaptchaView : LinearLayout, View.OnClickListener, CaptchaContract.CaptchaView {

    /**
     * Cast to Activity when the dialogs are built, so the view must be inflated with an Activity
     * context or that cast throws.
     */
    private lateinit var mContext: Context

    /**
     * Host must set this before any click or presenter callback, since reading an unset lateinit
     * throws UninitializedPropertyAccessException.
     */
    lateinit var iBaseView: LoadingMessageView
    lateinit var imageCaptchaLL: View
    lateinit var imageCaptchaET: EditText
    lateinit var codeET: EditText
    /**
     * Last captcha that decoded into a bitmap; it is passed with every SMS request and stays null
     * until one arrives.
     */
    var imageCaptcha: UserImageCaptcha? = null
    /**
     * Lazy so findViewById runs only after the layout is inflated; it counts down 60 seconds on
     * the get-code text.
     */
    private val countDownTimerUtils: CountdownButton by lazy {
        CountdownButton.create(findViewById<TextView>(R.id.userGetCodeTV), 60L, "获取验证码", "s后重新获取", "重新获取")
    }

    private val presenter: CaptchaLoginPresenter by lazy { CaptchaLoginPresenter(this) }


    /**
     * Set by the host, since nothing in this view writes it from the phone field.
     */
    var userPhone: String? = null// 用户输入的手机号
    var editTextStateListener: EditTextStateListener? = null

    // 清空手机号输入框监听
    var cleanPhoneNumEditTextListener: CleanPhoneNumListener? = null
    /**
     * When true, the first request for a phone goes through checkRegistered instead of sending the
     * SMS.
     */
    var needvalidate: Boolean = false
    var loginType = "" // 第三方登录标识 qq weixin weibo
    var fromRegistePage: Boolean = false  // 是否是来自注册页面
    // 跟现有手机号合并或者绑定新的手机号是否已选择操作
    private var phoneBound = false
    /**
     * Set by the bind and change-number buttons in the dialog for numbers already linked to
     * another account.
     */
    var clickBound = false

    /**
     * Example: phone A is checked and bound, and a new tap with A sends the SMS directly;
     * switching to B runs the check again.
     */
    private var lastPhone: String? = null // 最后操作的手机号
    // 手机号是否已被注册
    var phoneNumRegistedListener: PhoneNumRegistedListener? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        LayoutInflater.from(context).inflate(R.layout.main_user_view_captcha, this)
        initViews()
        bindListeners()
    }

    private fun initViews() {
        imageCaptchaLL = findViewById<LinearLayout>(R.id.userImageCaptchaLL)
        imageCaptchaET = findViewById<EditText>(R.id.userImageCaptchaET)
        codeET = findViewById<EditText>(R.id.userCodeET)
        val hintHandledViews = arrayOf(
                findViewById<ImageView>(R.id.userImageCaptchaClearIV) to findViewById<EditText>(R.id.userImageCaptchaET),
                findViewById<ImageView>(R.id.userCodeHintIV) to findViewById<EditText>(R.id.userCodeET)
        )
        hintHandledViews.forEach {
            val (hintView, editText) = it
            // Clear icon starts hidden while its field is empty.
            hintView.visibility = if (editText.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun bindListeners() {
        // 获取图形验证码
        findViewById<ImageView>(R.id.userImageCaptchaIV).setOnClickListener(this)

        // 获取短信验证码
        findViewById<TextView>(R.id.userGetCodeTV).setOnClickListener(this)

        // 点击清除按钮清空对应输入框
        val hintHandledViews = arrayOf(
                findViewById<ImageView>(R.id.userImageCaptchaClearIV) to findViewById<EditText>(R.id.userImageCaptchaET),
                findViewById<ImageView>(R.id.userCodeHintIV) to findViewById<EditText>(R.id.userCodeET)
        )
        // Clearing the field fires its text listener below, which then hides the icon.
        hintHandledViews.forEach { pair -> pair.first.setOnClickListener { pair.second.setText(null) } }

        // 图形验证码监听
        findViewById<EditText>(R.id.userImageCaptchaET).addTextChangeListener {
            val hintHandledViews = arrayOf(
                    findViewById<ImageView>(R.id.userImageCaptchaClearIV) to findViewById<EditText>(R.id.userImageCaptchaET)
            )
            hintHandledViews.forEach {
                val (hintView, editText) = it
                hintView.visibility = if (editText.text.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            // Forwards every change, including a clear, to the host with the field that changed.
            if (editTextStateListener != null) {
                editTextStateListener!!.onTextChanged(it, findViewById<EditText>(R.id.userImageCaptchaET))
            }
        }
        // 短信验证码监听事件
        findViewById<EditText>(R.id.userCodeET).addTextChangeListener {
            val hintHandledViews = arrayOf(
                    findViewById<ImageView>(R.id.userCodeHintIV) to findViewById<EditText>(R.id.userCodeET)
            )
            hintHandledViews.forEach {
                val (hintView, editText) = it
                hintView.visibility = if (editText.text.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            if (editTextStateListener != null) {
                editTextStateListener!!.onTextChanged(it, findViewById<EditText>(R.id.userCodeET))
            }
        }
    }

    //监听器
    interface EditTextStateListener {
        fun onTextChanged(s: CharSequence?, editText: EditText)
    }

    //清空手机号监听器
    interface CleanPhoneNumListener {
        fun onCleanPhoneNum()
    }

    interface PhoneNumRegistedListener {
        fun onPhoneRegisted()
    }

    override fun onClick(v: View) {
        // Checks run in order: empty phone, then format, then the validation route.
        when (v.id) {
            R.id.userGetCodeTV -> {
                // 获取手机验证码
                if (userPhone.isNullOrEmpty()) {
                    iBaseView.showWarning("请输入手机号码")
                } else if (!PhoneNumberValidator.isValidPhoneNumber(userPhone!!)) {
                    iBaseView.showWarning("您的手机号格式不对，请重新输入")
                } else {
                    if (needvalidate) {// 需要检验手机状态
                        // Skips the check only after a dialog choice was made for this exact
                        // number.
                        if ((clickBound || phoneBound) && userPhone == lastPhone) {
                            presenter.sendSmsCode(userPhone!!, imageCaptchaET.text.toString().trim(), imageCaptcha)
                        } else {
                            // Recorded before the check, so the next tap compares against this
                            // number.
                            lastPhone = userPhone
                            presenter.checkRegistered(fromRegistePage, userPhone!!, imageCaptchaET.text.toString().trim(), imageCaptcha, loginType)
                        }
                    } else {
                        presenter.sendSmsCode(userPhone!!, imageCaptchaET.text.toString().trim(), imageCaptcha)
                    }
                }
            }
            R.id.userImageCaptchaIV -> {
                // The answer arrives in showImageCaptcha.
                presenter.requestImageCaptcha()
            }
        }
    }

    // 验证码服务端回传回调
    override fun showImageCaptcha(captcha: UserImageCaptcha?) {
        // A null captcha, a missing image or id, or an undecodable bitmap all show the same
        // warning and keep the previous imageCaptcha.
        if (captcha != null) {
            if (captcha.image.isNullOrEmpty() || captcha.id.isNullOrEmpty()) {
                iBaseView.showWarning(resources?.getString(R.string.main_image_captcha_failure))
            } else {
                // 输入为base64
                val base64 = captcha.image!!
                // Strips a data-URI prefix: for "data:image/png;base64,AAAA" the comma sits at 21,
                // so the substring starts at 22 and yields "AAAA"; with no comma, -1 + 1 = 0 keeps
                // the whole string.
                val headSplitPos = base64.indexOf(",") + 1
                val effectivePart = base64.substring(headSplitPos)
                val bitmap = BitmapDecoder.decodeBase64(effectivePart)// base64转换成bitmap
                if (bitmap != null) {
                    // Stored only after decoding succeeds, so a failed reply never replaces a
                    // usable captcha.
                    imageCaptcha = captcha
                    findViewById<LinearLayout>(R.id.userImageCaptchaLL).visibility = View.VISIBLE
                    // 清空输入框内容
                    findViewById<EditText>(R.id.userImageCaptchaET).setText(null)
                    findViewById<ImageView>(R.id.userImageCaptchaIV).setImageBitmap(bitmap)// 添加bitmap图片
                } else {
                    iBaseView.showWarning(resources?.getString(R.string.main_image_captcha_failure))
                }

            }
        } else {
            iBaseView.showWarning(resources?.getString(R.string.main_image_captcha_failure))
        }
    }

    override fun onPhoneCheckResult(registed: Boolean?, loginType: String) {
        // registed must be non-null, because !! throws NullPointerException on null.
        if (!registed!!) {
            val title = "该手机号已被注册"
            // Cancel asks the host to clear the phone and resets phoneBound; OK sends the SMS and
            // sets phoneBound, so the next tap with this number skips the check.
            val userThreeDialog = object : UserThreeDialog(mContext as Activity, title,
                    Html.fromHtml(resources.getString(R.string.main_phone_is_register)),
                    "绑定新手机号", "关联") {
                override fun onCancelClicked(userThreeDialog: Dialog) {
                    if (cleanPhoneNumEditTextListener != null) {
                        cleanPhoneNumEditTextListener!!.onCleanPhoneNum()
                    }
                    phoneBound = false
                }

                override fun onOkClicked(userThreeDialog: Dialog) {
                    presenter.sendSmsCode(userPhone!!, imageCaptchaET.text.toString().trim(), imageCaptcha)
                    phoneBound = true
                }
            }
            userThreeDialog.show()
        } else {
            // Any loginType other than the three listed leaves the title null.
            var title: String? = null
            if (loginType == "qq") {
                title = "该手机号已跟其他QQ账号关联"
            } else if (loginType == "weixin") {
                title = "该手机号已跟其他微信账号关联"
            } else if (loginType == "weibo") {
                title = "该手机号已跟其他微博账号关联"
            }
            val userThreeDialog = object : UserThreeDialog(mContext as Activity, title,
                    Html.fromHtml(resources.getString(R.string.main_phone_is_register)),
                    "更换手机号", "绑定") {
                override fun onCancelClicked(userThreeDialog: Dialog) {
                    if (cleanPhoneNumEditTextListener != null) {
                        cleanPhoneNumEditTextListener!!.onCleanPhoneNum()
                    }
                    // Reset so the next tap with this number goes through the check again.
                    clickBound = false
                }

                override fun onOkClicked(userThreeDialog: Dialog) {
                    presenter.sendSmsCode(userPhone!!, imageCaptchaET.text.toString().trim(), imageCaptcha)
                    clickBound = true
                }
            }
            userThreeDialog.show()
        }
    }

    override fun onSmsSent(sms: String?) {
        iBaseView.showWarning(resources?.getString(R.string.main_sms_send_success))
        // Stopping first restarts the full 60 seconds even if a countdown is already running.
        countDownTimerUtils.stop()
        countDownTimerUtils.start()
    }

    override fun notifyPhoneRegisted() {
        // Passed on to the host listener and ignored when none is set.
        phoneNumRegistedListener?.onPhoneRegisted()
    }

    override fun showProgress(text: String?) {
        iBaseView.showLoading(text)
    }

    override fun hideProgress() {
        iBaseView.hideLoading()
    }

    override fun showToast(msg: String?) {
        iBaseView.showWarning(msg)
    }

    fun stopCountDown() {
        // Lets the host end the countdown without waiting for it to finish.
        countDownTimerUtils.stop()
    }

    override fun onDetachedFromWindow() {
        // The login screen's requests are cancelled with it (nothing else calls onDestroy).
        presenter.onDestroy()
        super.onDetachedFromWindow()
    }

}
