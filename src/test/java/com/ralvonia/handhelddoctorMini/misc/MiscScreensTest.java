/*
 * Covers MainActivity's home and mine tabs and the screens they open, against the stub server on
 * port 8090 set up once per class. Before each test the ButterKnife click debounce is re-enabled,
 * ContextManager and AccountService are pointed at the new Application, and Home is reset so
 * notices or version data set by one test do not reach the next. Tests find views by R id or by
 * their text, click them, and mostly check the intents left on the activity's shadow; only the
 * privacy flow builds the next screens with TestScreens.startNext. login() stores a fixed user
 * directly, with no server call.
 */
package com.ralvonia.handhelddoctorMini.misc;

import static com.ralvonia.handhelddoctorMini.TestScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvonia.core.account.AccountService;
import com.ralvonia.core.account.SaveUserInfoImpl;
import com.ralvonia.core.account.entity.UserInfo;
import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.TestScreens;
import com.ralvonia.handhelddoctorMini.ui.activity.MainActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.SettingActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.WebviewActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.secret.AuthorityDetailActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.secret.SecretActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.secret.SystemAuthorityActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import apiserver.ApiServer;
import apiserver.Home;
import cn.ralvonia.api.versionupdate.UpdateService;

/**
 * The home and "我的" tabs of MainActivity and the screens they open: settings, privacy, the
 * permission list and detail; the version check on start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiscScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        ApiServer.start(8090);
        // Registered once for the whole class, alongside the server start.
        Home.registerConfig();
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Tests end right after clicks, which could leave ButterKnife's static flag off and
        // silently drop every later click.
        TestScreens.resetClickDebounce();
        TestScreens.useThisTestsApplication();
        AccountService.init(new SaveUserInfoImpl(app));
        // Each test starts from Home's reset data; setNotices or setVersion then change it for
        // that test only.
        Home.reset();
    }

    /**
     * Kept so a test can pause and resume the very activity it is checking.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> mainController;

    private MainActivity startMain() throws Exception {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        // Notices load asynchronously, so a started main screen counts as ready only once the
        // first notice row shows; if they never come, this times out after 8 seconds.
        waitUntil("the notices", () -> main.findViewById(R.id.noticeOneLL).getVisibility() == View.VISIBLE);
        return main;
    }

    private static View byText(View root, String text) {
        // contentEquals compares the displayed CharSequence, so styled text also matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Depth-first, returning the first match; unlike TestScreens.texts it also searches hidden
        // views.
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View v = byText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private UserInfo login() {
        // Only an id, names and a fixed token are set; AccountService.login stores them without
        // asking the server.
        UserInfo user = new UserInfo();
        user.setUserid("u-misc-1");
        user.setLoginname("13900001111");
        user.setPhone("13900001111");
        user.setAccessToken("token-misc");
        AccountService.getInstance().login(user);
        return user;
    }

    @Test
    public void homeTab_showsAtMostThreeNotices_aRowOpensItsPage() throws Exception {
        // Four notices are served; only three rows exist.
        Home.setNotices("公告一", "公告二", "公告三", "公告四");
        MainActivity main = startMain();
        assertEquals("公告一", ((TextView) main.findViewById(R.id.noticeOneTV)).getText().toString());
        assertEquals("公告三", ((TextView) main.findViewById(R.id.noticeThreeTV)).getText().toString());
        // The fourth text is nowhere in the window, hidden views included.
        assertNull(byText(main.getWindow().getDecorView(), "公告四"));
        main.findViewById(R.id.noticeTwoLL).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        // The second row opens a web page whose URL ends with that notice's page, 2.html.
        assertTrue(page.getStringExtra(WebviewActivity.EXTRA_URL).endsWith("/h5/notice/2.html"));
    }

    @Test
    public void mineTab_loginRowWhenLoggedOut_settingsOpens_contactConfirmsThenDials() throws Exception {
        MainActivity main = startMain();
        ((View) byText(main.findViewById(R.id.mainTabItems), "我的").getParent()).performClick();
        assertEquals("登录/注册", ((TextView) main.findViewById(R.id.nameTV)).getText().toString());
        // The contact row shows the number from CustomerServiceConfig.
        assertEquals(unnamed.CustomerServiceConfig.getCustomerServicePhone(), ((TextView) main.findViewById(R.id.contactTV)).getText().toString());

        main.findViewById(R.id.settingMMIV).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.contactMMIV).performClick();
        // The contact row first asks for confirmation; only okBT starts the dial.
        TestScreens.findInDialogs(main, "okBT").performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in, rather than calling.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + unnamed.CustomerServiceConfig.getCustomerServicePhone(), dial.getDataString());

        login();
        // Pausing and resuming makes the tab show the user stored in the meantime.
        mainController.pause().resume();
        // The same number was set as both login name and phone, so either may be what the tab
        // shows.
        assertEquals("13900001111", ((TextView) main.findViewById(R.id.nameTV)).getText().toString());
    }

    @Test
    public void settings_versionName_cleanCache_logOut() throws Exception {
        UserInfo user = login();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((TextView) settings.findViewById(R.id.versionNameTV)).getText().toString().startsWith("V "));
        assertEquals("退出登录", ((TextView) settings.findViewById(R.id.loginOutBT)).getText().toString());

        // A file inside a subfolder of the cache directory, so cleaning must remove nested files
        // too.
        File cached = new File(app.getCacheDir(), "pages/page.html");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        settings.findViewById(R.id.btnCleanCache).performClick();
        // Cleaning runs only after the confirm dialog's okBT.
        TestScreens.findInDialogs(settings, "okBT").performClick();
        assertFalse(cached.exists());
        assertEquals("缓存已清空！", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.loginOutBT).performClick();
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        assertFalse(AccountService.getInstance().isLogin());
        // A new SaveUserInfoImpl reading null proves the stored user was deleted, not just marked
        // as logged out.
        assertNull(new SaveUserInfoImpl(app).getUserInfo());
    }

    @Test
    public void privacy_authorityList_detailAsksForThePermission() throws Exception {
        SecretActivity secret = Robolectric.buildActivity(SecretActivity.class).setup().get();
        secret.findViewById(R.id.systemAuthorityLL).performClick();
        SystemAuthorityActivity list = (SystemAuthorityActivity) TestScreens.startNext(secret);
        RecyclerView rows = list.findViewById(R.id.authorityRV);
        // RecyclerView adds row views only during layout, so without measure and layout
        // getChildAt(0) would return null.
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 1280);
        // The list holds two permissions, with camera first.
        assertEquals(2, rows.getAdapter().getItemCount());
        View camera = rows.getChildAt(0);
        assertEquals("相机", ((TextView) camera.findViewById(R.id.authorityNameTV)).getText().toString());
        // Camera has not been granted in this test, so its row offers to go and set it.
        assertEquals("去设置", ((TextView) camera.findViewById(R.id.authorityStateTV)).getText().toString());
        camera.performClick();
        AuthorityDetailActivity detail = (AuthorityDetailActivity) TestScreens.startNext(list);
        assertEquals(getString(R.string.main_authority_why_camera), ((TextView) detail.findViewById(R.id.whyGetInfoTV)).getText().toString());
        TestScreens.findInDialogs(detail, "okBT").performClick();
        assertNotNull(shadowOf(detail).getLastRequestedPermission());
        // Confirming the detail screen's dialog requests exactly the camera permission, as the
        // first requested entry.
        assertEquals(Manifest.permission.CAMERA, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
    }

    private String getString(int id) {
        return app.getString(id);
    }

    @Test
    public void versionCheck_forcedUpdateShowsAndCannotBeDismissed() throws Exception {
        Home.setVersion(true, true);
        // The static flag lives on across tests in the JVM, so it is cleared before the check
        // runs.
        UpdateService.isDownloading = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the update dialog", () -> TestScreens.findInDialogs(main, "updateBT") != null);
        // In the forced mode the "later" choice is hidden.
        assertEquals(View.GONE, TestScreens.findInDialogs(main, "laterUpdateTV").getVisibility());
        ShadowDialog.getLatestDialog().onBackPressed();
        // Back does not close a forced update dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestScreens.findInDialogs(main, "updateBT").performClick();
        // The update button starts UpdateService on the application.
        assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
