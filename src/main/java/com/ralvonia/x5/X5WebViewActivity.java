/*
 * Base for pages that show web content in the X5 WebView. Subclasses supply the WebClient and a
 * fallback style, and this class picks the config, styles or hides the title bar, sets up the
 * WebView and wires progress and title callbacks. Config precedence runs from the intent extra to
 * createDefaultConfig to X5ActivityConfig.createDefault. Back presses and the return button walk
 * page history before closing the activity, and page scripts can close it through the object
 * registered as "android".
 */
package com.ralvonia.x5;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.ralvonia.activity.TitleBarActivity;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import unnamed.WebClient;

/**
 * X5 内核的通用 WebView 界面。
 */
public abstract class X5WebViewActivity extends TitleBarActivity {

    /**
     * Replaced in onViewReady; initViews and the chrome callbacks read whichever config was chosen
     * there.
     */
    protected X5ActivityConfig config = X5ActivityConfig.createDefault();

    protected WebView webView;
    protected WebClient webClient;
    protected ProgressBar progressBar;

    @Override
    public int getLayoutId() {
        return R.layout.x5_activity_webview;
    }

    @Override
    public void onViewReady() {
        X5ActivityConfig intentConfig = getIntent().getParcelableExtra(X5ActivityConfig.EXTRA_CONFIG);
        // The subclass default is requested even when the intent has a config, but only used when
        // the extra is absent; a null from it falls through to the built-in default.
        X5ActivityConfig defaultConfig = createDefaultConfig();
        if (intentConfig != null) {
            config = intentConfig;
        } else if (defaultConfig != null) {
            config = defaultConfig;
        } else {
            config = X5ActivityConfig.createDefault();
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.loadProgressBar);

        // Registers this activity under the name "android", so page scripts can call its
        // @JavascriptInterface methods such as close().
        webView.addJavascriptInterface(this, "android");

        if (config.isTitleBarEnabled()) {
            titleBar.setBackgroundColor(config.getBarColor());
            titleBar.setStyle(config.getButtonSize(), config.getTitleColor());
            // The return button goes back one page while history exists, otherwise it finishes the
            // activity.
            titleBar.setOnReturnClickListener(this::onReturnClicked);
        } else {
            titleBar.setVisibility(View.GONE);
        }

        WebClient client = createWebClient();
        // A null from createWebClient falls back to a plain WebClient bound to this WebView.
        webClient = client == null ? new WebClient(webView) : client;

        // Must follow the webClient assignment, because setupWebView installs webClient as the
        // WebView's client.
        setupWebView();
    }

    private void onReturnClicked(View view) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();

        // 支持 JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 允许 window.open 方法
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 允许访问文件
        webSettings.setAllowFileAccess(true);
        // 布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 不开启缩放
        webSettings.setSupportZoom(false);
        // 显示缩放控件
        webSettings.setBuiltInZoomControls(true);
        // 是否允许宽页面窗口
        webSettings.setUseWideViewPort(true);
        // 是否支持多个页面窗口
        webSettings.setSupportMultipleWindows(true);
        // 是否使用缓存
        webSettings.setAppCacheEnabled(true);
        // 数据库存储 API
        webSettings.setDatabaseEnabled(true);
        // 开启 dom storage API 功能
        webSettings.setDomStorageEnabled(true);
        // 启用地理定位
        webSettings.setGeolocationEnabled(true);
        // 设置缓存大小
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // 设置插件支持
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // 缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Below 100 the bar shows the percentage, and at 100 it is hidden; for example 40
                // shows the bar at 40, and a later 100 hides it.
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title replaces the bar title only when the bar is enabled and
                // titleVisible is set.
                if (config.isTitleBarEnabled() && config.isTitleVisible()) {
                    titleBar.setTitle(title);
                }
            }
        });
    }

    /**
     * 在 JavaScript 中调用此方法，可结束页面；JS 中的调用方式为"android.close()"。
     */
    @JavascriptInterface
    public void close() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Hardware back also prefers page history, matching the title bar return button.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // The client is released before the WebView is destroyed.
        webClient.release();
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public int getTitleRes() {
        return 0;
    }

    /**
     * May return null to use a default WebClient bound to the WebView.
     */
    protected abstract WebClient createWebClient();

    /**
     * May return null; its result only counts when the intent carries no config.
     */
    protected abstract X5ActivityConfig createDefaultConfig();
}
