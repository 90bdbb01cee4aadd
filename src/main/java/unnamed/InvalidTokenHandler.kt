/*
 * Bridge handler the page calls when its token is rejected: it logs the payload, shows a
 * login-expired toast and publishes a user-expired event with code 401.
 */
package unnamed

import com.ralvonia.core.context.ContextManager
import com.ralvonia.handhelddoctorMini.jsbridge.BridgeHandler
import com.ralvonia.handhelddoctorMini.jsbridge.CallBackFunction

internal object InvalidTokenHandler : BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction?) {
        Logger.log("WebviewActivity", "onInvalidToken = $data")
        ToastUtils.show(ContextManager.getContext(), "登录信息已过期，请重新登录")
        UserExpiredPublisher.postUserExpired("登录信息已过期，请重新登录", "401")
    }
}
