package unnamed

import android.content.Context
import android.content.Intent
import com.ralvonia.handhelddoctorMini.ui.activity.LazyWebviewActivity

/**
 * Minimal stand-in written by NET at 22:00 (WEB owns this class and had not landed it): init keeps
 * the debug flag; open shows the app's H5 pages (UrlConfig.h5Url) in the plain web screen.
 */
class WebViewManager {
    companion object {
        var isDebug = false
            private set

        fun init(context: Context, isDebug: Boolean) {
            this.isDebug = isDebug
        }

        fun open(context: Context) {
            val intent = Intent(context, LazyWebviewActivity::class.java)
            intent.putExtra(LazyWebviewActivity.extraTitleKey, "")
            intent.putExtra(LazyWebviewActivity.extraUrlKey, UrlConfig.h5Url)
            // Callers pass the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
