/*
 * Hosts a TbsBridgeWebView that shows one URL under a fixed title and exchanges named messages
 * with the page. newInstance packs the URL and title into the arguments, and onViewCreated reads
 * them. setupWebView then configures settings and the user agent, pushes the login token,
 * registers the page-callable handlers and only then loads the URL. Native code sends onLogin and
 * onRefresh to the page, and the page can call onInvalidToken, callNativeWeb, callNative and
 * reLogin. The pendingRefresh flag links the two directions: callNative sets it and the next
 * onResume consumes it to resend refresh and login data.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.alibaba.fastjson.JSON
import com.ralvonia.core.account.AccountService
import com.ralvonia.core.context.ContextManager
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.jsbridge.DefaultHandler
import com.ralvonia.handhelddoctorMini.jsbridge.SimpleBridgeWebViewClientListener
import com.ralvonia.handhelddoctorMini.jsbridge.TbsBridgeWebView
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView

import org.json.JSONObject

class JsBridgeWebFragment : Fragment() {

    private lateinit var rootView: View
    private var hostActivity: Activity? = null
    /**
     * Written by the callNative handler from the page's isRefresh field and read only in onResume,
     * which clears it before acting, so each request triggers at most one refresh.
     */
    private var pendingRefresh = false
    /**
     * Filled from the arguments in onViewCreated; isOwnPage also falls back to it while the
     * WebView reports no URL of its own.
     */
    private lateinit var url: String
    private lateinit var title: String

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The !! throws NullPointerException if the fragment is not attached when its view is
        // created.
        hostActivity = activity!!
        // With a null parent, the layout_ attributes on the layout's root are ignored; the
        // FragmentManager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.main_jsbridge_fragment_webview, null)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both keys are required: a fragment whose arguments lack them, for example one not built
        // through newInstance, throws NullPointerException here.
        url = arguments?.getString(EXTRA_URL_KEY)!!
        title = arguments?.getString(EXTRA_TITLE_KEY)!!

        // Must run after url and title are assigned, because setupWebView reads both.
        setupWebView()
    }

    /**
     * The order matters: settings and the user agent are set before loadUrl so the first request
     * carries them, and handlers are registered before the page can call them.
     */
    private fun setupWebView() {
        // The header never shows its back arrow; stepping back through page history goes through
        // handleBackPress instead.
        requireView().findViewById<ImageView>(R.id.mainBackIV).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.mainTitleTV).text = title

        // Exposes the fragment object itself to page script under the name android, separate from
        // the named bridge handlers.
        requireView().findViewById<TbsBridgeWebView>(R.id.webView).addJavascriptInterface(
                this,
                "android"
        )

        configureWebSettings()
        appendUserAgent()
        requireView().findViewById<TbsBridgeWebView>(R.id.webView).setCustom("")

        // Runs before loadUrl, so isOwnPage is normally judged on the argument URL rather than on
        // a loaded page.
        sendLoginInfoOnLoad()
        registerHandlers()

        requireView().findViewById<TbsBridgeWebView>(R.id.webView).loadUrl(url)
    }

    /**
     * Example: the page calls callNative with isRefresh "1", and the next time this fragment
     * resumes it sends onRefresh once, then re-sends the login data.
     */
    override fun onResume() {
        super.onResume()
        if (pendingRefresh) {
            pendingRefresh = false
            sendRefresh()
            pushLoginInfo()
        }
    }

    /**
     * 配置UA
     */
    private fun appendUserAgent() {
        // Appends to whatever agent string the settings already hold, so a second call would add
        // the suffix twice.
        val webSettings = requireView().findViewById<TbsBridgeWebView>(R.id.webView).settings
        val userAgent = webSettings.userAgentString
        // If the version name is "2.1.0", the suffix is DoctorConfig.appKey followed by "/2.1.0";
        // when the lookup fails it ends in a bare slash.
        val uaConf = DoctorConfig.appKey + "/" + getAppVersionName()
        // A tab character, not a space, separates the stock agent from the app suffix.
        webSettings.userAgentString = userAgent + "\t" + uaConf
    }

    /**
     * Applies settings and installs the bridge client listener and the chrome client; it must run
     * before loadUrl in setupWebView.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebSettings() {
        val webSettings = requireView().findViewById<TbsBridgeWebView>(R.id.webView).settings

        // 使WebView支持JavaScript
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true

        //支持加载文件
        webSettings.allowFileAccess = true

        // 自适应屏幕
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = true

        webSettings.useWideViewPort = true
        webSettings.setSupportMultipleWindows(true)

        webSettings.setAppCacheEnabled(true)

        //开启本地DOM存储
        webSettings.databaseEnabled = true
        webSettings.domStorageEnabled = true

        // 用于设置开启定位功能
        webSettings.setGeolocationEnabled(true)

        // Long.MAX_VALUE leaves the app cache without a practical size cap, while LOAD_NO_CACHE
        // below still sends every page load to the network.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE)
        webSettings.pluginState = WebSettings.PluginState.ON_DEMAND
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE

        requireView().findViewById<TbsBridgeWebView>(R.id.webView).setDefaultHandler(DefaultHandler())
        requireView().findViewById<TbsBridgeWebView>(R.id.webView).setBridgeWebViewClientListener(
                object : SimpleBridgeWebViewClientListener() {
                    // Returning false lets the WebView open every link itself; the URL is only
                    // logged.
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        Logger.log("超链接：$url")
                        return false
                    }

                    override fun onReceivedHttpError(
                            view: WebView,
                            webResourceRequest: WebResourceRequest,
                            webResourceResponse: WebResourceResponse
                    ) {
                        val url = webResourceRequest.url.toString()
                        if (isFaviconUrl(url)) return
                    }

                    override fun onReceivedError(
                            view: WebView,
                            errorCode: Int,
                            description: String,
                            failingUrl: String
                    ) {
                        if (isFaviconUrl(failingUrl)) return
                    }

                    override fun onPageStarted(view: WebView, url: String, bitmap: Bitmap?) {
                    }

                    override fun onPageFinished(view: WebView, url: String) {
                    }

                    // The dialog holds the handler: confirm calls proceed through ProceedListener
                    // and cancel calls cancel through CancelListener.
                    override fun onReceivedSslError(
                            webView: WebView,
                            sslErrorHandler: SslErrorHandler,
                            sslError: SslError
                    ): Boolean {
                        // Compares the TBS error code with the platform SslError constants; an
                        // unlisted code keeps the generic default text. Example: SSL_EXPIRED
                        // yields "证书过期，是否继续".
                        var message = "证书错误"
                        when (sslError.primaryError) {
                            android.net.http.SslError.SSL_DATE_INVALID -> message = "证书日期无效"
                            android.net.http.SslError.SSL_EXPIRED -> message = "证书过期"
                            android.net.http.SslError.SSL_IDMISMATCH -> message = "网站名称与证书不一致"
                            android.net.http.SslError.SSL_INVALID -> message = "证书错误"
                            android.net.http.SslError.SSL_NOTYETVALID -> message = "证书无效"
                            android.net.http.SslError.SSL_UNTRUSTED -> message = "证书颁发机构不受信任"
                            else -> {
                            }
                        }
                        message += "，是否继续"
                        // Because the dialog is cancelable, dismissing it by back press or an
                        // outside touch triggers neither button, so the handler gets neither
                        // proceed nor cancel.
                        val builder = AlertDialog.Builder(activity)
                        builder.setTitle("提示")
                                .setMessage(message)
                                .setCancelable(true)
                                .setPositiveButton("确认", ProceedListener(sslErrorHandler))
                                .setNegativeButton("取消", CancelListener(sslErrorHandler))
                        builder.create().show()
                        return true
                    }
                }
        )

        requireView().findViewById<TbsBridgeWebView>(R.id.webView).setWebChromeClient(
                object : WebChromeClient() {
                    // Example: progress 40 shows the bar at 40, and progress 100 hides it; the bar
                    // is shown again on the next value below 100.
                    override fun onProgressChanged(webView: WebView, i: Int) {
                        super.onProgressChanged(webView, i)
                        if (i < 100) {
                            requireView().findViewById<ProgressBar>(R.id.loadProgressBar).visibility =
                                    View.VISIBLE
                            requireView().findViewById<ProgressBar>(R.id.loadProgressBar).progress =
                                    i
                        }
                        else
                            requireView().findViewById<ProgressBar>(R.id.loadProgressBar).visibility =
                                    View.GONE
                    }

                    override fun onReceivedTitle(webView: WebView, s: String) {
                        super.onReceivedTitle(webView, s)
                    }
                }
        )
    }

    /**
     * Matches only a path ending exactly in /favicon.ico; a query string after it, or an empty
     * URL, gives false.
     */
    private fun isFaviconUrl(url: String): Boolean {
        return !TextUtils.isEmpty(url) && url.endsWith("/favicon.ico")
    }

    /**
     * Reads as 0 every time; nothing is stored.
     */
    val defaultCode: Int
        get() = 0

    /**
     * Returns an empty string when the fragment is detached, when the package info or its
     * versionName is null, or when the lookup throws; the exception is only printed.
     */
    private fun getAppVersionName(): String {
        var versionName = ""
        try {
            // ---get the package info---
            val packageManager = activity?.packageManager
            var packageInfo: PackageInfo? = null
            if (packageManager != null) {
                packageInfo = packageManager.getPackageInfo(activity?.packageName, 0)
            }
            if (packageInfo != null) {
                if ((packageInfo.versionName != null)) {
                    versionName = packageInfo.versionName
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return versionName
    }

    /**
     * Tears down the bridge client and its listener when the WebView can still be found, then
     * dismisses any loading dialog so it does not outlive the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (view?.findViewById<TbsBridgeWebView>(R.id.webView) != null) {
            if (view?.findViewById<TbsBridgeWebView>(R.id.webView)?.bridgeWebViewClient != null) {
                view?.findViewById<TbsBridgeWebView>(R.id.webView)?.bridgeWebViewClient?.destroy()
            }
            view?.findViewById<TbsBridgeWebView>(R.id.webView)?.removeListener()
        }
        hideLoading()
    }

    /**
     * A null or empty message falls back to "正在加载" before LoadingDialog shows it.
     */
    fun showLoading(msg: String?) {
        var msg = msg
        if (TextUtils.isEmpty(msg)) {
            msg = "正在加载"
        }
        LoadingDialog.show(activity, msg, null)
    }

    fun hideLoading() {
        LoadingDialog.dismiss()
    }

    /**
     * Returns true when it consumed the press by stepping back in page history, and false when the
     * WebView has no earlier page.
     */
    fun handleBackPress(): Boolean {
        if (requireView().findViewById<TbsBridgeWebView>(R.id.webView).canGoBack()) {
            requireView().findViewById<TbsBridgeWebView>(R.id.webView).goBack()
            return true
        }
        return false
    }

    /**
     * Registers the four page-callable names: onInvalidToken, callNativeWeb, callNative and
     * reLogin.
     */
    private fun registerHandlers() {
        registerInvalidTokenHandler()
        registerCallNativeWebHandler()
        registerCallNativeHandler()
        registerReLoginHandler()
    }

    private fun sendLoginInfoOnLoad() {
        pushLoginInfo()
    }

    /** True when the page shown is on one of the app's own hosts. */
    private fun isOwnPage(): Boolean {
        // Prefers the URL the WebView reports and uses the argument URL when it reports none.
        val pageUrl = requireView().findViewById<TbsBridgeWebView>(R.id.webView).url ?: url
        return UrlChecker.isWhitelisted(ContextManager.getContext(), pageUrl)
    }

    /**
     * Sends nothing when the user is logged out or the page fails isOwnPage, so the page gets no
     * signal in those cases. Called from setup, from onResume after a refresh request, and from
     * the reLogin handler.
     */
    private fun pushLoginInfo() {
        val accountService = AccountService.getInstance()
        if (accountService.isLogin() && isOwnPage()) {
            val param = HashMap<String, String>()
            param["access_token"] = AccountService.getInstance().getUserInfo().getAccessToken()
            // expires_in is turned into a string so every value in the map is a string.
            param["expires_in"] = AccountService.getInstance().getUserInfo().getExpiresIn().toString()
            param["refresh_token"] = AccountService.getInstance().getUserInfo().getRefreshToken()
            param["user_id"] = AccountService.getInstance().getUserInfo().getUserid()
            // The fields go to the page as one fastjson string; its reply is only logged by
            // LoginCallback.
            requireView().findViewById<TbsBridgeWebView>(R.id.webView).callHandler(
                    "onLogin",
                    JSON.toJSONString(param),
                    LoginCallback
            )
        }
    }

    /**
     * Sends onRefresh with no payload and, unlike pushLoginInfo, without the isOwnPage check; the
     * reply is only logged.
     */
    private fun sendRefresh() {
        requireView().findViewById<TbsBridgeWebView>(R.id.webView).callHandler(
                "onRefresh",
                null,
                RefreshCallback
        )
    }

    private fun registerInvalidTokenHandler() {
        requireView().findViewById<TbsBridgeWebView>(R.id.webView).registerHandler(
                "onInvalidToken",
                InvalidTokenHandler
        )
    }

    /**
     * Opens the URL from the page outside the app. No reply is ever sent through the callback,
     * even when the call is ignored or fails.
     */
    private fun registerCallNativeWebHandler() {
        requireView().findViewById<TbsBridgeWebView>(R.id.webView).registerHandler(
                "callNativeWeb",
                { data, _ ->
                    Logger.log("WebviewActivity", "callNativeWeb = $data")
                    // Requests from pages that fail the whitelist check are dropped silently.
                    if (!isOwnPage()) {
                        return@registerHandler
                    }
                    // Missing or empty data leaves url empty, so nothing is launched; a JSON
                    // payload without a url key throws and falls into the silent catch.
                    var url = ""
                    try {
                        if (!TextUtils.isEmpty(data)) {
                            val json = JSONObject(data)
                            url = json.getString("url")
                        }
                        if (!TextUtils.isEmpty(url)) {
                            val intent = Intent()
                            intent.action = Intent.ACTION_VIEW
                            val content_url = Uri.parse(url)
                            // Targets the stock browser activity by explicit class name first.
                            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity")
                            intent.data = content_url
                            var resolveActivity: ResolveInfo? = null
                            // The result is also null when the fragment is detached, which sends
                            // the request to the implicit ACTION_VIEW fallback.
                            resolveActivity =
                                    activity?.packageManager?.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                            if (resolveActivity != null) {
                                startActivity(intent)
                            }
                            else {
                                // Falls back to an implicit view intent; if no app handles it,
                                // startActivity throws and the catch below swallows it.
                                val intent1 = Intent()
                                intent1.action = Intent.ACTION_VIEW
                                intent1.data = content_url
                                startActivity(intent1)
                            }
                        }
                    } catch (ignore: Exception) {

                    }
                }
        )
    }

    /**
     * Replies with code "0" only when a non-empty url passes the whitelist; every other outcome
     * replies with code "1". The original data is echoed back as the message.
     */
    private fun registerCallNativeHandler() {
        requireView().findViewById<TbsBridgeWebView>(R.id.webView).registerHandler(
                "callNative",
                { data, function ->
                    Logger.log("WebviewActivity", "callNative = $data")
                    // Null data gets code "1" with an empty message.
                    if (data != null) {
                        try {
                            val json = JSONObject(data)
                            val url = json.getString("url")
                            // getString throws when any of url, isRefresh or isFinish is missing,
                            // so a payload without all three keys replies with code "1".
                            val isRefresh = json.getString("isRefresh")
                            val isFinish = json.getString("isFinish")
                            // Set before the URL is checked, so a refresh is recorded even when
                            // the URL fails the whitelist; any isRefresh other than "1" clears an
                            // earlier request.
                            pendingRefresh = "1" == isRefresh
                            if (!TextUtils.isEmpty(url)) {
                                // Example: the payload
                                // {"url":<whitelisted>,"isRefresh":"1","isFinish":"0"} replies
                                // with {"code":"0","message":<the same payload>} and sets
                                // pendingRefresh.
                                val hasLimit = UrlChecker.isWhitelisted(ContextManager.getContext(), url)
                                if (hasLimit) {
                                    function.onCallBack(buildResult("0", data))
                                    Logger.log(
                                            "WebviewActivity",
                                            "onCallBack = " + buildResult("0", data)
                                    )
                                }
                                else {
                                    function.onCallBack(buildResult("1", data))
                                }
                            }
                            else {
                                function.onCallBack(buildResult("1", data))
                            }
                            if ("1" == isFinish) {
                            }
                        } catch (e: java.lang.Exception) {
                            function.onCallBack(buildResult("1", data))
                        }

                    }
                    else {
                        function.onCallBack(buildResult("1", ""))
                    }
                }
        )
    }

    /**
     * Re-sends the login data to the page; the payload is only logged and no reply goes through
     * the callback.
     */
    private fun registerReLoginHandler() {
        requireView().findViewById<TbsBridgeWebView>(R.id.webView).registerHandler("reLogin") { data, _ ->
            Logger.log("WebviewActivity", "reLogin = $data")
            pushLoginInfo()
        }
    }

    /**
     * Serialises the code and message with fastjson; example: buildResult("1", "") gives a JSON
     * object with code "1" and message "". Under fastjson's default settings, a null message drops
     * the key.
     */
    private fun buildResult(code: String, message: String?): String {
        val param = HashMap<String, String?>()
        param["code"] = code
        param["message"] = message
        return JSON.toJSONString(param)
    }

    companion object Factory {
        private const val EXTRA_URL_KEY = "EXTRA_URL"
        private const val EXTRA_TITLE_KEY = "EXTRA_TITLE"

        /**
         * This is the only shown way to set both argument keys that onViewCreated requires.
         */
        fun newInstance(url: String, title: String): JsBridgeWebFragment {
            return JsBridgeWebFragment().also {
                val bundle = Bundle().apply {
                    putString(EXTRA_URL_KEY, url)
                    putString(EXTRA_TITLE_KEY, title)
                }
                it.arguments = bundle
            }
        }
    }

}
