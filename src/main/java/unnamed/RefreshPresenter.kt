/*
 * Keeps the signed-in user's access token fresh by polling every three minutes, and also checks
 * for app updates and reports logout. The refreshTask runnable reads the account from
 * AccountService and decides whether the token needs renewing. If so, it chains requestToken into
 * loginWithMemberInfo and saves the result back into AccountService, then reposts itself on the
 * Handler. refreshNow removes any pending run before calling it directly, so only one chain stays
 * scheduled. onDestroy removes that run and unsubscribes the shared CompositeSubscription.
 */
package unnamed

import android.content.Context
import android.os.Handler
import com.ralvonia.bj.network.impl.Pretreat
import com.ralvonia.core.account.AccountService
import com.ralvonia.handhelddoctorMini.model.Version
import rx.subscriptions.CompositeSubscription

class RefreshPresenter(
    val view: RefreshContract.View
) : RefreshContract.Presenter {

    /**
     * Forces a refresh on the first run that reaches the expiry check. It turns false only after a
     * refresh succeeds.
     */
    private var firstLoad = true
    private val subscription: CompositeSubscription by lazy { CompositeSubscription() }
    /**
     * It is created without a Looper argument, so it posts to the looper of the thread that builds
     * the presenter.
     */
    private val handler = Handler()

    private val refreshTask = object : Runnable {
        private val refreshTime = 1000 * 60 * 3L
        override fun run() {
            val accountService = AccountService.getInstance()
            // Returning here, or below on an empty refresh token, skips the postDelayed at the
            // end. Polling then stops until refreshNow runs again.
            if (accountService == null || !AccountService.getInstance().isLogin) {
                return
            }

            val am = AccountService.getInstance()
            val userInfo = am.userInfo
            if (userInfo != null) {
                val refreshToken = userInfo.refreshToken
                // The token value itself is kept out of the log
                Logger.log("refreshToken:" + if (refreshToken.isNullOrEmpty()) "" else "***")

                if (refreshToken.isNullOrEmpty()) {
                    return
                }
                val currentSystemTime: Long
                val expiresIn: Long
                currentSystemTime = userInfo.currentSystemTime
                expiresIn = userInfo.expiresIn

                // Treating currentSystemTime and expiresIn as seconds, this refreshes when the
                // token would expire within the next three minutes. With currentSystemTime 10000
                // and expiresIn 7200, a clock of 17,100,000 ms gives (17,100,000 + 180,000) / 1000
                // - 10000 = 7280, which is above 7200, so the refresh runs.
                if (firstLoad || currentSystemTime <= 0
                    || (System.currentTimeMillis() + refreshTime) / 1000 - currentSystemTime > expiresIn
                ) {
                    subscription.add(
                        UserLoginApi.requestToken(true, null, null, userInfo.refreshToken)
                            .flatMap { token ->
                                UserLoginApi.loginWithMemberInfo(token)
                            }
                            .subscribe(
                                {
                                    firstLoad = false
                                    UserLoginFlow.saveUserInfo(
                                        it,
                                        userInfo.isThirdLogin,
                                        userInfo.thirdLoginType,
                                        { info ->
                                            AccountService.getInstance().updateUserInfo(info)
                                        },
                                        {
                                        }
                                    )
                                },
                                object : ErrorSubscriber2() {
                                    // Only a 401 code is shown to the view. Other errors are
                                    // dropped, and polling continues on the next run.
                                    override fun onError(userResponseException: UserResponseException) {
                                        if ("401" == userResponseException.code) {
                                            view.showErrorMessage(userResponseException.message)
                                        }
                                    }
                                }
                            )
                    )
                }
            }
            handler.postDelayed(this, refreshTime)
        }
    }

    override fun refreshNow() {
        handler.removeCallbacks(refreshTask)
        refreshTask.run()
    }

    override fun checkVersion(context: Context) {
        AppUpdateChecker.checkForUpdate(object : AppUpdateChecker.UpdateCallback {
            override fun onUpdateAvailable(version: Version?) {
                if (view != null && version != null) {
                    view.showNewVersion(version)
                }
            }
        })
    }

    override fun logout(businessType: Int, client_type: String?) {
        // The view hears onLogoutSuccess only when the request succeeds. Errors are ignored, so a
        // failure gives the view no callback.
        subscription.add(
            ApiServices.getCommonApi().recordUserPath(businessType.toString(), client_type)
                .map { Pretreat.pretreat(it) }
                .subscribe(
                    { view.onLogoutSuccess() },
                    object : ErrorSubscriber2() {
                        override fun onError(e: UserResponseException?) {
                        }
                    }
                )
        )
    }

    override fun onDestroy() {
        handler.removeCallbacks(refreshTask)
        this.subscription.unsubscribe()
    }
}
