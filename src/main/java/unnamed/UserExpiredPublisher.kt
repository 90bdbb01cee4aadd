package unnamed

import com.ralvonia.handhelddoctorMini.model.UserExpireEvent
import org.greenrobot.eventbus.EventBus

/** Posts an event telling that the user's login has expired. */
object UserExpiredPublisher {

    fun postUserExpired(gfLoginToken: String?, yfLoginToken: String?) {
        // Either token may be null. Both are posted unchanged on the default dispatcher.
        EventBus.getDefault().post(UserExpireEvent(gfLoginToken, yfLoginToken))
    }
}
