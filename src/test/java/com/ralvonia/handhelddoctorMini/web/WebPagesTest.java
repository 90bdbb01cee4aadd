package com.ralvonia.handhelddoctorMini.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvonia.core.account.AccountService;
import com.ralvonia.core.account.SaveUserInfoImpl;
import com.ralvonia.core.account.entity.UserInfo;
import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.TestScreens;
import com.ralvonia.handhelddoctorMini.jsbridge.TbsBridgeWebView;
import com.ralvonia.handhelddoctorMini.ui.activity.WebviewActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.orderdetail.MallOrderDetailsActivity;
import com.ralvonia.x5.X5ActivityConfig;
import com.ralvonia.x5.X5WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

import apiserver.ApiServer;
import unnamed.JsBridgeWebFragment;
import unnamed.UrlConfig;
import unnamed.WebClient;

/**
 * The in-app web pages (WebviewActivity) and the JS bridge. Under Robolectric the X5 web view runs on
 * its system-web-view fallback (no X5 core), whose page engine is Robolectric's ShadowWebView: no
 * script runs, so each test does what the page's WebViewJavascriptBridge.js would do: it loads the
 * "yy://" links the script loads and reads the "javascript:" calls native makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebPagesTest {

    @BeforeClass
    public static void server() throws Exception {
        ApiServer.start(8090);
    }

    @Before
    public void app() throws Exception {
        TestScreens.useThisTestsApplication();
        // Each test gets an account service backed by the app's stored user info, and the @After
        // logout clears whatever login a test made.
        AccountService.init(new SaveUserInfoImpl(RuntimeEnvironment.getApplication()));
    }

    @After
    public void logout() {
        AccountService.getInstance().logout(-1);
    }

    /**
     * Both fields are set by open(). The controller lets a test pause and resume the last opened
     * screen, and loadedUrl keeps the first address the page loaded.
     */
    private ActivityController<WebviewActivity> controller;
    private String loadedUrl;

    /** Starts WebviewActivity the way the app's screens do, and lets the page finish loading. */
    private WebviewActivity open(String title, String url) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebviewActivity.start(host, title, url);
        Intent intent = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(WebviewActivity.class, intent).setup();
        WebviewActivity activity = controller.get();
        android.webkit.WebView page = page(activity);
        // Read before onPageFinished, because finishing the page can load a javascript: call, as
        // the login push does, and that replaces the last loaded URL.
        loadedUrl = shadowOf(page).getLastLoadedUrl();
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        return activity;
    }

    private static android.webkit.WebView page(Activity activity) {
        return page((TbsBridgeWebView) activity.findViewById(R.id.webView));
    }

    /**
     * Under Robolectric the bridge view wraps a platform WebView, which getView() returns. Every
     * shadow call in these tests goes through that inner view.
     */
    static android.webkit.WebView page(TbsBridgeWebView view) {
        return (android.webkit.WebView) view.getView();
    }

    /** The message native last sent to the page's script (_handleMessageFromNative), or null. */
    private static JSONObject sentToPage(Activity activity) {
        return sentToPage((TbsBridgeWebView) activity.findViewById(R.id.webView));
    }

    static JSONObject sentToPage(TbsBridgeWebView view) {
        String js = shadowOf(page(view)).getLastLoadedUrl();
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
        if (js == null || !js.startsWith(prefix)) {
            return null;
        }
        // Cuts off the prefix and the closing "');" to leave the quoted argument, then undoes the
        // escaping of single quotes and backslashes. For example, a payload ending it\'s"} becomes
        // it's"} before it is parsed.
        String json = js.substring(prefix.length(), js.length() - "');".length());
        return JSON.parseObject(json.replace("\\'", "'").replace("\\\\", "\\"));
    }

    /** The page calls handler with data, as its script does; returns native's reply (or null). */
    private static String pageCalls(Activity activity, String handler, String data) throws Exception {
        return pageCalls((TbsBridgeWebView) activity.findViewById(R.id.webView), handler, data);
    }

    static String pageCalls(TbsBridgeWebView view, String handler, String data) throws Exception {
        android.webkit.WebView page = page(view);
        ShadowWebView shadow = shadowOf(page);
        WebViewClient client = shadow.getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(page, "yy://__QUEUE_MESSAGE__/"));
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadow.getLastLoadedUrl());
        JSONObject message = new JSONObject();
        message.put("handlerName", handler);
        message.put("data", data);
        // A fixed callback id lets the reply be matched, because native answers a call by sending
        // a message whose responseId equals this id.
        message.put("callbackId", "cb_7");
        // The queue goes back as a JSON array in the URL path. URLEncoder writes spaces as '+', so
        // these are turned into %20 to be percent-encoded like the rest of the path.
        String queue = URLEncoder.encode("[" + message.toJSONString() + "]", "UTF-8").replace("+", "%20");
        client.shouldOverrideUrlLoading(page, "yy://return/_fetchQueue/" + queue);
        // Handlers may post their work to the main looper, so the looper is drained before the
        // reply is read.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject reply = sentToPage(view);
        // Returns null when nothing was sent back, or when the last message belongs to something
        // other than this call, such as a push.
        return reply != null && "cb_7".equals(reply.getString("responseId")) ? reply.getString("responseData") : null;
    }

    /**
     * Tokens are built from the user id, so "u-web-2" gives "token-u-web-2", which the login push
     * asserts check.
     */
    private static void login(String userId) {
        UserInfo user = new UserInfo();
        user.setUserid(userId);
        user.setUsername("王医生");
        user.setAccessToken("token-" + userId);
        user.setRefreshToken("refresh-" + userId);
        user.setAge("40");
        AccountService.getInstance().login(user);
    }

    @Test
    public void pageLoadsWithTheAppsSettingsAndTheTitleFollowsThePage() {
        String url = UrlConfig.h5Url + "jkDoctorMini/consultOnline.html";
        WebviewActivity activity = open("", url);
        android.webkit.WebView page = page(activity);
        assertEquals(url, loadedUrl);
        // The screen must load without cache, keep DOM storage and JavaScript on, and end the user
        // agent with a tab, the app code and the version.
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertTrue(page.getSettings().getDomStorageEnabled());
        assertEquals(android.webkit.WebSettings.LOAD_NO_CACHE, page.getSettings().getCacheMode());
        assertTrue(page.getSettings().getUserAgentString().endsWith("\tjkDoctorMini/" + versionName(activity)));

        // Progress below 100 shows the bar at that value, and progress 100 hides it.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
        ProgressBar bar = activity.findViewById(R.id.pb_progressbar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, bar.getVisibility());

        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "在线咨询");
        assertEquals("在线咨询", activity.titleBar.getTitle().toString());
        // a page without a title shows its address as title: that is not taken
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, url);
        assertEquals("在线咨询", activity.titleBar.getTitle().toString());
    }

    @Test
    public void nativeClosedClosesThePage() throws Exception {
        WebviewActivity activity = open("关于我们", UrlConfig.h5Url + "jkDoctor/aboutUs.html");
        // The empty string is the data the page sends with the call. Only the finish matters here,
        // not the reply.
        pageCalls(activity, "nativeClosed", "");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void invoicePageHandsTheInvoiceBackAsResult122() throws Exception {
        String invoice = "{\"ordersInvoiceEntity\":{\"consigneeName\":\"个人\",\"consigneeType\":\"1\"}}";
        WebviewActivity activity = open("发票信息", UrlConfig.allH5Url + "invoicePage");
        // The page's invoice JSON must come back unchanged in the SURE_INVOICE_BEAN extra, with
        // result code 122.
        pageCalls(activity, "sureInvoice", invoice);
        assertTrue(activity.isFinishing());
        assertEquals(122, shadowOf(activity).getResultCode());
        assertEquals(invoice, shadowOf(activity).getResultIntent().getStringExtra("SURE_INVOICE_BEAN"));

        // "不开发票": no data comes back as an empty invoice
        activity = open("补开发票", UrlConfig.allH5Url + "invoicePage?ifAddInvoice=1");
        pageCalls(activity, "addInvoice", "");
        assertEquals(122, shadowOf(activity).getResultCode());
        assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("SURE_INVOICE_BEAN"));
    }

    @Test
    public void invalidTokenToastsAndLogsOut() throws Exception {
        login("u-web-1");
        WebviewActivity activity = open("", UrlConfig.h5Url + "jkDoctorMini/consultOnline.html");
        pageCalls(activity, "onInvalidToken", "");
        // The looper is drained once more so anything still queued after the handler has run
        // before the toast and the login state are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录信息已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountService.getInstance().isLogin());
    }

    @Test
    public void callNativeWebOpensTheSystemBrowser() throws Exception {
        WebviewActivity activity = open("", UrlConfig.h5Url + "jkDoctorMini/consultOnline.html");
        pageCalls(activity, "callNativeWeb", "{\"url\":\"https://www.example.com/a\"}");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/a", browser.getDataString());
    }

    @Test
    public void callNativeWithAnAppLinkOpensTheOrderDetail() throws Exception {
        WebviewActivity activity = open("", UrlConfig.h5Url + "jkDoctorMini/consultOnline.html");
        String call = "{\"url\":\"jkdoctormini://ralvonia.com?page=orderdetail&orderid=D7001\",\"isRefresh\":\"0\",\"isFinish\":\"1\"}";
        JSONObject reply = JSON.parseObject(pageCalls(activity, "callNative", call));
        // Code "0" means the call was accepted, and the message echoes the call's JSON. The order
        // detail is read from the application's started activities, and isFinish "1" closes the
        // web screen.
        assertEquals("0", reply.getString("code"));
        assertEquals(call, reply.getString("message"));
        Intent next = shadowOf((Application) activity.getApplicationContext()).getNextStartedActivity();
        assertEquals(MallOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("D7001", next.getStringExtra("orderId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void callNativeRefusesUnknownLinksAndIncompleteCalls() throws Exception {
        WebviewActivity activity = open("", UrlConfig.h5Url + "jkDoctorMini/consultOnline.html");
        // Each of the three calls is refused with code "1": a page name the app link does not
        // know, an address on a foreign host, and a call with neither isRefresh nor isFinish. None
        // of them closes the screen.
        String unknownPage = "{\"url\":\"jkdoctormini://ralvonia.com?page=nosuchpage\",\"isRefresh\":\"0\",\"isFinish\":\"0\"}";
        assertEquals("1", JSON.parseObject(pageCalls(activity, "callNative", unknownPage)).getString("code"));
        String foreignSite = "{\"url\":\"https://evil.example.net/x\",\"isRefresh\":\"0\",\"isFinish\":\"0\"}";
        assertEquals("1", JSON.parseObject(pageCalls(activity, "callNative", foreignSite)).getString("code"));
        assertEquals("1", JSON.parseObject(pageCalls(activity, "callNative", "{\"url\":\"x\"}")).getString("code"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginIsPushedToThePageAndAgainOnReLoginAndAfterRefresh() throws Exception {
        login("u-web-2");
        WebviewActivity activity = open("", UrlConfig.h5Url + "jkDoctorMini/consultOnline.html");
        JSONObject pushed = sentToPage(activity);
        assertEquals("onLogin", pushed.getString("handlerName"));
        // The login push carries the user as a JSON string in data, under the page's own key
        // names.
        JSONObject user = JSON.parseObject(pushed.getString("data"));
        assertEquals("u-web-2", user.getString("userId"));
        assertEquals("token-u-web-2", user.getString("access_token"));
        assertEquals("王医生", user.getString("customerName"));
        assertEquals("jkDoctorMini", user.getString("applicationCode"));

        pageCalls(activity, "reLogin", "");
        assertEquals("onLogin", sentToPage(activity).getString("handlerName"));

        // isRefresh "1": back on the page, onRefresh goes out, then the login again
        String call = "{\"url\":\"jkdoctormini://ralvonia.com?page=orderdetail&orderid=D7002\",\"isRefresh\":\"1\",\"isFinish\":\"0\"}";
        pageCalls(activity, "callNative", call);
        // Logging out before the resume means no user is logged in when the screen comes back. The
        // last message read is then onRefresh, which was asked for by the earlier call's isRefresh
        // "1".
        AccountService.getInstance().logout(-1);
        controller.pause().resume();
        assertEquals("onRefresh", sentToPage(activity).getString("handlerName"));
    }

    @Test
    public void certificateErrorAsksBeforeProceeding() {
        WebviewActivity activity = open("", "https://127.0.0.1:8443/");
        android.webkit.WebView page = page(activity);
        // A one-element array lets the anonymous handler record that proceed() was called, since a
        // captured local boolean could not be assigned there.
        boolean[] proceeded = {false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }
        };
        // An expired-certificate error must first show a dialog. Proceeding happens only after the
        // positive button's click, which is handled once the looper runs.
        SslError error = new SslError(SslError.SSL_EXPIRED, (SslCertificate) null, "https://127.0.0.1:8443/");
        shadowOf(page).getWebViewClient().onReceivedSslError(page, handler, error);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("证书过期，是否继续", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(proceeded[0]);
    }

    private static TbsBridgeWebView showFragment(String url, String title) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JsBridgeWebFragment fragment = JsBridgeWebFragment.Factory.newInstance(url, title);
        // commitNow adds the fragment synchronously, so its view and the bridge view exist before
        // the title check.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(title, ((TextView) fragment.requireView().findViewById(R.id.mainTitleTV)).getText().toString());
        TbsBridgeWebView view = fragment.requireView().findViewById(R.id.webView);
        shadowOf(page(view)).getWebViewClient().onPageFinished(page(view), url);
        return view;
    }

    @Test
    public void webFragmentGivesTheLoginOnlyToTheAppsOwnSites() throws Exception {
        login("u-web-3");
        TbsBridgeWebView own = showFragment(UrlConfig.h5Url + "jkDoctorMini/couponRules.html", "健康补贴");
        JSONObject pushed = sentToPage(own);
        assertEquals("onLogin", pushed.getString("handlerName"));
        assertEquals("token-u-web-3", JSON.parseObject(pushed.getString("data")).getString("access_token"));
        // A page on the app's own site may call callNative with a plain web address on the same
        // site and gets code "0".
        String call = "{\"url\":\"" + UrlConfig.h5Url + "jkDoctor/aboutUs.html\",\"isRefresh\":\"0\",\"isFinish\":\"0\"}";
        assertEquals("0", JSON.parseObject(pageCalls(own, "callNative", call)).getString("code"));

        TbsBridgeWebView foreign = showFragment("https://evil.example.net/", "外部页面");
        assertNull(sentToPage(foreign));
    }

    @Test
    public void foreignPagesGetNoLoginAndOpenNoLinks() throws Exception {
        login("u-web-4");
        String link = "{\"url\":\"https://www.example.com/a\"}";
        WebviewActivity activity = open("", "https://evil.example.net/");
        assertNull(sentToPage(activity));
        pageCalls(activity, "callNativeWeb", link);
        pageCalls(showFragment("https://evil.example.net/", "外部页面"), "callNativeWeb", link);
        // For a foreign page, neither the screen nor the fragment may start anything, so the
        // application's started-activity queue must be empty.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** X5WebViewActivity has no subclass in the app; this one is the least a page screen would add. */
    public static class X5Page extends X5WebViewActivity {
        @Override
        public void initViews() {
            // super.initViews() sets up the base screen first, and the page address is then taken
            // from the intent's "url" extra.
            super.initViews();
            webView.loadUrl(getIntent().getStringExtra("url"));
        }

        @Override
        protected WebClient createWebClient() {
            return null;
        }

        @Override
        protected X5ActivityConfig createDefaultConfig() {
            return null;
        }
    }

    @Test
    public void x5PageTakesItsConfigClosesFromScriptAndSendsPhoneLinksToTheDialler() throws Exception {
        // The config travels as a parcelable extra under EXTRA_CONFIG, and turning the title bar
        // off must leave it GONE.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5Page.class)
                .putExtra("url", UrlConfig.h5Url + "jkDoctor/aboutUs.html")
                .putExtra(X5ActivityConfig.EXTRA_CONFIG, new X5ActivityConfig.Builder().setTitleBarEnabled(false).build());
        X5Page activity = Robolectric.buildActivity(X5Page.class, intent).setup().get();
        assertEquals(View.GONE, activity.titleBar.getVisibility());
        android.webkit.WebView page = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.webView)).getView();
        assertEquals(UrlConfig.h5Url + "jkDoctor/aboutUs.html", shadowOf(page).getLastLoadedUrl());

        // The client takes a tel: link over and turns it into a dial intent instead of loading it
        // in the page.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:400-100-2000"));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());

        // the page's "android.close()"
        X5WebViewActivity.class.getMethod("close").invoke(shadowOf(page).getJavascriptInterface("android"));
        assertTrue(activity.isFinishing());
    }

    /**
     * Same lookup as in the lazy page test: the installed version name, or an empty string if the
     * package manager throws.
     */
    private static String versionName(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
