package unnamed

import com.ralvonia.core.account.AccountService
import com.ralvonia.handhelddoctorMini.model.UserExpireEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** Posts an event telling that the user's login has expired. */
object UserExpiredPublisher {

    /** logout type passed to AccountService when the server refused the login as expired. */
    const val LOGOUT_EXPIRED = 401

    init {
        // The receiver is in place before the first event is posted.
        EventBus.getDefault().register(ExpiredReceiver)
    }

    fun postUserExpired(gfLoginToken: String?, yfLoginToken: String?) {
        // Either token may be null. Both are posted unchanged on the default dispatcher.
        EventBus.getDefault().post(UserExpireEvent(gfLoginToken, yfLoginToken))
    }

    /** Logs the user out when the login has expired (on the main thread, as observers touch views). */
    object ExpiredReceiver {
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onUserExpired(event: UserExpireEvent) {
            val accountService = AccountService.getInstance()
            if (accountService != null && accountService.isLogin) {
                accountService.logout(LOGOUT_EXPIRED)
            }
        }
    }
}
