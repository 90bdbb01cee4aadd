package unnamed

import com.ralvonia.handhelddoctorMini.model.UserImageCaptcha

interface CaptchaContract {

    interface View2 : LoadingMessageView {
        fun showCaptcha(captcha:UserImageCaptcha?)
        fun showMessage(message:String?)
        fun showCaptchaResult(result:Boolean?,message:String)
        fun showLoading()
    }

    interface Presenter : BasePresenter2 {
        fun loadCaptcha()
        /**
         * type comes after parameters with defaults, so a call that skips code or captcha must
         * pass type by name.
         */
        fun validate(flag:Boolean,phone:String,code:String? = null,captcha:UserImageCaptcha? = null,type:String)
        fun getSmsCaptchas(phone:String,code:String? = null,captcha:UserImageCaptcha?)
    }
}
