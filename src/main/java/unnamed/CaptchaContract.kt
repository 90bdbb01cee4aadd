package unnamed

import com.ralvonia.handhelddoctorMini.model.UserImageCaptcha

interface CaptchaContract {

    interface CaptchaView {
        fun showImageCaptcha(captcha:UserImageCaptcha?)
        fun showToast(msg:String?)
        fun onPhoneCheckResult(registed:Boolean?,loginType:String)
        fun showProgress(text:String?)
        fun hideProgress()
        fun onSmsSent(sms:String?)
        fun notifyPhoneRegisted()
    }

    interface Presenter : BasePresenter2 {
        fun requestImageCaptcha()
        /**
         * loginType comes after parameters with defaults, so a call that skips phoneToken or
         * imageCaptcha must pass loginType by name.
         */
        fun checkRegistered(phonePreLogin:Boolean,phoneNum:String,phoneToken:String? = null,imageCaptcha:UserImageCaptcha? = null,loginType:String)
        fun sendSmsCode(phoneNum:String,phoneToken:String? = null,imageCaptcha:UserImageCaptcha?)
    }
}
