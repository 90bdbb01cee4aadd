/*
 * Shows a web page inside a title-bar screen and links it to native code through a JS bridge. The
 * launch intent supplies a URL and an optional title. initViews configures the web view, exposes
 * the activity to page scripts, pushes the signed-in user's details, registers the named bridge
 * handlers and finally loads the URL. The page calls those handlers to close the screen, return
 * invoice data, open external links or navigate natively, and the activity calls into the page
 * with onLogin and onRefresh. The url field is shared state: the login push and the external-link
 * handler both check it. needRefresh, set by callNative, makes the next onResume refresh the page
 * and resend login details.
 */
package com.ralvonia.handhelddoctorMini.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.ralvonia.activity.TitleBarActivity;
import com.ralvonia.core.account.AccountService;
import com.ralvonia.core.account.entity.UserInfo;
import com.ralvonia.core.context.ContextManager;
import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.jsbridge.BridgeHandler;
import com.ralvonia.handhelddoctorMini.jsbridge.CallBackFunction;
import com.ralvonia.handhelddoctorMini.jsbridge.DefaultHandler;
import com.ralvonia.handhelddoctorMini.jsbridge.SimpleBridgeWebViewClientListener;
import com.ralvonia.handhelddoctorMini.jsbridge.TbsBridgeWebView;
import android.net.http.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.DoctorConfig;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.PriceFormatUtils;
import unnamed.ToastUtils;
import unnamed.UrlChecker;
import unnamed.UserExpiredPublisher;

public class WebviewActivity extends TitleBarActivity {

    public static final String TAG = "WebviewActivity";

    /**
     * Intent extra keys written by start and startForResult and read in onViewReady; all three
     * places must use the same keys.
     */
    public static final String EXTRA_TITLE = "extra_title";

    public static final String EXTRA_URL = "extra_url";

    /**
     * Looked up from the layout in initViews; onDestroy releases its bridge client and listener
     * before destroying it.
     */
    protected TbsBridgeWebView webView;
    protected ProgressBar progressBar;

    private String title;
    /**
     * Starts as the launch extra and is overwritten in onPageStarted. Whitelist checks therefore
     * test the page currently loading, not the first URL.
     */
    private String url;
    /**
     * Set only by the callNative handler. onResume clears it before refreshing, so each request
     * triggers at most one refresh.
     */
    private boolean needRefresh = false;//回到webview页面是否需要刷新

