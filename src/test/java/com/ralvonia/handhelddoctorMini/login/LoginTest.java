/*
 * Drives LoginActivity against the stub server on port 8090, which is started once for the class.
 * Robolectric gives each test a fresh Application, so setUp repoints ContextManager, rebuilds
 * AccountService on that application's storage and logs out any leftover user. Each test opens
 * login through LoginHelper.ensureLogin, fills fields found by id name, clicks, and then waits on
 * the main looper for a toast or for the screen to finish. stub() calls the server's test routes
 * over HTTP, both to read sent codes, account ids and token validity and to expire or revoke
 * tokens.
 */
package com.ralvonia.handhelddoctorMini.login;

import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.TestScreens;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralvonia.core.account.AccountService;
import com.ralvonia.core.account.SaveUserInfoImpl;
import com.ralvonia.core.account.entity.UserInfo;
import com.ralvonia.handhelddoctorMini.model.UserMemberVo;
import com.ralvonia.handhelddoctorMini.ui.activity.LoginActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import apiserver.ApiServer;
import unnamed.ApiServices;
import unnamed.ErrorSubscriber2;
import unnamed.UserResponseException;
import unnamed.LoginHelper;

import static com.ralvonia.handhelddoctorMini.TestScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login through LoginActivity as the app opens it (LoginHelper.ensureLogin), against the stub
 * account servers. The tests run under a plain application (JKApplication's start, with its privacy
 * dialog, is LaunchApp's), with the context and account system that Kernel.init sets up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once per class, before any test; every request in these tests goes to this port.
        ApiServer.start(8090);
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestScreens.useThisTestsApplication();
        AccountService.init(new SaveUserInfoImpl(app)); // a fresh Application each test: not an earlier test's prefs
        if (AccountService.getInstance().isLogin()) {
            // Leaves each test starting logged out, so ensureLogin below opens the login screen
            // instead of returning the stored user.
            AccountService.getInstance().logout(-1);
        }
    }

    /** Opens login the way the app does (LoginHelper.ensureLogin) and returns the screen and the callback's user. */
    private LoginActivity openLogin(AtomicReference<UserInfo> loggedIn) {
        // ensureLogin is called from no activity, so its start shows up on the application's
        // shadow rather than an activity's.
        LoginHelper.ensureLogin(loggedIn::set);
        // Reading the started intent also takes it off the queue, so the next test's openLogin
        // sees only its own start.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("ensureLogin opens the login screen", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Building with the very intent ensureLogin sent passes its extras on, as on a device.
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    private static <T extends View> T view(Activity activity, String idName) {
        // getIdentifier returns 0 for an id name the app does not define.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return activity.findViewById(id);
    }

    private static void type(Activity activity, String idName, String text) {
        EditText field = view(activity, idName);
        field.setText(text);
    }

    /** Asks the stub server's test routes (the server may run in another JVM, as in CI). */
    static String stub(String method, String pathAndQuery) throws Exception {
        // The host and port are fixed and must match ApiServer.start(8090).
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:8090" + pathAndQuery).openConnection();
        c.setRequestMethod(method);
        // HttpURLConnection throws from getInputStream on an error status, so a failing test route
        // fails the test.
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }


    private static void waitForToast(String text) throws Exception {
        // Only the latest toast counts; an earlier toast with the same text is overwritten by any
        // later one. waitUntil gives up after 8 seconds.
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Gets an SMS code sent for the phone on the screen and returns the code the stub printed. */
    private static String requestCode(Activity login, String phone) throws Exception {
        // Reading the code before the click means a code left from an earlier request for this
        // phone cannot pass as the new one.
        String before = stub("GET", "/test/accounts/sms-code?phone=" + phone);
        // The click reads the phone from userPhoneET, so callers must type the phone first.
        view(login, "userGetCodeTV").performClick();
        waitForToast(login.getString(R.string.main_sms_send_success));
        String code = stub("GET", "/test/accounts/sms-code?phone=" + phone);
        // The code must change, e.g. from "null" when none was sent yet to the digits the stub
        // made.
        assertFalse(code.equals(before));
        return code;
    }

    @Test
    public void smsLogin_logsInStoresUserAndClosesScreen() throws Exception {
        AtomicReference<UserInfo> loggedIn = new AtomicReference<>();
        LoginActivity login = openLogin(loggedIn);
        // Each test uses its own phone, so accounts, codes and tokens on the shared server do not
        // mix between tests.
        String phone = "13700000101";
        type(login, "userPhoneET", phone);
        // requestCode runs, and waits for the send toast, before the code field is filled.
        type(login, "userCodeET", requestCode(login, phone));
        ((CheckBox) view(login, "userProtocolCB")).setChecked(true);
        // Phone, code and the checked agreement box together make the login button clickable.
        assertTrue(view(login, "userLoginBT").isEnabled());
        view(login, "userLoginBT").performClick();
        // The screen finishing is taken as the end of the login: the click's network answer
        // arrives off the main thread.
        waitUntil("login done", login::isFinishing);

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        UserInfo user = AccountService.getInstance().getUserInfo();
        assertEquals(phone, user.getPhone());
        // The stored user id must equal the id the server gave this phone's account.
        assertEquals(stub("GET", "/test/accounts/account-id?phone=" + phone), user.getUserid());
        // The ensureLogin callback receives the same user that AccountService stores.
        assertEquals(user, loggedIn.get());
        // Kept across a restart of the account system.
        AccountService.init(new SaveUserInfoImpl(app));
        // Only the access token is compared after reloading from the new application's stored
        // prefs.
        assertEquals(user.getAccessToken(), AccountService.getInstance().getUserInfo().getAccessToken());
    }

    @Test
    public void passwordLogin_logsIn() throws Exception {
        LoginActivity login = openLogin(new AtomicReference<>());
        // The password tab shows userNameET and userPwdET, which the SMS tab's fields do not
        // cover.
        view(login, "userTabPwdTV").performClick();
        type(login, "userNameET", "test001");
        type(login, "userPwdET", "Test1234");
        ((CheckBox) view(login, "userProtocolCB")).setChecked(true);
        view(login, "userLoginBT").performClick();
        waitUntil("login done", login::isFinishing);
        assertEquals("test001", AccountService.getInstance().getUserInfo().getLoginname());
    }

    @Test
    public void wrongPassword_andUnknownAccount_refused() throws Exception {
        LoginActivity login = openLogin(new AtomicReference<>());
        view(login, "userTabPwdTV").performClick();
        type(login, "userNameET", "test001");
        type(login, "userPwdET", "wrong");
        ((CheckBox) view(login, "userProtocolCB")).setChecked(true);
        view(login, "userLoginBT").performClick();
        // Waiting for the toast, not for finishing: a refused login leaves the screen open.
        waitForToast("账号或密码错误");
        // The password field still holds "wrong"; only the account name changes, so the server
        // answers with its unknown-account message instead.
        type(login, "userNameET", "nobody42");
        view(login, "userLoginBT").performClick();
        waitForToast("该账号未注册");
        assertFalse(login.isFinishing());
        assertFalse(AccountService.getInstance().isLogin());
    }

    @Test
    public void wrongSmsCode_refusedWithServerMessage_thenImageCaptchaAsked() throws Exception {
        LoginActivity login = openLogin(new AtomicReference<>());
        String phone = "13700000102";
        type(login, "userPhoneET", phone);
        String code = requestCode(login, phone);
        // Any code but the real one: if the stub sent "000000", "111111" is typed, otherwise
        // "000000".
        type(login, "userCodeET", code.equals("000000") ? "111111" : "000000");
        ((CheckBox) view(login, "userProtocolCB")).setChecked(true);
        view(login, "userLoginBT").performClick();
        waitForToast("验证码错误，请重新输入");
        assertFalse(login.isFinishing());
        assertFalse(AccountService.getInstance().isLogin());

        // After a wrong code the server asks for an image captcha: the row shows with the picture,
        // and the login button waits for it.
        View imageRow = view(login, "userImageCaptchaLL");
        // Hidden until a wrong code has been sent.
        assertEquals(View.GONE, imageRow.getVisibility());
        // Asking for a new code after the failed login is what makes the image captcha row appear.
        view(login, "userGetCodeTV").performClick();
        waitUntil("the image captcha", () -> imageRow.getVisibility() == View.VISIBLE);
        // Login stays disabled until the captcha is filled in.
        assertFalse(view(login, "userLoginBT").isEnabled());
    }

    @Test
    public void emptyOrMalformedPhone_rejectedBeforeAnyRequest() throws Exception {
        LoginActivity login = openLogin(new AtomicReference<>());
        view(login, "userGetCodeTV").performClick();
        // These checks run on the click itself, before any request, so the toast is read with no
        // wait.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // Ten digits starting with 2, which the format check refuses.
        type(login, "userPhoneET", "2370000010");
        view(login, "userGetCodeTV").performClick();
        assertEquals("您的手机号格式不对，请重新输入", ShadowToast.getTextOfLatestToast());
        // The stub answers "null" for a phone with no code, proving no send request reached it.
        assertEquals("null", stub("GET", "/test/accounts/sms-code?phone=2370000010"));
    }

    /** Signs the phone in with an SMS code on the login screen, as the app opens it. */
    private void loginBySms(String phone) throws Exception {
        LoginActivity login = openLogin(new AtomicReference<>());
        type(login, "userPhoneET", phone);
        type(login, "userCodeET", requestCode(login, phone));
        ((CheckBox) view(login, "userProtocolCB")).setChecked(true);
        view(login, "userLoginBT").performClick();
        waitUntil("login done", login::isFinishing);
    }

    @Test
    public void expiredToken_isRefreshedAndTheCallRetried() throws Exception {
        String phone = "13700000103";
        loginBySms(phone);
        String oldToken = AccountService.getInstance().getUserInfo().getAccessToken();

        // The server stops accepting this phone's current access tokens while its refresh token
        // still works.
        stub("POST", "/test/accounts/expire-access-tokens?phone=" + phone);
        AtomicReference<UserMemberVo> vo = new AtomicReference<>();
        // The old token is passed explicitly, so the member info can only arrive after the client
        // refreshes and retries the call.
        ApiServices.getUserApi().getMemberVo("bearer " + oldToken).subscribe(vo::set);
        waitUntil("the member info", () -> vo.get() != null);
        assertEquals(stub("GET", "/test/accounts/account-id?phone=" + phone), vo.get().getAccountId());
        String newToken = AccountService.getInstance().getUserInfo().getAccessToken();
        // The refresh stored a different token in AccountService, and the server confirms it is
        // valid below.
        assertFalse(oldToken.equals(newToken));
        assertEquals("true", stub("GET", "/test/accounts/token-valid?token=" + newToken));
    }

    @Test
    public void refusedRefresh_logsTheUserOut() throws Exception {
        String phone = "13700000104";
        loginBySms(phone);
        String token = AccountService.getInstance().getUserInfo().getAccessToken();

        stub("POST", "/test/accounts/expire-access-tokens?phone=" + phone);
        // With the refresh token revoked too, the refresh fails and the call cannot be retried.
        stub("POST", "/test/accounts/revoke-refresh-tokens?phone=" + phone);
        AtomicReference<UserResponseException> error = new AtomicReference<>();
        // The error reaches onError as a UserResponseException; success is ignored.
        ApiServices.getUserApi().getMemberVo("bearer " + token).subscribe(vo -> { }, new ErrorSubscriber2() {
            @Override
            public void onError(UserResponseException e) {
                error.set(e);
            }
        });
        waitUntil("the error", () -> error.get() != null);
        // The refused refresh surfaces as code "401".
        assertEquals("401", error.get().getCode());
        assertEquals("登录信息已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        // Besides the toast asking to log in again, the stored user is logged out.
        assertFalse(AccountService.getInstance().isLogin());
    }

    @Test
    public void mainScreen_refreshesTheTokenOnStart() throws Exception {
        String phone = "13700000105";
        loginBySms(phone);
        String oldToken = AccountService.getInstance().getUserInfo().getAccessToken();
        // Starting MainActivity on its own is enough to trigger a token refresh for the logged-in
        // user.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Polls until the stored access token differs from the one login gave.
        waitUntil("a new token", () -> !oldToken.equals(AccountService.getInstance().getUserInfo().getAccessToken()));
        assertEquals("true", stub("GET", "/test/accounts/token-valid?token="
                + AccountService.getInstance().getUserInfo().getAccessToken()));
    }
}
