/*
 * Walks the app's start path under Robolectric: the splash screen, its privacy consent dialogs,
 * the delayed jump to MainActivity, and MainActivity's two tabs. Each test resets ClinicSession's
 * agreement flag to false first, so the splash behaves as on a first run unless a test sets the
 * flag. launch() starts the splash with the package's launcher intent and runs pending main-looper
 * work. The tests then click dialog buttons by id name and check which dialog is showing and which
 * activity was started. The helpers shown and visible decide which tab's fragment is on screen.
 */
package com.ralvonia.handhelddoctorMini.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.TestScreens;
import com.ralvonia.handhelddoctorMini.ui.fragment.MineFragment;
import com.ralvonia.handhelddoctorMini.ui.fragment.ScanFragment;
import com.ralvonia.handhelddoctorMini.view.dialog.SplashSecretConfirmDialog;
import com.ralvonia.handhelddoctorMini.view.dialog.SplashSecretDialog;

import apiserver.ApiServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import unnamed.ClinicSession;

/** The start path: splash, the privacy dialogs, the main screen and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // MainActivity's tabs may call the API, so the stub server is started on its usual port.
        ApiServer.start(8090);
    }

    @Before
    public void firstRun() {
        // ClinicSession is a singleton that outlives each test. Without this reset, a test that
        // agreed would turn the next test's launch into a second run.
        ClinicSession.getInstance().setAgreeSelected(false);
    }

    private static Activity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Idling runs the work the splash posts during setup, such as showing the consent dialog,
        // before a test inspects it.
        ShadowLooper.idleMainLooper();
        return splash;
    }

    @Test
    public void firstRunShowsThePrivacyDialog() {
        Activity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SplashSecretDialog && dialog.isShowing());
        String tip = ((TextView) dialog.findViewById(R.id.seeDetailTV)).getText().toString();
        assertTrue(tip.contains("《示例应用隐私政策》") && tip.contains("《示例应用平台服务协议》"));
        // Even three seconds later, nothing has been started. The splash waits on the dialog
        // instead of moving on by itself.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void agreeingStoresTheFlagAndOpensMain() {
        Activity splash = launch();
        // Agreeing must store the flag, close the dialog and start MainActivity.
        TestScreens.findInDialogs(splash, "okBT").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ClinicSession.getInstance().isAgreeSelected());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusingShowsTheConfirmDialogWhichLeadsBack() {
        Activity splash = launch();
        // Refusing brings up the confirmation dialog. The flag stays false and no activity is
        // started.
        TestScreens.findInDialogs(splash, "cancelTV").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SplashSecretConfirmDialog);
        assertFalse(ClinicSession.getInstance().isAgreeSelected());
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());

        // The confirmation's OK returns the user to the consent dialog rather than leaving the
        // app.
        TestScreens.findInDialogs(splash, "okBT").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SplashSecretDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void secondRunGoesFromSplashToMainAfterTheDelay() {
        ClinicSession.getInstance().setAgreeSelected(true);
        Activity splash = launch();
        // With the flag already set, no dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
        // Nothing has started at 1900 ms and MainActivity has started by 2100 ms, so the splash
        // delay falls between those two points.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("back from main does not land on the splash", splash.isFinishing());
    }

    @Test
    public void mainSwitchesBetweenItsTwoTabs() {
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tabs = main.findViewById(R.id.mainTabItems);
        assertTrue(shown(main, ScanFragment.class));
        assertNotNull(main.findViewById(R.id.scanLL));

        ((android.view.ViewGroup) tabs).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main, MineFragment.class));
        assertFalse(shown(main, ScanFragment.class));
        assertEquals("我的", ((TextView) visible(main, MineFragment.class).findViewById(R.id.mainTitleTV)).getText().toString());

        ((android.view.ViewGroup) tabs).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main, ScanFragment.class));
        assertFalse(shown(main, MineFragment.class));
    }

    @Test
    public void mainRecreatedOnTheMineTabShowsOneTab() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ((android.view.ViewGroup) c.get().findViewById(R.id.mainTabItems)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        // After recreation with Mine selected, the screen comes back on Scan, and Mine is not
        // visible alongside it.
        c.recreate();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(c.get(), ScanFragment.class));
        assertFalse(shown(c.get(), MineFragment.class));
    }

    private static boolean shown(FragmentActivity activity, Class<? extends Fragment> type) {
        return visible(activity, type) != null;
    }

    /**
     * Returns the view of the first fragment of the type that is not hidden and has a view, or
     * null if there is none. A hidden or viewless fragment counts as not shown.
     */
    private static View visible(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && !fragment.isHidden() && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }
}