    /**
     * 启动WebViewActivity
     */
    public static void start(Context context, String title, String url) {
        // A null title is allowed: initViews then sets an empty bar title, and onReceivedTitle can
        // fill it from the page.
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);

    }

    /**
     * 带请求码启动WebViewActivity
     */
    public static void startForResult(Activity context, String title, String url, int requestCode) {
        // The caller's onActivityResult gets result code 122 with a SURE_INVOICE_BEAN extra when
        // the page calls sureInvoice or addInvoice.
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onViewReady() {
        // Both fields are stored before delegating to the base class, because initViews reads them
        // to set the title and load the page.
        url = getIntent().getStringExtra(EXTRA_URL);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        Logger.d("webView.loadUrl===="+url);
        super.onViewReady();
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initViews() {
        super.initViews();
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.pb_progressbar);
        //向js暴露本Activity，名称为android
        webView.addJavascriptInterface(this, "android");
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitle(title);  //设置传入的标题
        // Settings and the user agent are applied before anything loads. Handlers are registered
        // before loadUrl so the page finds them while it loads.
        initWebSettings();
        setUserAgent();//设置userAgent
        webView.setCustom("");
        syncLoginInfo();
        registerHandlers();
        webView.loadUrl(url);
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_jsbridge_activity_webview;
    }

    @Override
    public int getTitleRes() {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends onRefresh first and then the current login details, so the page can reload with
        // fresh tokens after a native screen returns.
        if (needRefresh) {
            needRefresh = false;
            sendRefreshInfo();
            sendLoginInfo();
        }
    }

    @SuppressWarnings("deprecation")
    private void setUserAgent() {
        WebSettings webSettings = webView.getSettings();
        String mUserAgent = webSettings.getUserAgentString();
        // getAppVersionName returns an empty string if the lookup fails, which leaves a suffix
        // with nothing after the slash.
        String appName = DoctorConfig.INSTANCE.getAppKey();
        /**
         * 示例: userAgent = 原userAgent\tapp名称/app版本号
         */
        webSettings.setUserAgentString(mUserAgent + "\t" + appName + "/" + getAppVersionName());
    }

    @SuppressLint("JavascriptInterface")
    private void initWebSettings() {
        // Script, DOM storage, database and app cache stay on while LOAD_NO_CACHE is set below, so
        // responses come from the network each time but page storage persists.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // js桥接 设置默认的handler
        webView.setDefaultHandler(new DefaultHandler());
        // webview事件监听
        webView.setBridgeWebViewClientListener(new SimpleBridgeWebViewClientListener() {

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                // Records each navigation's URL so later whitelist checks use the page actually
                // being shown.
                url = s;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                Logger.i("超链接：" + s);
                // Returning false lets the web view load every link itself; links are only logged.
                return false;
            }


            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                // Requests ending in /favicon.ico are ignored here.
                if (isFaviconUrl(webResourceRequest.getUrl().toString())) {
                    return;
                }

            }


            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                if (isFaviconUrl(s1)) {
                    return;
                }
            }

            @Override
            public boolean onReceivedSslError(final WebView webView, final SslErrorHandler sslErrorHandler, com.tencent.smtt.export.external.interfaces.SslError sslError) {
                String message = "";
                // The SDK's error code is compared with android.net.http.SslError constants. Any
                // code not listed gets the generic certificate-error message.
                switch (sslError.getPrimaryError()) {
                    //证书日期无效
                    case SslError.SSL_DATE_INVALID:
                        message = "证书日期无效";
                        break;
                    //证书过期
                    case SslError.SSL_EXPIRED:
                        message = "证书过期";
                        break;
                    //网站名称与证书不一致
                    case SslError.SSL_IDMISMATCH:
                        message = "网站名称与证书不一致";
                        break;
                    //证书颁发机构不受信任
                    case SslError.SSL_UNTRUSTED:
                        message = "证书颁发机构不受信任";
                        break;
                    //证书无效
                    case SslError.SSL_NOTYETVALID:
                        message = "证书无效";
                        break;
                    default:
                        message = "证书错误";
                        break;
                }
                // The load waits on the user's choice: confirm calls proceed and cancel calls
                // cancel. Returning true marks the error as handled by this dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(WebviewActivity.this);
                builder.setTitle("提示").setMessage(message + "，是否继续").setCancelable(true).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sslErrorHandler.proceed();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sslErrorHandler.cancel();
                    }
                });
                builder.create().show();
                return true;
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // Below 100 the bar shows the value, for example 40 shows 40; at 100 it hides once
                // loading completes.
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                if (TextUtils.isEmpty(title) && !isHttpUrl(s)) {
                    titleBar.setTitle(s);
                }
            }
        });
    }

    private boolean isFaviconUrl(String url) {
        return !(TextUtils.isEmpty(url) || !url.endsWith("/favicon.ico"));

    }

    /**
     * 获取APP版本号
     */
    private String getAppVersionName() {
        // If the package lookup throws, this returns "", which then appears in both the user agent
        // and the versionName field sent to the page.
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            return versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onDestroy() {
        // Tears down the bridge client and listener before destroying the view, then dismisses any
        // loading dialog so it does not outlive the screen.
        super.onDestroy();
        if (webView != null) {
            if (webView.bridgeWebViewClient != null) {
                webView.bridgeWebViewClient.destroy();
            }
            webView.removeListener();
            webView.destroy();
        }
        hideLoading();
    }

    public void showLoading(String hint) {
        // A null or empty hint falls back to the default loading text.
        if (TextUtils.isEmpty(hint)) {
            hint = "正在加载";
        }
        LoadingDialog.show(WebviewActivity.this, hint, null);
    }

    public void hideLoading() {
        LoadingDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history and leaves the screen only when there is none left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    //------------------------------start  与js交互 -----------------------------------------//

    private void registerHandlers() {
        // Each registration binds one handler name the page can call; registering a name again
        // would replace an earlier binding if the bridge keys handlers by name.
        registerInvalidTokenHandler();
        registerSureInvoiceHandler();
        registerAddInvoiceHandler();
        registerCallNativeWebHandler();
        registerCallNativeHandler();
        registerReLoginHandler();
        registerNativeClosedHandler();
    }

    /**
     * 关闭当前页面
     */
    private void registerNativeClosedHandler() {
        webView.registerHandler("nativeClosed", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // No result is set here, so a caller that used startForResult receives the default
                // cancelled result unless another handler set one first.
                WebviewActivity.this.finish();
            }
        });

    }

    /**
     * 初始化同步登录信息
     */
    private void syncLoginInfo() {
        sendLoginInfo();
    }

    /**
     * 给H5页面登录信息
     */
    private void sendLoginInfo() {
        // Nothing is sent unless a user is logged in and the current url passes
        // UrlChecker.isWhitelisted, so other pages receive no tokens.
        if (AccountService.getInstance().isLogin() && UrlChecker.isWhitelisted(this, url)) {
            Map<String, String> userInfoMap = new HashMap<>();
            String userId = "";
            String accessToken = "";
            String refreshToken = "";
            String doctorId = "";
            if (!AccountService.getInstance().isLogin()) {
            } else {
                userId = AccountService.getInstance().getUserInfo().getUserid();
                accessToken = AccountService.getInstance().getUserInfo().getAccessToken();
                refreshToken = AccountService.getInstance().getUserInfo().getRefreshToken();
                UserInfo userInfo = AccountService.getInstance().getUserInfo();
                // doctorId is still empty here, so customerName ends up as the username, or ""
                // through nullToEmpty when the username is null.
                if (TextUtils.isEmpty(doctorId)) {
                    doctorId = userInfo.getUsername();
                }
                if (!TextUtils.isEmpty(userInfo.getAge())) {
                    userInfoMap.put("patientAge", userInfo.getAge());
                }

                if (userInfo.getSex() != null) {
                    // The value of getBjSex is sent as text, so a null result arrives as the
                    // string "null" before nullToEmpty sees it.
                    userInfoMap.put("patientSex", PriceFormatUtils.nullToEmpty(String.valueOf(userInfo.getSex().getBjSex())));
                }

                if (!TextUtils.isEmpty(userInfo.getFace())) {
                    userInfoMap.put("headUrl", userInfo.getFace());
                }
            }
            // The keys below are always present. patientId and userId carry the same value, and
            // the age, sex and avatar keys appear only when they have values.
            userInfoMap.put("customerName", PriceFormatUtils.nullToEmpty(doctorId));
            userInfoMap.put("patientId", userId);
            userInfoMap.put("userId", userId);
            userInfoMap.put("access_token", accessToken);
            userInfoMap.put("refresh_token", refreshToken);
            userInfoMap.put("versionName", getAppVersionName());
            userInfoMap.put("applicationCode", "jkDoctorMini");
            // The map is serialized with fastjson into a flat JSON object, for example
            // {"userId":"42","access_token":"..."}. The key order follows the HashMap and carries
            // no meaning.
            String mapToString = JSON.toJSONString(userInfoMap);
            String method = "onLogin";
            // The page's reply is only logged; a failed delivery is not retried.
            webView.callHandler(method, mapToString, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    Logger.i(TAG, "onLogin = " + data);
                }
            });
        }


    }

    /**
     * 回到页面时，刷新h5页面
     */
    private void sendRefreshInfo() {
        String method = "onRefresh";
        // onRefresh carries no data, and the page's answer is only logged.
        webView.callHandler(method, null, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Logger.i(TAG, "onRefresh = " + data);
            }

        });
    }

    /**
     * token过期
     */
    private void registerInvalidTokenHandler() {
        webView.registerHandler("onInvalidToken", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.i(TAG, "onInvalidToken = " + data);
                // Shows a toast and publishes the expiry with code "401". This handler does not
                // close the page itself.
                ToastUtils.show(ContextManager.getContext(), "登录信息已过期，请重新登录");
                UserExpiredPublisher.INSTANCE
                        .postUserExpired("登录信息已过期，请重新登录", "401");
            }
        });

    }

    /**
     * 确定发票
     */
    private void registerSureInvoiceHandler() {
        webView.registerHandler("sureInvoice", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.i(TAG, "sureInvoice = " + data);
                // Both branches return result code 122 and finish. Only the extra differs: it
                // holds the raw JSON text from the page, or "" when the page sent nothing.
                if (!TextUtils.isEmpty(data)) {
                    Intent intent = new Intent();
                    intent.putExtra("SURE_INVOICE_BEAN", data);
                    setResult(122, intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("SURE_INVOICE_BEAN", "");
                    setResult(122, intent);
                    finish();
                    //                直接关闭本页面
                }
            }
        });

    }

    /**
     * 添加发票
     */
    private void registerAddInvoiceHandler() {

        webView.registerHandler("addInvoice", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.i(TAG, "addInvoice = " + data);

                // Gives exactly the same result as sureInvoice, so the caller cannot tell the two
                // apart by code or extra.
                if (!TextUtils.isEmpty(data)) {
                    Intent intent = new Intent();
                    intent.putExtra("SURE_INVOICE_BEAN", data);
                    setResult(122, intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("SURE_INVOICE_BEAN", "");
                    setResult(122, intent);
                    finish();
                }
            }
        });
    }

    /**
     * 用系统浏览器打开链接
     */
    private void registerCallNativeWebHandler() {
        webView.registerHandler("callNativeWeb", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.i(TAG, "callNativeWeb = " + data);
                if (!UrlChecker.isWhitelisted(WebviewActivity.this, WebviewActivity.this.url)) {
                    return;
                }
                try {
                    String url = "";
                    if (!TextUtils.isEmpty(data)) {
                        url = new JSONObject(data).getString("url");
                    }
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        // Targets the stock browser component first. resolveActivity returns null
                        // when it is not installed, and the plain VIEW intent then lets the system
                        // pick a handler.
                        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                        intent.setData(uri);
                        ResolveInfo info = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (info != null) {
                            startActivity(intent);
                        } else {
                            Intent intentA = new Intent();
                            intentA.setAction(Intent.ACTION_VIEW);
                            intentA.setData(uri);
                            startActivity(intentA);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * 页面与页面交互
     */
    private void registerCallNativeHandler() {
        webView.registerHandler("callNative", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.i(TAG, "callNative = " + data);
                // All three keys must be present, for example
                // {"url":"x","isRefresh":"1","isFinish":"0"}; a missing key throws and the reply
                // falls to code "1".
                if (data != null) {
                    try {
                        JSONObject object = new JSONObject(data);
                        String url = object.getString("url");
                        String isRefresh = object.getString("isRefresh");
                        String isFinish = object.getString("isFinish"); //是否关闭当前页面

                        // Only "1" requests a refresh; any other value cancels a request left by
                        // an earlier call.
                        if ("1".equals(isRefresh)) {
                            needRefresh = true;
                        } else {
                            needRefresh = false;
                        }

                        //  交由原生处理url跳转，并返回处理结果
                        if (!TextUtils.isEmpty(url)) {
                            // Code "0" means UrlChecker.open accepted the URL. The message echoes
                            // the page's raw request either way.
                            if (UrlChecker.open(ContextManager.getContext(), url)) {
                                function.onCallBack(buildResultJson("0", data));
                                Logger.i(TAG, "onCallBack = " + buildResultJson("0", data));
                            } else {
                                function.onCallBack(buildResultJson("1", data));
                            }
                        } else {
                            function.onCallBack(buildResultJson("1", data));
                        }

                        // The page gets its reply before the screen closes, so the caller's
                        // callback runs even when isFinish is "1".
                        if ("1".equals(isFinish)) {
                            WebviewActivity.this.finish();
                        }

                    } catch (Exception e) {
                        function.onCallBack(buildResultJson("1", data));
                    }


                } else {
                    // A null payload still gets a reply: code "1" with an empty message.
                    function.onCallBack(buildResultJson("1", ""));
                }

            }

        });

    }

    /**
     * h5请求重新获取登录信息,Native返回登录信息
     */
    private void registerReLoginHandler() {
        webView.registerHandler("reLogin", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.i(TAG, "reLogin = " + data);
                // Uses the same gate as the initial push, so a logged-out user or a
                // non-whitelisted page gets no reply at all.
                sendLoginInfo();
            }
        });

    }

    /**
     * 拼装返回结果
     */
    private String buildResultJson(String code, String message) {
        // For example, ("0", "{\"url\":\"x\"}") gives {"code":"0","message":"{\"url\":\"x\"}"}.
        // The message is a string, so embedded JSON arrives escaped.
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("message", message);
        String result = JSON.toJSONString(map);
        return result;

    }
    //------------------------------end 与js交互 -----------------------------------------//


    private boolean isHttpUrl(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        if (uri.toLowerCase().startsWith("http")) {
            return true;
        } else {
            return false;
        }
    }

}
