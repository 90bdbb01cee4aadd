/*
 * Tests the medicine suggestions screen opened for a doctor's code, and the flows that start from
 * it, against the stub API server on port 8090. openForDoctor builds UseMedicinalActivity as the
 * scan flow does, with an empty batch code and a doctor id. D1001 is a code the stub answers, and
 * D0000 one it does not. Each test signs in a new phone number through Prx and waits for text with
 * Prx.waitUntil. It then follows the intents the screens start, building the next activity from
 * such an intent where that screen is checked too. Other tests cover the home tab's scan, which
 * needs login and the camera permission first, and buying an issued suggestion's prescription.
 */
package com.ralvonia.handhelddoctorMini.prx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralvonia.core.account.AccountService;
import com.ralvonia.core.account.entity.UserInfo;
import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.ui.activity.LoginActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.MainActivity;
import com.ralvonia.handhelddoctorMini.TestScreens;
import com.ralvonia.handhelddoctorMini.ui.activity.MutSubUseMedicinalActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.OrderSubmitActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.PrescriptionDetailActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.PrescriptionApplyActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.UseMedicinalActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.WebviewActivity;
import com.ralvonia.handhelddoctorMini.zxing.activity.CaptureActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** The medicine suggestions a doctor's code leads to, and the pack behind "查看详情". */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MedicineSuggestionsTest {

    @BeforeClass
    public static void server() throws Exception {
        // Starts the stub once for the class; the suggestions, pack and prescription requests all
        // go to it.
        ApiServer.start(8090);
    }

    /** Opened as ScanFragment opens it for a doctor's code (no batch yet). */
    static UseMedicinalActivity openForDoctor(String doctorId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UseMedicinalActivity.class)
                .putExtra(UseMedicinalActivity.EXTRA_BATCH_CODE, "")
                .putExtra(UseMedicinalActivity.EXTRA_DOCTOR_ID, doctorId);
        return Robolectric.buildActivity(UseMedicinalActivity.class, intent).setup().get();
    }

    @Test
    public void aDoctorsCodeShowsTheDoctorAndTheSuggestionsAndARowOpensTheApplication() throws Exception {
        Prx.login("13900000101");
        UseMedicinalActivity activity = openForDoctor("D1001");
        // The apply button's text appears only once the suggestions have loaded, so the checks
        // below read a filled screen.
        Prx.waitUntil(activity, "the suggestions", () -> Prx.findText(activity, "申请处方") != null);

        TextView doctor = activity.findViewById(R.id.doctorInfoTV);
        // The doctor line joins name, department and title with single spaces.
        assertEquals("王明 心内科 主任医师", doctor.getText().toString());
        assertEquals("第一人民医院", ((TextView) activity.findViewById(R.id.doctorHospitalTV)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.doctorSuggestTV)).getText().toString()
                .startsWith("王明医生结合您的疾病情况"));
        assertNotNull(Prx.findText(activity, "降压方案用药建议："));
        assertNotNull(Prx.findText(activity, "硝苯地平缓释片"));

        // A row's apply button opens PrescriptionApplyActivity with that row's snapshot code,
        // which starts with "S".
        Prx.findText(activity, "申请处方").performClick();
        Intent apply = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrescriptionApplyActivity.class.getName(), apply.getComponent().getClassName());
        assertTrue(apply.getStringExtra(PrescriptionApplyActivity.EXTRA_SNAPSHOT_CODE).startsWith("S"));

        // The contact action opens a web page, not a native screen.
        activity.findViewById(R.id.contactDoctorTV).performClick();
        assertEquals(WebviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFoldedPackOpensItsOwnListWhoseRowOpensTheApplication() throws Exception {
        Prx.login("13900000102");
        UseMedicinalActivity activity = openForDoctor("D1001");
        // This pack shows a details link in the list, and only its own screen lists its drugs.
        Prx.waitUntil(activity, "the folded pack", () -> Prx.findText(activity, "查看详情") != null);
        assertNotNull(Prx.findText(activity, "调脂方案用药建议："));

        Prx.findText(activity, "查看详情").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MutSubUseMedicinalActivity.class.getName(), next.getComponent().getClassName());
        // The pack screen is built from the intent the click started, so it gets exactly the
        // extras the row passed.
        MutSubUseMedicinalActivity pack = Robolectric.buildActivity(MutSubUseMedicinalActivity.class, next).setup().get();
        Prx.waitUntil(pack, "the pack's list", () -> Prx.findText(pack, "阿托伐他汀钙片") != null);
        // The pack screen's heading line takes the pack's title.
        assertEquals("调脂方案用药建议：", ((TextView) pack.findViewById(R.id.doctorSuggestTV)).getText().toString());

        Prx.findText(pack, "申请处方").performClick();
        assertEquals(PrescriptionApplyActivity.class.getName(),
                shadowOf(pack).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnknownDoctorCodeShowsTheLoadFailure() throws Exception {
        Prx.login("13900000103");
        UseMedicinalActivity activity = openForDoctor("D0000");
        // An unknown code leaves the failure text on the screen, and no doctor or rows are
        // asserted.
        Prx.waitUntil(activity, "the failure", () -> Prx.findText(activity, "数据加载失败") != null);
    }

    /** The home tab's scan: login first, then the camera; the scanned doctor's code opens the suggestions. */
    @Test
    public void theHomeScanAsksForLoginThenTheCameraAndTheCodeOpensTheSuggestions() throws Exception {
        Prx.login("13900000104");
        // The user is kept before logout, so logging the same UserInfo back in below stands for
        // signing in on the login screen.
        UserInfo user = AccountService.getInstance().getUserInfo();
        AccountService.getInstance().logout(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Signed out, the scan goes to the login screen first.
        main.findViewById(R.id.scanLL).performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(LoginActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

        AccountService.getInstance().login(user); // signed in on the login screen
        // After login the screen asks for the camera permission only, and the denial is fed back
        // through onRequestPermissionsResult.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("扫码需要摄像权限", ShadowToast.getTextOfLatestToast());
        // Clears the queued permission request so the next started-activity read finds the
        // scanner.
        shadowOf(main).clearNextStartedActivities(); // the system's permission request

        app.grantPermissions(Manifest.permission.CAMERA);
        Thread.sleep(250); // the scan button's 200 ms debounce
        main.findViewById(R.id.scanLL).performClick();
        // With the permission granted, the scan opens CaptureActivity for a result.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // Returning RESULT_OK with a scanned doctor code opens the suggestions for that doctor id.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(CaptureActivity.EXTRA_RESULT, "D1001"));
        Intent suggestions = shadowOf(main).getNextStartedActivity();
        assertEquals(UseMedicinalActivity.class.getName(), suggestions.getComponent().getClassName());
        assertEquals("D1001", suggestions.getStringExtra(UseMedicinalActivity.EXTRA_DOCTOR_ID));
    }

    /** An issued suggestion's "查看处方" opens its prescription by the snapshot's code, and buying it makes the order. */
    @Test
    public void anIssuedSuggestionOpensItsPrescriptionWhichIsBought() throws Exception {
        String patient = Prx.login("13900000105");
        Prx.visitingPerson("王五");
        // The first snapshot the stub holds for this patient is applied for and then issued
        // through the stub, so the suggestion list shows it as issued.
        String code = Prx.snapshotsFor(patient)[0];
        JSONObject apply = new JSONObject();
        apply.put("snapshotCode", code);
        apply.put("patientId", patient);
        apply.put("name", "王五");
        Prx.call("prescription/api/template/snapshot/applyForPrescription", apply);
        Prx.call("stub/doctor/issue", null, "snapshotCode", code);
        PrescriptionDetailTest.couponTaken();

        UseMedicinalActivity activity = openForDoctor("D1001");
        Prx.waitUntil(activity, "the issued suggestion", () -> Prx.findText(activity, "查看处方") != null);
        Prx.findText(activity, "查看处方").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The issued suggestion passes its snapshot code, not a prescription code, to the detail
        // screen.
        assertEquals(code, next.getStringExtra(PrescriptionDetailActivity.EXTRA_SNAP_SHOT_CODE));
        PrescriptionDetailActivity detail = Robolectric.buildActivity(PrescriptionDetailActivity.class, next).setup().get();
        Prx.waitUntil(detail, "the prescription", () -> Prx.findText(detail, "硝苯地平缓释片") != null);
        // the default record fills the patient row; buying before it asks for a patient instead
        Prx.waitUntil(detail, "the patient", () -> ((TextView) detail.findViewById(R.id.patientInfoTV)).getText().toString().startsWith("王五"));
        // Buying asks for confirmation in a dialog, and okBT confirms it.
        detail.findViewById(R.id.confirmPayBT).performClick();
        TestScreens.findInDialogs(detail, "okBT").performClick();
        Prx.waitUntil(detail, "the order submission", () -> shadowOf(detail).peekNextStartedActivity() != null);
        // The order screen is built from the intent the detail screen started, so it gets the
        // prescription that was bought.
        OrderSubmitActivity order = Robolectric.buildActivity(OrderSubmitActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // 2 x 12.50 + 3.00, the received subsidy's 5.00 off, 10.00 freight
        Prx.waitUntil(order, "the order's total", () -> ((TextView) order.findViewById(R.id.rmbTV)).getText()
                .toString().startsWith("¥33.00"));
    }
}
