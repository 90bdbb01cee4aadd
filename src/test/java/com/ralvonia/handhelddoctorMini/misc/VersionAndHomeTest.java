/*
 * Tests the home screen's notices and config loading, the update dialog's forced and optional
 * modes, the APK download service, and the version check against the local stub server.
 * HomePresenter reports through the recording HomeView, and the tests poll its fields with
 * waitUntil. The server starts once per class on port 8090, and Home state is reset before each
 * test. UpdateService.isDownloading is a static flag, so the download tests clear it before
 * starting and then wait for it to drop back to false.
 */
package com.ralvonia.handhelddoctorMini.misc;

import static com.ralvonia.handhelddoctorMini.TestScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.TestScreens;
import com.ralvonia.handhelddoctorMini.model.HomeBannerBean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import apiserver.Home;
import cn.ralvonia.api.versionupdate.UpdateService;
import unnamed.AppUpdateChecker;
import unnamed.HomeContract;
import unnamed.HomePresenter;
import unnamed.UpdateDialog;

/**
 * Home notices and config through HomePresenter, the update dialog's force flag and the APK
 * download (UpdateService) against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VersionAndHomeTest {

    @BeforeClass
    public static void server() throws Exception {
        // Every test class in the suite starts the stub on port 8090. The config route is
        // registered once here, while setUp resets the notices and version data per test.
        ApiServer.start(8090);
        Home.registerConfig();
    }

    private Application app;

    @Before
    public void setUp() {
        // The Robolectric application is taken fresh for each test. It is the context for the
        // service intent and the shadow that records started activities.
        app = RuntimeEnvironment.getApplication();
        TestScreens.useThisTestsApplication();
        Home.reset();
    }


    /** Records what the presenter hands the home screen. */
    static class HomeView implements HomeContract.View {
        /**
         * Each showBanners call adds one entry, so index 0 holds the first delivered list and a
         * second call would add a second entry.
         */
        final List<List<? extends HomeBannerBean.BannerListBean>> banners = new ArrayList<>();
        /**
         * "unset" marks that no config answer has arrived yet. It is volatile, like bannerFailed,
         * so a callback's write on another thread is seen by the polling test thread.
         */
        volatile String updateLayer = "unset";
        volatile boolean bannerFailed;

        public void showLoading() {
        }

        public void showError(String message) {
        }

        public void showBanners(List<? extends HomeBannerBean.BannerListBean> noticeList) {
            banners.add(noticeList);
        }

        public void onBannerLoadFailed() {
            bannerFailed = true;
        }

        public void onUpdateLayerStatus(String status) {
            updateLayer = status;
        }

        public void onConfigLoadFailed() {
            // A config failure also counts as an answer, so a wait on updateLayer leaving "unset"
            // ends whether the load succeeds or fails.
            updateLayer = "failed";
        }
    }

    @Test
    public void homePresenter_loadsTheNoticesAndTheUpdateLayerConfig() throws Exception {
        Home.setNotices("公告一", "公告二", "公告三", "公告四");
        Home.addConfig("updateLayer", "1");
        HomeView view = new HomeView();
        HomePresenter presenter = new HomePresenter(view);
        presenter.loadBanners();
        presenter.loadConfig();
        // Both loads run independently, so the wait needs both conditions: at least one banner
        // list, and updateLayer changed from "unset".
        waitUntil("notices and config", () -> !view.banners.isEmpty() && !"unset".equals(view.updateLayer));
        assertEquals(4, view.banners.get(0).size());
        assertEquals("公告一", view.banners.get(0).get(0).getTitle());
        // The notice URL is checked only by its suffix, so the test does not depend on the host
        // the server reports.
        assertTrue(view.banners.get(0).get(0).getUrl().endsWith("/h5/notice/1.html"));
        assertEquals("1", view.updateLayer);

        // With no notices stored, a new presenter's loadBanners has to end in onBannerLoadFailed
        // rather than in showBanners with an empty list.
        Home.setNotices();
        HomeView empty = new HomeView();
        new HomePresenter(empty).loadBanners();
        waitUntil("the notices failure", () -> empty.bannerFailed);
        presenter.onDestroy();
    }

    /** The update dialog as the version check shows it (a subclass that starts the download). */
    static class VersionDialog extends UpdateDialog {
        boolean updateClicked;

        VersionDialog(Activity activity, boolean force) {
            super(activity, "1. 新增处方续方", force);
        }

        @Override
        public void onUpdateClick(Dialog dialog) {
            // Only records the click, so the update button can be checked without starting a
            // download.
            updateClicked = true;
        }
    }

    @Test
    public void updateDialog_forcedCannotBeDismissed_promptedCanBeLater() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VersionDialog forced = new VersionDialog(activity, true);
        forced.show();
        // The forced dialog hides the later button and, in the next steps, ignores the back key,
        // so the user can only choose update.
        assertEquals(View.GONE, forced.findViewById(R.id.laterUpdateTV).getVisibility());
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        assertEquals("1. 新增处方续方", ((TextView) forced.findViewById(R.id.descriptionTV)).getText().toString());
        forced.findViewById(R.id.updateBT).performClick();
        assertTrue(forced.updateClicked);

        VersionDialog prompted = new VersionDialog(activity, false);
        prompted.show();
        View later = prompted.findViewById(R.id.laterUpdateTV);
        assertEquals(View.VISIBLE, later.getVisibility());
        // The optional dialog's later button dismisses it, so the dialog is no longer showing
        // afterwards.
        later.performClick();
        assertFalse(prompted.isShowing());
    }

    @Test
    public void updateService_downloadsTheApk_checksMd5_opensInstaller() throws Exception {
        Home.setVersion(true, true);
        // The flag is static and can be left set by another test, so it is cleared before the
        // service starts.
        UpdateService.isDownloading = false;
        // The first run passes an md5 that the test expects not to match the served APK. The run
        // must end in the failure toast, with no APK file kept and no installer started.
        Intent intent = new Intent(app, UpdateService.class)
                .putExtra("url", "http://127.0.0.1:8090" + Home.APK_PATH)
                .putExtra("md5", "0000000000000000000000000000000f")
                .putExtra("main_icon", R.mipmap.main_icon);
        // startCommand starts the download at once. The flag is set before the call returns, and
        // the wait that follows ends when it is cleared.
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
        assertTrue(UpdateService.isDownloading);
        waitUntil("the download", () -> !UpdateService.isDownloading);
        assertEquals("下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(UpdateService.apkFile(app).exists());
        assertNull(shadowOf(app).getNextStartedActivity());

        // the version info's own md5
        String md5 = com.alibaba.fastjson.JSON.parseObject(new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("http://127.0.0.1:8090/core/api/version/info").build()).execute().body().string())
                .getJSONObject("data").getString("md5file");
        // The second run uses the md5 the stub reports for its own APK. The download then finishes
        // with a non-empty file, and the APK-typed install intent is the next started activity.
        intent.putExtra("md5", md5);
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 2);
        waitUntil("the download", () -> !UpdateService.isDownloading);
        File apk = UpdateService.apkFile(app);
        assertTrue(apk.length() > 0);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
    @Test
    public void versionCheck_callsBackOnlyForAForcedOrPromptedVersion_updateStartsTheDownload() throws Exception {
        List<com.ralvonia.handhelddoctorMini.model.Version> offered = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Each pair is passed to Home.setVersion. Only {false,true} and {true,false} should reach
        // the callback, so the list grows 0, 1, 1 and ends with two versions. The first comes from
        // the pair with a false first flag and is not forced; the second is forced.
        boolean[][] flags = {{false, false}, {false, true}, {true, false}};
        for (boolean[] f : flags) {
            Home.setVersion(f[0], f[1]);
            int before = offered.size();
            AppUpdateChecker.checkForUpdate(version -> offered.add(version));
            // the silent check has no end signal: wait for the answer, or give the quiet case time
            for (int i = 0; i < 50 && offered.size() == before; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertEquals(f[0] || f[1] ? before + 1 : before, offered.size());
        }
        assertEquals(2, offered.size());
        assertFalse(offered.get(0).isFourceUpGradeFlag());
        assertTrue(offered.get(1).isFourceUpGradeFlag());

        // Cleared again, because startDownload is expected to show the downloading toast and start
        // UpdateService with the version's url and md5file as extras.
        UpdateService.isDownloading = false;
        AppUpdateChecker.startDownload(offered.get(1));
        assertEquals("正在下载中...", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
        assertEquals(offered.get(1).getUrl(), started.getStringExtra("url"));
        assertEquals(offered.get(1).getMd5file(), started.getStringExtra("md5"));
    }
}
