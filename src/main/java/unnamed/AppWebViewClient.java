/*
 * Routes URLs clicked in one WebView and enforces a load timeout. App-scheme links open a matching
 * activity, tel: links open the dialer, and all other URLs load in the same view. onPageStarted
 * schedules a Timer per URL in timers, and onPageFinished cancels that URL's timer. A timeout with
 * progress under 100, any network or HTTP error, or missing network stops loading and cancels
 * every timer. release stops new timers from starting and cancels pending ones.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvonia.core.context.ContextManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * WebViewClient，处理应用自定义scheme、拨打电话以及页面加载超时
 */
public class AppWebViewClient extends WebViewClient {

    private static final String APP_SCHEME = "ralvonia://";// 应用自定义scheme
    private static final String TEL_SCHEME = "tel:";// 拨打电话的scheme
    /**
     * The view that timeouts and error handling stop; the callbacks' own view argument is not used
     * for that.
     */
    private WebView webView;// 此web client绑定的webview

    /**
     * When this URL finishes, loading is stopped and all timers are cleared.
     */
    public final String blankUrl = "about:blank";

    /**
     * Delay before a started page is checked: 30000 ms, or 30 s.
     */
    private static final long TIMEOUT_MS = 30000;

    /**
     * At most one pending timeout per URL; a second start for the same URL replaces and cancels
     * the first.
     */
    private HashMap<String, Timer> timers = new HashMap<>();

    /**
     * Set by release. startTimeout checks it, so posted work that arrives after release starts no
     * timer.
     */
    private boolean released;
    private MainThreadPoster mainThreadPoster;


    public AppWebViewClient(WebView webView) {
        mainThreadPoster = new MainThreadPoster();
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The URL is lowercased before it is matched to an activity. If none resolves, nothing
        // opens, and true is returned either way so the WebView never loads the custom scheme
        // itself.
        if (!TextUtils.isEmpty(url) && url.startsWith(APP_SCHEME)) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url.toLowerCase()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (ContextManager.getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                try {
                    ContextManager.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.error("activity not found with " + url, e);
                }
            }
            return true;
        } else if (!TextUtils.isEmpty(url) && url.startsWith(TEL_SCHEME)) {
            //如果是拨打电话，则调起拨打面板
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextManager.getContext().startActivity(dialIntent);
            return true;
        } else {
            // Loading in the same view and returning true keeps navigation inside this WebView;
            // each such load fires onPageStarted again.
            view.loadUrl(url);
            return true;
        }
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // With no network, no timeout is scheduled and super is not called; loading is stopped
        // instead.
        if (!NetworkUtil.isNetworkAvailable(ContextManager.getContext())) {
            stopLoadingAndClearTimers();// 清空timer
            return;
        }
        super.onPageStarted(view, url, favicon);
        mainThreadPoster.post(() -> {
             startTimeout(url);
        });
    }

    /**
     * 启动超时处理
     *
     * @param url 网址
     */
    private void startTimeout(final String url) {
        if (released) {
            return;
        }
        // Each timeout gets its own Timer, and so its own thread, cancelled once it fires or the
        // page ends.
        final Timer timer = new Timer();
        //超时处理
        TimerTask timeoutTask = new TimerTask() {
            @Override
            public void run() {
                // The timer fires once, so its thread is ended here.
                timer.cancel();
                // The progress check is posted through mainThreadPoster rather than run on the
                // Timer thread.
                mainThreadPoster.post(() -> {
                    checkProgress();
                });
            }

            private void checkProgress() {
                // Progress 100 means the load completed, so a late-firing timer leaves the page
                // alone.
                if (webView.getProgress() < 100) {// 加载未完成，则停止加载
                    stopLoadingAndClearTimers();// 清空timer
                }
            }
        };

        timer.schedule(timeoutTask, TIMEOUT_MS);

        // Example: two onPageStarted calls for the same URL within 30 s leave only the second
        // timer live.
        Timer previous = timers.put(url, timer);
        if (previous != null) {
            previous.cancel();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.debug("Url is finished, url:" + url);
        if (TextUtils.equals(blankUrl, url)) {
            stopLoadingAndClearTimers();// 清空timer
        }
        try {
            // Cancels this URL's timer. If none is stored the lookup yields null, the call throws
            // and only a warning is logged; finally removes the entry in every case.
            timers.get(url).cancel();
        } catch (Exception ex) {
            Logger.warn("close Timer failed! url:" + url);
        } finally {
            timers.remove(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        // Details are logged only from API 23 up; the stop below runs on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String errorMsg = "Receive error when load \"" + request.getUrl() + "\"," + "error code:" + error.getErrorCode() + "," + error.getDescription();
            Logger.error(errorMsg);
        }

        stopLoadingAndClearTimers();// 清空timer
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        Logger.debug("load resource:" + url);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String errorMsg = "Receive http error when load \"" + request.getUrl() + "\"," + "error code:" + errorResponse.getStatusCode();
            Logger.error(errorMsg);
            // A failed favicon request does not abort the page. Any other HTTP error, including
            // one for a subresource, stops loading.
            if (isFaviconUrl(request.getUrl().toString())) {
                return;
            }
        }

        stopLoadingAndClearTimers();// 清空timer

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        String errorMsg = "Receive http error when load \"" + failingUrl + "\"," + "error code:" + errorCode + "," + description;
        Logger.error(errorMsg);
        // Same favicon exception as in the HTTP error path.
        if (isFaviconUrl(failingUrl)) {
            return;
        }
        stopLoadingAndClearTimers();// 清空timer
    }

    private boolean isFaviconUrl(String url) {

        return !TextUtils.isEmpty(url) && url.endsWith("/favicon.ico");
    }

    /**
     * Stops the bound view and cancels every pending timeout, emptying the map so a later
     * onPageFinished finds no timer.
     */
    private void stopLoadingAndClearTimers() {
        webView.stopLoading();
        Collection<Timer> allTimers = timers.values();
        for (Timer timer : allTimers) {
            timer.cancel();
        }
        timers.clear();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }

    /**
     * Cancels all pending timers but leaves their map entries in place; once released is set,
     * startTimeout adds no new ones.
     */
    public void release() {
        this.released = true;
        HashMap<String, Timer> timers = this.timers;
        if (timers == null) {
            return;
        }
        for (Map.Entry<String, Timer> entry : timers.entrySet()) {
            Timer timer = entry.getValue();
            timer.cancel();
        }
    }
}
