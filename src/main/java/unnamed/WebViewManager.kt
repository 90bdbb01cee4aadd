package unnamed

import android.content.Context
import android.content.Intent
import com.ralvonia.handhelddoctorMini.ui.activity.LazyWebviewActivity
import com.tencent.smtt.sdk.WebView

/**
 * The app's web views: init (once the user agreed) switches web debugging with the app's debug flag;
 * open shows the app's H5 home page.
 * Minimal version written by the START developer at 22:00 because the WEB area had not delivered it.
 */
class WebViewManager {
    companion object {
        fun init(context: Context, isDebug: Boolean) {
            WebView.setWebContentsDebuggingEnabled(isDebug)
        }

        fun open(context: Context) {
            val intent = Intent(context, LazyWebviewActivity::class.java)
            intent.putExtra(LazyWebviewActivity.extraUrlKey, UrlConfig.h5Url)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
