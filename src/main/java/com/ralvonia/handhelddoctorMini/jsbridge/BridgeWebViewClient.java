/*
 * Bridge links are consumed here and routed to the TbsBridgeWebView. Other navigations and page
 * events go first to the optional listener and then to the default client. After destroy, bridge
 * links are still swallowed but do nothing, and finished pages no longer get the script.
 */
package com.ralvonia.handhelddoctorMini.jsbridge;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * The bridge web view's client: catches the bridge's own links ("yy://..."), injects the bridge
 * script when a page finishes and hands every other event on to the screen's listener.
 */
public class BridgeWebViewClient extends WebViewClient {

    /**
     * Not final so destroy can drop it; every use checks for null.
     */
    private TbsBridgeWebView webView;
    private SimpleBridgeWebViewClientListener listener;

    public BridgeWebViewClient(TbsBridgeWebView webView) {
        this.webView = webView;
    }

    void setListener(SimpleBridgeWebViewClientListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        listener = null;
    }

    /** Drops the web view and the listener; later page events are ignored. */
    public void destroy() {
        webView = null;
        listener = null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(BridgeUtil.YY_OVERRIDE_SCHEMA)) {
            if (webView == null) {
                return true;
            }
            String decoded = url;
            try {
                // Plus signs are escaped first because URLDecoder turns + into a space, which
                // would corrupt data containing +. A malformed escape leaves the url undecoded.
                decoded = URLDecoder.decode(url.replace("+", "%2B"), "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
            }
            if (decoded.startsWith(BridgeUtil.YY_RETURN_DATA)) {
                webView.handlerReturnData(decoded);
            } else {
                webView.flushMessageQueue();
            }
            return true;
        }
        // The listener may claim the navigation; otherwise the default handling applies.
        if (listener != null && listener.shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (listener != null) {
            listener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webView != null) {
            // Runs after every page load because a new page does not keep the previous page's
            // script; dispatchStartupMessages follows only once the script is in place.
            BridgeUtil.webViewLoadLocalJs(webView, BridgeConfig.toLoadJs);
            webView.dispatchStartupMessages();
        }
        if (listener != null) {
            listener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (listener != null) {
            listener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        super.onReceivedHttpError(view, request, response);
        if (listener != null) {
            listener.onReceivedHttpError(view, request, response);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The default handling is skipped only when the listener reports that it dealt with the
        // error.
        if (listener != null && listener.onReceivedSslError(view, handler, error)) {
            return;
        }
        super.onReceivedSslError(view, handler, error);
    }
}
