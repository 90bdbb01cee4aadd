package unnamed

import com.ralvonia.handhelddoctorMini.jsbridge.CallBackFunction

internal object RefreshCallback : CallBackFunction {
    override fun onCallBack(s: String?) {
        AppLogger.log("WebviewActivity", "onRefresh = $s")
    }
}
