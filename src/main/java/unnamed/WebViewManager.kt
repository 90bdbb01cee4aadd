package unnamed

import android.content.Context
import android.content.Intent
import com.ralvonia.handhelddoctorMini.ui.activity.WebviewActivity
import com.tencent.smtt.sdk.WebView

/**
 * The app's web pages: set up once after consent (JKApplication), and the web view that the login
 * flow opens for error 1022 (LoginHelper): the H5 site's home page in WebviewActivity.
 */
class WebViewManager {

    companion object {
        private var appContext: Context? = null

        /** debug turns on page debugging (chrome://inspect) for the X5/system web views. */
        fun init(context: Context, debug: Boolean) {
            appContext = context.applicationContext
            if (debug) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
        }

        fun open(context: Context) {
            val intent = Intent(context, WebviewActivity::class.java)
            intent.putExtra(WebviewActivity.EXTRA_TITLE, "")
            intent.putExtra(WebviewActivity.EXTRA_URL, UrlConfig.h5Url)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
