/*
 * Presenter for a phone login view that first asks the server whether a number is registered and
 * then takes one of three paths: request an SMS captcha for unregistered numbers, tell the view
 * the number is registered during pre-login, or check whether the number is already bound for the
 * given login type. Each request is added to one CompositeSubscription, and onDestroy cancels all
 * of them together. Each path shows progress at the start and calls hideProgress in every success
 * and error callback before reporting to the view.
 */
package unnamed

import com.ralvonia.handhelddoctorMini.model.UserImageCaptcha
import rx.subscriptions.CompositeSubscription

/**
 * 验证码登录
 */
class CaptchaLoginPresenter(val iView: CaptchaContract.CaptchaView) :
        CaptchaContract.Presenter {

    private val areaCode = "127"
    private val subscription by lazy { CompositeSubscription() }

    /**
     * Created lazily and shared by checkRegistered and sendSmsCode, so both use the same callback
     * order from requestCaptcha: image captcha needed, SMS sent with a token, or error.
     */
    private val smsCaptchaUtils by lazy { CaptchaManager() }

    override fun checkRegistered(phonePreLogin: Boolean, phoneNum: String, phoneToken: String?, imageCaptcha: UserImageCaptcha?, loginType: String) {
        iView.showProgress(null)

        val params = HashMap<String, String>()
        params.put("userName", phoneNum)

        iView.showProgress(null)
        // UserValidateFunc unwraps the raw response before the result reaches the lambda, so the
        // lambda only sees the unwrapped UserValidate.
        subscription.add(ApiServices.getUserApi()
                .validateAccount(params)
                .map(UserValidateFunc)
                .subscribe({ result ->
                    val registed = result.isRegisted
                    // An unregistered number goes straight to the SMS captcha request. This uses
                    // the same three callbacks as sendSmsCode.
                    if (!registed!!) {
                        subscription.add(smsCaptchaUtils.requestCaptcha(phoneNum, phoneToken, imageCaptcha,
                                { it ->
                                    iView.hideProgress()
                                    // Shown when the SMS request needs an image captcha first. The
                                    // view receives it instead of a token.
                                    iView.showImageCaptcha(it)
                                },
                                { captchaToken ->
                                    iView.hideProgress()
                                    iView.onSmsSent(captchaToken)
                                },
                                { e ->
                                    iView.hideProgress()
                                    iView.showToast(e?.message)
                                }))
                    } else {
                        // In pre-login mode a registered number ends the flow here, and no binding
                        // check is made.
                        if(phonePreLogin) {
                            iView.hideProgress()
                            iView.notifyPhoneRegisted()
                        } else {
                            // This map shadows the outer params. The binding check sends the login
                            // type, a fixed "app" platform and the phone number.
                            val params = HashMap<String, String>()
                            params["type"] = loginType
                            params["platform"] = "app"
                            params["userName"] = phoneNum
                            subscription.add(ApiServices.getUserApi()
                                .validateSameThirdBinder(params)
                                .map(UserPhoneBindFunc)
                                .subscribe({ result ->
                                    iView.hideProgress()
                                    Logger.log(result.isBind)
                                    // loginType is passed back with isBind so the view can tell
                                    // which login type the result refers to.
                                    iView.onPhoneCheckResult(result.isBind, loginType)
                                },object : ErrorSubscriber2() {
                                    override fun onError(e: UserResponseException?) {
                                        iView.hideProgress()
                                        iView.showToast(e?.message)
                                    }
                                }))
                        }
                    }
                }, object : ErrorSubscriber2() {
                    // Handles failures of validateAccount itself, including errors raised while
                    // unwrapping with UserValidateFunc.
                    override fun onError(e: UserResponseException?) {
                        iView.hideProgress()
                        iView.showToast(e?.message)
                    }
                }))
    }

    /**
     * Sends the SMS without checking registration first, and reports through the same callbacks as
     * the unregistered branch of checkRegistered.
     */
    override fun sendSmsCode(phoneNum: String, phoneToken: String?, imageCaptcha: UserImageCaptcha?) {
        iView.showProgress(null)
        subscription.add(smsCaptchaUtils.requestCaptcha(phoneNum, phoneToken, imageCaptcha,
                { it ->
                    iView.hideProgress()
                    iView.showImageCaptcha(it)
                },
                { captchaToken ->
                    iView.hideProgress()
                    iView.onSmsSent(captchaToken)
                },
                { e ->
                    iView.hideProgress()
                    iView.showToast(e?.message)
                }))
    }

    override fun requestImageCaptcha() {
        iView.showProgress(null)
        // Calls the static requestImageCaptcha, not the smsCaptchaUtils instance; the subscription is
        // still cancelled by onDestroy.
        subscription.add(CaptchaManager.requestImageCaptcha(
                { imageCaptcha ->
                    iView.hideProgress()
                    iView.showImageCaptcha(imageCaptcha)
                }, { e ->
            iView.hideProgress()
            iView.showToast(e?.message)
        }))
    }

    /**
     * In RxJava 1, once a CompositeSubscription is unsubscribed, any subscription added later is
     * unsubscribed right away. This presenter cannot be reused after onDestroy.
     */
    override fun onDestroy() {
        subscription.unsubscribe()
    }

}
