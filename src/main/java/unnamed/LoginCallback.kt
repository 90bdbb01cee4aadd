/*
 * Receives the page's reply to onLogin and only logs it.
 */
package unnamed

import com.ralvonia.handhelddoctorMini.jsbridge.CallBackFunction

internal object LoginCallback : CallBackFunction {
    override fun onCallBack(s: String?) {
        Logger.log("WebviewActivity", "onLogin = $s")
    }
}
