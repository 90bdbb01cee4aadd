/*
 * Web view client that sends app-scheme links to UrlChecker and tel: links to the dialler, and
 * lets every other link load in the view. It also stops a page still below 100% progress 30
 * seconds after it started. onPageStarted arms that timeout on a main-looper Handler, and
 * onPageFinished and release disarm it. After release, later page starts no longer arm it.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralvonia.core.context.ContextManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The X5 twin of AppWebViewClient for X5 pages: app links go to UrlChecker, "tel:" to the dialler,
 * other links load in place; a page that is not done 30 s after it started is stopped.
 */
public class WebClient extends WebViewClient {

    private static final String TEL_SCHEME = "tel:";
    private static final long TIMEOUT_MS = 30000;

    private final WebView webView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // A page whose progress already reached 100 is left loading as it is.
            if (webView.getProgress() < 100) {
                webView.stopLoading();
            }
        }
    };
    private boolean released;

    public WebClient(WebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The scheme test ignores case, as UrlChecker.open does, but the tel: test below does not.
        if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith(UrlChecker.APP_SCHEME + "://")) {
            UrlChecker.handleUrl(ContextManager.getContext(), url);
            return true;
        } else if (!TextUtils.isEmpty(url) && url.startsWith(TEL_SCHEME)) {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            // The dialler is started from ContextManager's context rather than an activity, so the
            // intent carries the new-task flag.
            dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextManager.getContext().startActivity(dialIntent);
            return true;
        }
        // Returning false lets the view load the link itself.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Any pending timeout is removed first, so a redirect or new page restarts the 30 s count
        // instead of stacking callbacks.
        handler.removeCallbacks(timeout);
        if (!released) {
            handler.postDelayed(timeout, TIMEOUT_MS);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        handler.removeCallbacks(timeout);
    }

    public void release() {
        released = true;
        handler.removeCallbacks(timeout);
    }
}
