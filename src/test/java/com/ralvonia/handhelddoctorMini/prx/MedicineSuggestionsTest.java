package com.ralvonia.handhelddoctorMini.prx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.ui.activity.MutSubUseMedicinalActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.PrescriptionApplyActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.UseMedicinalActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.WebviewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import apiserver.ApiServer;

/** The medicine suggestions a doctor's code leads to, and the pack behind "查看详情". */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MedicineSuggestionsTest {

    @BeforeClass
    public static void server() throws Exception {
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
        Prx.waitUntil(activity, "the suggestions", () -> Prx.findText(activity, "申请处方") != null);

        TextView doctor = activity.findViewById(R.id.doctorInfoTV);
        assertEquals("王明 心内科 主任医师", doctor.getText().toString());
        assertEquals("第一人民医院", ((TextView) activity.findViewById(R.id.doctorHospitalTV)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.doctorSuggestTV)).getText().toString()
                .startsWith("王明医生结合您的疾病情况"));
        assertNotNull(Prx.findText(activity, "降压方案用药建议："));
        assertNotNull(Prx.findText(activity, "硝苯地平缓释片"));

        Prx.findText(activity, "申请处方").performClick();
        Intent apply = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrescriptionApplyActivity.class.getName(), apply.getComponent().getClassName());
        assertTrue(apply.getStringExtra(PrescriptionApplyActivity.EXTRA_SNAPSHOT_CODE).startsWith("S"));

        activity.findViewById(R.id.contactDoctorTV).performClick();
        assertEquals(WebviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFoldedPackOpensItsOwnListWhoseRowOpensTheApplication() throws Exception {
        Prx.login("13900000102");
        UseMedicinalActivity activity = openForDoctor("D1001");
        Prx.waitUntil(activity, "the folded pack", () -> Prx.findText(activity, "查看详情") != null);
        assertNotNull(Prx.findText(activity, "调脂方案用药建议："));

        Prx.findText(activity, "查看详情").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MutSubUseMedicinalActivity.class.getName(), next.getComponent().getClassName());
        MutSubUseMedicinalActivity pack = Robolectric.buildActivity(MutSubUseMedicinalActivity.class, next).setup().get();
        Prx.waitUntil(pack, "the pack's list", () -> Prx.findText(pack, "阿托伐他汀钙片") != null);
        assertEquals("调脂方案用药建议：", ((TextView) pack.findViewById(R.id.doctorSuggestTV)).getText().toString());

        Prx.findText(pack, "申请处方").performClick();
        assertEquals(PrescriptionApplyActivity.class.getName(),
                shadowOf(pack).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnknownDoctorCodeShowsTheLoadFailure() throws Exception {
        Prx.login("13900000103");
        UseMedicinalActivity activity = openForDoctor("D0000");
        Prx.waitUntil(activity, "the failure", () -> Prx.findText(activity, "数据加载失败") != null);
    }
}
