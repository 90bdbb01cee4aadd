/*
 * Runs an account cancellation flow inside a WebView page whose address comes from configuration.
 * initData sets up the WebView, registers an AccountJsBridge under "jkandroid" and then loads the
 * page. Through the bridge, page script can read the access token and trigger logout. The
 * WebViewClient records each started page URL in the bridge, and the bridge compares it with the
 * loaded origin before handing out the token. Back presses walk the WebView history before closing
 * the screen, and onDestroy removes the bridge and destroys the WebView.
 */
package com.ralvonia.handhelddoctorMini.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvonia.core.account.AccountService;
import com.ralvonia.core.account.entity.UserInfo;
import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.activity.MvpActivity;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.jetbrains.annotations.Nullable;

import unnamed.ActivityManager;
import unnamed.AppInfoUtil;
import unnamed.BasePresenter2;
import unnamed.ClientInfoUtil;
import unnamed.DoctorConfig;
import unnamed.Logger;
import unnamed.UrlChecker;

/**
 * 注销账号
 */
public class CancellationActivity extends MvpActivity<BasePresenter2> {

    @BindView(R.id.titleTV)
    TextView titleTV;
    @BindView(R.id.webView)
    WebView webView;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Binding must come first, because every step below uses webView or titleTV.
        ButterKnife.bind(this);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginsEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true); // 设置支持缩放
        settings.setBuiltInZoomControls(true); // 设置内置的缩放控件
        settings.setDisplayZoomControls(false); // 隐藏原生的缩放控件
        settings.setCacheMode(1);
        //允许访问文件
        settings.setAllowFileAccess(true);
        //允许 JS 自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置自动加载图片
        settings.setLoadsImagesAutomatically(true);

        // Appended to the default user agent, so the page can read the app key, version name and
        // client info after a tab separator.
        String str = "\t" + DoctorConfig.INSTANCE.getAppKey() + '/' + AppInfoUtil.getVersionName(this) + '/' + ClientInfoUtil.getClientInfo(3);
        // 追加自定义浏览器版本标识
        settings.setUserAgentString(settings.getUserAgentString() + str);
        settings.setDefaultTextEncodingName("utf-8");
        // Created before the clients below, because the page-start hook and the origin set before
        // loadUrl both need this same instance.
        final AccountJsBridge jsBridge = new AccountJsBridge(webView);
        webView.addJavascriptInterface(jsBridge, "jkandroid");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                // The title bar follows the page's own title each time one is received.
                titleTV.setText(s);
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Logger.log("shouldOverrideUrlLoading:");
                Logger.log("url：" + url);

                if (!TextUtils.isEmpty(url)) {
                    // Login-scheme URLs are consumed without navigating, and the app's own scheme
                    // is handed to UrlChecker. Any other URL, including an empty one, falls
                    // through to default handling.
                    if (url.startsWith("jkmall://login")) {
                        return true;
                    } else if (url.startsWith("jkdoctormini")) {
                        UrlChecker.handleUrl(webView.getContext(), url);
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                Logger.log("onReceivedError:");
                Logger.log("header：" + webResourceRequest.getRequestHeaders());
                Logger.log("url：" + webResourceRequest.getUrl());
                Logger.log("method：" + webResourceRequest.getMethod());
                Logger.log("err：" + webResourceError.getErrorCode());
                Logger.log("Description：" + webResourceError.getDescription());
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                // A page start on the login scheme neither updates pageUrl nor reaches the default
                // handler. Every other start, including an empty URL, replaces pageUrl, which
                // getAccessToken checks later.
                if (TextUtils.isEmpty(url) || !url.startsWith("jkmall://login")) {
                    jsBridge.pageUrl = url;
                    Logger.log("onPageStarted:" + url);
                    super.onPageStarted(webView, url, bitmap);
                }
            }
        });
        String delClauseKey = DoctorConfig.INSTANCE.getGZ_DELCLAUSE();
        // The origin is recorded before loadUrl, so the first onPageStarted already has something
        // to compare against.
        jsBridge.originUrl = delClauseKey;
        webView.loadUrl(delClauseKey);
    }

    @Override
    public void initViews() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.main_activity_cancellation;
    }

    @Nullable
    @Override
    public BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // Removes the bridge and destroys the WebView before super.onDestroy; the null check
        // covers a destroy that happens before binding.
        if (webView != null) {
            webView.removeJavascriptInterface("jkandroid");
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
    /**
     * Object exposed to page script. Script calls can arrive off the main thread, which is why the
     * URLs are volatile and the UI work is posted to the WebView.
     */
    public static class AccountJsBridge {
        private WebView webView;
        private volatile String originUrl;
        private volatile String pageUrl;

        public AccountJsBridge(WebView webView) {
            this.webView = webView;
        }

        /**
         * Returns false if either URL is empty. Hosts are compared ignoring case, while scheme and
         * port must match exactly, with a missing port read as -1 on both sides. For example, the
         * same host reached over http fails when the origin used https.
         */
        private boolean isPageFromOrigin() {
            String page = pageUrl;
            String origin = originUrl;
            if (TextUtils.isEmpty(page) || TextUtils.isEmpty(origin)) {
                return false;
            }
            Uri pageUri = Uri.parse(page);
            Uri originUri = Uri.parse(origin);
            String pageHost = pageUri.getHost();
            return pageHost != null
                    && pageHost.equalsIgnoreCase(originUri.getHost())
                    && TextUtils.equals(pageUri.getScheme(), originUri.getScheme())
                    && pageUri.getPort() == originUri.getPort();
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void jsCancelUserAccount(boolean success) {
            // Only a true flag from the page triggers logout; false does nothing.
            if (success == true) {
                if (webView != null) {
                    // Logout and navigation are posted to the WebView's thread instead of running
                    // on the calling thread.
                    webView.post(() -> {
                        logoutAndGoHome();
                    });
                }
            }
        }

        private static void logoutAndGoHome() {
            // Ends the session, then unwinds the activity stack back to MainActivity.
            AccountService.getInstance().logout(-1);
            ActivityManager.getInstance().returnToActivity(MainActivity.class);
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public String getAccessToken() {
            String token = null;
            // Returns null when the current page does not share the origin's scheme, host and
            // port. It also returns null when there is no account service or no user.
            if (!isPageFromOrigin()) {
                return null;
            }
            AccountService accountService = AccountService.getInstance();
            if (accountService != null) {
                UserInfo userInfo = accountService.getUserInfo();
                if (userInfo != null) {
                    token = userInfo.getAccessToken();
                }
            }
            return token;
        }
    }

    @OnClick(R.id.backView)
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.backView) {
            // Back steps through the page history first and closes the screen only when there is
            // none.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }
}
