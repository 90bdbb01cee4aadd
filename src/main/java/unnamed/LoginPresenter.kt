/*
 * Runs SMS and password sign-in for a login view, showing a loading state first and hiding it on
 * either outcome. Both paths end in the shared success and error handlers built by
 * loginSuccessAction and loginErrorAction. The SMS path first exchanges the phone number and code
 * for a token with UserLoginApi, then loads login info for that token through UserLoginFlow. A
 * separate call records user paths without reporting anything back. All subscriptions go into one
 * CompositeSubscription that onDestroy unsubscribes, and RxJava then cancels any subscription
 * added later.
 */
package unnamed

import com.ralvonia.bj.network.impl.Pretreat
import com.ralvonia.handhelddoctorMini.model.UserLoginTokenAndNameAndVo
import rx.Observable
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

class LoginPresenter(
    val view: LoginContract.LoginView
) : LoginContract.Presenter {

    private var subscriptions: CompositeSubscription = CompositeSubscription()

    override fun loginWithSms(phoneNum: String, smsCode: String) {
        view.showLoading(null)
        val param: MutableMap<String, String> = HashMap<String, String>().apply {
            put("phoneNum", phoneNum)
            put("smsCode", smsCode)
        }
        subscriptions.add(
            Observable.just(2)
                .flatMap { UserLoginApi.requestSmsLogin(phoneNum, smsCode) }
                .flatMap { token ->
                    UserLoginFlow.loadLoginInfo(token, false)
                }
                .subscribe(loginSuccessAction(true), loginErrorAction(phoneNum))
        )
    }

    override fun loginWithPassword(userName: String, pwd: String) {
        view.showLoading(null)
        subscriptions.add(
            UserLoginApi
                .loginWithPassword(userName, pwd, true)
                .subscribe(loginSuccessAction(false), loginErrorAction(userName))
        )
    }

    /**
     * The flag passes through so the view knows which path succeeded. The result must be non-null,
     * because the !! throws before onLoginSuccess otherwise.
     */
    private fun loginSuccessAction(isSmsLogin: Boolean): Action1<UserLoginTokenAndNameAndVo> =
        object : Action1<UserLoginTokenAndNameAndVo> {
            override fun call(userLoginToken: UserLoginTokenAndNameAndVo?) {
                Logger.log(userLoginToken)
                view.dismissLoading()
                view.onLoginSuccess(userLoginToken!!, isSmsLogin)
            }
        }


    /**
     * Code MEM0010001 sends the phone or user name to onAccountNotRegistered and skips the error
     * message. Every other code, including 1001000003 and a null or empty code, ends in
     * showErrorMessage with the exception's message.
     */
    private fun loginErrorAction(phone: String): ErrorSubscriber2 =
        object : ErrorSubscriber2() {
            override fun onError(e: UserResponseException?) {
                view.dismissLoading()
                Logger.log(e?.message)
                val code = e?.code
                if (!code.isNullOrEmpty()) {
                    when (code) {
                        "MEM0010001" -> {
                            view.onAccountNotRegistered(phone)
                            return
                        }
                        "1001000003" -> {
                        }
                    }
                }
                view.showErrorMessage(e?.message)
            }
        }

    override fun recordUserPath(businessType: Int, doctorId: String?) {
        // The result and any error are both ignored, so the view is never told how this call
        // ended.
        subscriptions.add(
            ApiServices.getCommonApi()
                .recordUserPath(businessType.toString(), doctorId)
                .map { Pretreat.pretreat(it) }
                .subscribe({ }, object : ErrorSubscriber2() {
                    override fun onError(e: UserResponseException?) {
                    }
                })
        )
    }

    override fun onDestroy() {
        subscriptions.unsubscribe()
    }
}
