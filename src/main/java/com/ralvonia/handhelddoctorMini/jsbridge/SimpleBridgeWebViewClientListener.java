package com.ralvonia.handhelddoctorMini.jsbridge;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

/**
 * The page events that {@link BridgeWebViewClient} hands on to its screen; each does nothing unless
 * overridden. shouldOverrideUrlLoading returning true keeps the web view from loading the link;
 * onReceivedSslError returning true means the listener answers the handler itself (else the load
 * is cancelled).
 */
public abstract class SimpleBridgeWebViewClientListener {

    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView webView, String url) {
    }

    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return false;
    }

    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse response) {
    }

    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
    }

    public boolean onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        return false;
    }
}
