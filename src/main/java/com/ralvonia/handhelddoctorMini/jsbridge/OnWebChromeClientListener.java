/*
 * Listener contract that mirrors the web view library's chrome-client callbacks, so another object
 * can receive page events: loading progress, titles and icons, JavaScript dialogs, console
 * messages, geolocation and storage-quota requests, custom fullscreen views and file choosing. Its
 * parameter types come from that library's WebView, WebChromeClient, WebStorage and callback
 * interfaces rather than from android.webkit. An implementation therefore works only with that
 * library's web view.
 */
package com.ralvonia.handhelddoctorMini.jsbridge;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;

public interface OnWebChromeClientListener {
    Bitmap getDefaultVideoPoster();

    View getVideoLoadingProgressView();

    void onCloseWindow(WebView webView);

    boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMessage);

    void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater);

    void onGeolocationPermissionsHidePrompt();

    void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback geolocationPermissionsCallback);

    void onHideCustomView();

    /**
     * Like the chrome-client methods it mirrors, each JavaScript dialog callback returns a boolean
     * and receives a result object through which the page's dialog is answered.
     */
    boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult);

    boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult jsResult);

    boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult);

    boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult);

    boolean onJsTimeout();

    void onProgressChanged(WebView webView, int progress);

    void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater);

    void onReceivedIcon(WebView webView, Bitmap bitmap);

    void onReceivedTitle(WebView webView, String title);

    void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed);

    void onRequestFocus(WebView webView);

    /**
     * onShowCustomView has two overloads, and only this one carries the requested screen
     * orientation.
     */
    void onShowCustomView(View view, int requestedOrientation, IX5WebChromeClient.CustomViewCallback customViewCallback);

    void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback);

    boolean onConsoleMessage(ConsoleMessage consoleMessage);

    void getVisitedHistory(ValueCallback<String[]> valueCallback);

    /**
     * File choosing has two entry points: onShowFileChooser delivers an array of Uris, while
     * openFileChooser delivers a single Uri together with the accept type and capture hint.
     */
    boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams);

    void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture);
}
