/*
 * Shows one web page in a WebView under a title bar, opened through start or startForResult with
 * the title and URL passed as intent extras. onViewReady copies the extras into fields, and
 * initViews then configures the WebView settings, extends the user agent, installs an
 * AppWebViewClient and loads the URL. Back presses move through the WebView's history before
 * leaving the screen. onDestroy releases the client, destroys the WebView and dismisses any
 * loading dialog.
 */
package com.ralvonia.handhelddoctorMini.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ralvonia.activity.TitleBarActivity;
import com.ralvonia.handhelddoctorMini.R;

import unnamed.AppWebViewClient;
import unnamed.DoctorConfig;
import unnamed.LoadingDialog;
import unnamed.Logger;

public class LazyWebviewActivity extends TitleBarActivity {
    private String url;
    private String title;
    protected WebView webView;
    /**
     * Extra keys shared by both launchers and read back in onViewReady.
     */
    public static final String extraUrlKey = "extra_url";
    public static final String extraTitleKey = "extra_title";
    public static final String webviewTag = "WebviewActivity";
    protected ProgressBar progressBar;
    private boolean pendingReload = false;
    // Keeps the policy pages' links inside this page (app links and tel: go to their apps).
    private AppWebViewClient webViewClient;

    /**
     * Plain launch; no result is expected by the caller.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, LazyWebviewActivity.class);
        intent.putExtra(extraTitleKey, title);
        intent.putExtra(extraUrlKey, url);
        context.startActivity(intent);
    }

    /**
     * Same extras as start, so onViewReady reads both launch paths the same way; only the
     * requestCode differs.
     */
    public static void startForResult(Activity activity, String title, String url, int requestCode) {
        Intent intent = new Intent(activity, LazyWebviewActivity.class);
        intent.putExtra(extraTitleKey, title);
        intent.putExtra(extraUrlKey, url);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onViewReady() {
        // A missing extra leaves the field null, so both url and title must be supplied by the
        // caller.
        url = getIntent().getStringExtra(extraUrlKey);
        title = getIntent().getStringExtra(extraTitleKey);
        Logger.debug("webView.loadUrl====" + url);
        // The extras are read before super.onViewReady so that url and title are already set if
        // the base class goes on to build the views.
        super.onViewReady();
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initViews() {
        super.initViews();
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);
        // Registers this activity with the page's scripts under the name "android".
        webView.addJavascriptInterface(this, "android");
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitle(title);
        // Settings and user agent are applied before loadUrl so that the first request already
        // uses them.
        configureWebSettings();
        configureUserAgent();
        // The client keeps the WebView it serves and is released in onDestroy.
        webViewClient = new AppWebViewClient(webView);
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag on each resume; nothing else happens here.
        if (pendingReload) {
            pendingReload = false;
        }
    }

    private void configureUserAgent() {
        WebSettings settings = webView.getSettings();
        // The result is the default user agent, a tab, then "<appKey>/<versionName>"; if the
        // version lookup fails, the suffix ends in a bare "/".
        settings.setUserAgentString(settings.getUserAgentString() + "\t" + DoctorConfig.INSTANCE.getAppKey() + "/" + getAppVersionName());
    }

    private void configureWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        // Zoom is turned off while the built-in controls stay on, so no zoom control is offered.
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);

        // 设置WebView可以使用localStorage
        settings.setAppCacheEnabled(true);//应用可以有缓存
        settings.setDatabaseEnabled(true);//应用可以有数据库
        settings.setDomStorageEnabled(true);//应用可以有本地存储
        settings.setGeolocationEnabled(true);//启用地理定位

        // Lifts the app cache size limit as far as a long allows.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);

        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // Each load goes to the network and ignores cached copies, even though the app cache is
        // enabled above.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    private boolean isFaviconUrl(String _url) {
        // Returns false for null or empty input, and true only when the path ends in
        // "/favicon.ico".
        return !TextUtils.isEmpty(_url) && _url.endsWith("/favicon.ico");
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_activity_webview;
    }

    /**
     * Reads this package's versionName; any lookup failure is printed and gives an empty string.
     */
    private String getAppVersionName() {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onDestroy() {
        // The null checks cover a destroy that comes before initViews has set the client and
        // WebView; the client is released before the WebView is destroyed.
        super.onDestroy();
        if (webViewClient != null) {
            webViewClient.release();
        }
        if (webView != null) {
            webView.destroy();
        }
        // Dismisses the loading dialog so it does not outlive the screen.
        hideLoading();
    }

    @Override
    public int getTitleRes() {
        // No resource title is used; the title comes from the extra through titleBar.setTitle.
        return 0;
    }

    public void showLoading(String title) {
        // An empty or null title falls back to the default "loading" text.
        LoadingDialog.show(this, TextUtils.isEmpty(title) ? "正在加载" : title, null);
    }

    public void hideLoading() {
        LoadingDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history first; only at the first page does the activity
        // close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
