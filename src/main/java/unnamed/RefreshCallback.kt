/*
 * Receives the page's reply to onRefresh and only logs it.
 */
package unnamed

import com.ralvonia.handhelddoctorMini.jsbridge.CallBackFunction

internal object RefreshCallback : CallBackFunction {
    override fun onCallBack(s: String?) {
        Logger.log("WebviewActivity", "onRefresh = $s")
    }
}
