/*
 * Runs the SMS captcha flow with RxJava. fetchSmsTickets asks the server for a ticket and stores
 * it in tickets. Depending on needCaptcha and whether an image captcha was supplied, it then
 * either sends the SMS or fetches an image captcha. requestCaptcha subscribes to that chain and
 * sends an image captcha to one callback, a String to another and errors to failure. When a
 * captcha is needed, it is the second call, with captchaCode and imageCaptcha set, that sends the
 * SMS. The companion method fetches a captcha image on its own.
 */
package unnamed

import com.ralvonia.handhelddoctorMini.model.UserImageCaptcha
import com.ralvonia.handhelddoctorMini.model.UserSmsTickets
import java.io.Serializable
import rx.Observable
import rx.Subscription
import rx.functions.Action1

class CaptchaManager {
    /**
     * The last ticket from the server, overwritten on every fetch before the SMS or captcha
     * request runs.
     */
    var tickets: UserSmsTickets? = null

    fun requestCaptcha(
        phoneNum: String,
        captchaCode: String? = null,
        imageCaptcha: UserImageCaptcha? = null,
        imageCaptchaSuccess: (UserImageCaptcha) -> Unit,
        smsCaptchaSuccess: (String) -> Unit,
        failure: (UserResponseException?) -> Unit
    ): Subscription? {
        return fetchSmsTickets(phoneNum = phoneNum, captchaCode = captchaCode, imageCaptcha = imageCaptcha)
            .subscribe(
                object :Action1<Any?>{
                    override fun call(t: Any?) {
                        // Values that are neither an image captcha nor a String reach no callback.
                        when (t) {
                            is UserImageCaptcha -> {
                                imageCaptchaSuccess(t)
                            }
                            is String -> {
                                smsCaptchaSuccess(t)
                            }
                        }
                    }

                },
                object : ErrorSubscriber2(){
                    override fun onError(e: UserResponseException?) {
                        failure(e)
                    }
                }
            )
    }

    private fun fetchSmsTickets(
        phoneNum: String,
        captchaCode: String? = null,
        imageCaptcha: UserImageCaptcha? = null
    ): Observable<Serializable> {
        val params = HashMap<Any, Any>().apply {
            this["phoneNum"] = phoneNum
        }
        return ApiServices.getUserApi()
            .createSmsTicket(params)
            .map { ApiServices.unwrapResponse(it) as UserSmsTickets }
            .flatMap { tickets ->
                this.tickets = tickets
                val obs: Observable<Serializable>
                // A needCaptcha value other than 0 or 1 ends the chain with the credential error
                // message; for example, 2 fails.
                if (tickets.needCaptcha == 1 || tickets.needCaptcha == 0) {
                    // && binds tighter than ||, so this reads as 0, or 1 with a captcha present.
                    // With 0 the SMS is sent at once. With 1 and no imageCaptcha, a captcha image
                    // is fetched instead. With 1 and an imageCaptcha, the SMS request is sent.
                    obs = if (tickets.needCaptcha == 0 || tickets.needCaptcha == 1 && imageCaptcha != null) {
                        val params2 = HashMap<Any, Any>().apply {
                            this["phoneNum"] = phoneNum
                            // A null ticket throws here and reaches the subscriber as an error.
                            this["ticket"] = tickets.ticket!!
                            // validCode joins the captcha id and the typed code with a comma; for
                            // example, id 42 and code ab12 give "42,ab12". It is omitted if either
                            // is missing.
                            if (!captchaCode.isNullOrEmpty() && imageCaptcha != null) {
                                this["validCode"] = "${imageCaptcha.id},$captchaCode"
                            }
                        }
                        // The raw response is passed on without unwrapResponse, only widened to
                        // Serializable.
                        ApiServices.getUserApi().sendSmsCaptcha(params2).map<Serializable> { it }
                    } else {
                        ApiServices.getUserApi()
                            .createCaptcha()
                            .map { ApiServices.unwrapResponse(it) as UserImageCaptcha }
                    }
                } else {
                    // Thrown inside flatMap, so it arrives at the subscriber's onError.
                    throw UserResponseException(AppConstants.CLIENT_CREDENTIAL_ERROR_MESSAGE)
                }
                obs
            }
    }

    companion object {
        fun requestImageCaptcha(
            imageCaptchaSuccess: (UserImageCaptcha) -> Unit,
            imageCaptchaFailure: (UserResponseException?) -> Unit
        ): Subscription {
            // Needs no ticket and leaves tickets unchanged.
            return ApiServices.getUserApi().createCaptcha().map { ApiServices.unwrapResponse(it) as UserImageCaptcha }
                .subscribe(
                    object :Action1<Any?>{
                        override fun call(t: Any?) {
                            imageCaptchaSuccess(t as UserImageCaptcha)
                        }

                    },
                    object : ErrorSubscriber2(){
                        override fun onError(e: UserResponseException?) {
                            imageCaptchaFailure(e)
                        }
                    }
                )
        }
    }
}
