package unnamed

import com.ralvonia.handhelddoctorMini.jsbridge.CallBackFunction

internal object LoginCallback : CallBackFunction {
    override fun onCallBack(s: String?) {
        AppLogger.log("WebviewActivity", "onLogin = $s")
    }
}
