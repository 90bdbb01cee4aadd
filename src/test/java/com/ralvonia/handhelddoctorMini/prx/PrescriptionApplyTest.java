/*
 * Tests PrescriptionApplyActivity against the stub server on port 8090, opening it through its own
 * start method. open calls start on the application context, takes the queued intent and builds
 * the activity from it. Each test signs in, names a visiting person through Prx and takes the
 * first template snapshot the stub holds for that patient. One test applies with a note and reads
 * the stored snapshot back from the server. Another types a 200-character note and expects a
 * warning. The last has the stub issue the applied prescription and checks that reopening the
 * snapshot redirects to its detail.
 */
package com.ralvonia.handhelddoctorMini.prx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.TestScreens;
import com.ralvonia.handhelddoctorMini.ui.activity.PrescriptionApplyActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.PrescriptionDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** Applying for a prescription from a doctor's template snapshot. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrescriptionApplyTest {

    @BeforeClass
    public static void server() throws Exception {
        ApiServer.start(8090);
    }

    /** Opened as a suggestion row opens it (PrescriptionApplyActivity.start). */
    static PrescriptionApplyActivity open(String snapshotCode) {
        // start is called as the suggestion row calls it, so the test also covers the extras start
        // puts on the intent.
        PrescriptionApplyActivity.start(RuntimeEnvironment.getApplication(), snapshotCode);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(PrescriptionApplyActivity.class, intent).setup().get();
    }

    @Test
    public void theSnapshotShowsItsDrugsAndTotalAndIsAppliedFor() throws Exception {
        String patient = Prx.login("13900000201");
        Prx.visitingPerson("张三");
        String code = Prx.snapshotsFor(patient)[0];
        PrescriptionApplyActivity activity = open(code);
        // Waits for both the heading and the patient name, since the visiting person is filled in
        // separately from the snapshot.
        Prx.waitUntil(activity, "the snapshot", () -> Prx.findText(activity, "处方申请") != null
                && Prx.findText(activity, "张三") != null);

        assertNotNull(Prx.findText(activity, "硝苯地平缓释片"));
        // The snapshot's total shows 28.00, and the hint gives 99.00 as the free-shipping
        // threshold.
        assertTrue(((TextView) activity.findViewById(R.id.mi_tv_rmb)).getText().toString().contains("28.00"));
        assertEquals("满99.00元包邮", ((TextView) activity.findViewById(R.id.rmbHintTV)).getText().toString());

        // Confirm opens the note dialog, and okBT sends the application with the note typed into
        // it.
        activity.findViewById(R.id.mi_btn_confirm).performClick();
        ((EditText) TestScreens.findInDialogs(activity, "applyMsgET")).setText("血压控制不稳，请医生调整");
        TestScreens.findInDialogs(activity, "okBT").performClick();
        Prx.waitUntil(activity, "the applied state", () -> Prx.findText(activity, "已申请") != null);

        // Reads the stored snapshot back, which after applying has status 2, the note and the
        // patient's name.
        com.alibaba.fastjson.JSONObject stored = Prx.call("prescription/api/template/snapshot/patientDetail?snapshotCode=" + code, null)
                .getJSONObject("data");
        assertEquals(2, stored.getIntValue("snapshotStatus"));
        assertEquals("血压控制不稳，请医生调整", stored.getString("applyMsg"));
        assertEquals("张三", stored.getString("patientName"));
    }

    @Test
    public void aNoteOf200CharactersOrMoreIsWarnedAbout() throws Exception {
        String patient = Prx.login("13900000202");
        Prx.visitingPerson("李四");
        PrescriptionApplyActivity activity = open(Prx.snapshotsFor(patient)[0]);
        Prx.waitUntil(activity, "the snapshot", () -> Prx.findText(activity, "李四") != null);
        activity.findViewById(R.id.mi_btn_confirm).performClick();
        ((EditText) TestScreens.findInDialogs(activity, "applyMsgET")).setText(new String(new char[200]).replace('\0', '药'));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("200"));
    }

    @Test
    public void anIssuedSnapshotOpensItsPrescriptionInstead() throws Exception {
        String patient = Prx.login("13900000203");
        Prx.visitingPerson("王五");
        String code = Prx.snapshotsFor(patient)[0];
        PrescriptionApplyActivity first = open(code);
        Prx.waitUntil(first, "the snapshot", () -> Prx.findText(first, "王五") != null);
        first.findViewById(R.id.mi_btn_confirm).performClick();
        TestScreens.findInDialogs(first, "okBT").performClick();
        Prx.waitUntil(first, "the applied state", () -> Prx.findText(first, "已申请") != null);
        // the doctor issues the prescription applied for
        String prescriptionCode = Prx.call("stub/doctor/issue", null, "snapshotCode", code)
                .getJSONObject("data").getString("prescriptionCode");

        PrescriptionApplyActivity again = open(code);
        // Reopening an issued snapshot finishes the screen instead of showing the application.
        Prx.waitUntil(again, "the redirect", () -> again.isFinishing());
        Intent detail = shadowOf(again).getNextStartedActivity();
        assertEquals(PrescriptionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the prescription code, not the snapshot code.
        assertEquals(prescriptionCode, detail.getStringExtra(PrescriptionDetailActivity.EXTRA_PRESCRIPTION_CODE));
    }
}
