package com.ralvonia.handhelddoctorMini.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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
        Home.registerConfig();
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestScreens.useThisTestsApplication();
        AccountService.init(new SaveUserInfoImpl(app));
        Home.reset();
    }

    private org.robolectric.android.controller.ActivityController<MainActivity> mainController;

    private MainActivity startMain() throws Exception {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        VersionAndHomeTest.waitFor(() -> main.findViewById(R.id.noticeOneLL).getVisibility() == View.VISIBLE);
        return main;
    }

    private static View byText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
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
        Home.setNotices("公告一", "公告二", "公告三", "公告四");
        MainActivity main = startMain();
        assertEquals("公告一", ((TextView) main.findViewById(R.id.noticeOneTV)).getText().toString());
        assertEquals("公告三", ((TextView) main.findViewById(R.id.noticeThreeTV)).getText().toString());
        assertNull(byText(main.getWindow().getDecorView(), "公告四"));
        main.findViewById(R.id.noticeTwoLL).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(WebviewActivity.EXTRA_URL).endsWith("/h5/notice/2.html"));
    }


    @Test
    public void settings_versionName_cleanCache_logOut() throws Exception {
        UserInfo user = login();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((TextView) settings.findViewById(R.id.versionNameTV)).getText().toString().startsWith("V "));
        assertEquals("退出登录", ((TextView) settings.findViewById(R.id.loginOutBT)).getText().toString());

        File cached = new File(app.getCacheDir(), "pages/page.html");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        settings.findViewById(R.id.btnCleanCache).performClick();
        TestScreens.findInDialogs(settings, "okBT").performClick();
        assertFalse(cached.exists());
        assertEquals("缓存已清空！", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.loginOutBT).performClick();
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        assertFalse(AccountService.getInstance().isLogin());
        assertNull(new SaveUserInfoImpl(app).getUserInfo());
    }


    private String getString(int id) {
        return app.getString(id);
    }

}
