/*
 * Tests the list of prescriptions doctors recommended to the patient, opened from the intent its
 * start method builds, against the stub server. One test issues twelve prescriptions and checks
 * that they load in pages of ten, that the short second page ends loading, and that the oldest row
 * opens its own detail. The other test, with no prescriptions, checks that the empty state leads
 * to a web view.
 */
package com.ralvonia.handhelddoctorMini.prx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.ui.activity.PrescriptionDetailActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.RecommendedMedicineUsedActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import apiserver.ApiServer;

/** The prescriptions recommended to the patient, as the Mine tab opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecommendedMedicineTest {

    /**
     * Same server and port that Prx calls; started once for the class.
     */
    @BeforeClass
    public static void server() throws Exception {
        ApiServer.start(8090);
    }

    static RecommendedMedicineUsedActivity open() {
        // the Mine tab starts it from its activity
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The fixed arguments are the ones these tests use; only the signed-in patient decides
        // what is listed.
        RecommendedMedicineUsedActivity.Companion.start(host, "", 0, "");
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(RecommendedMedicineUsedActivity.class, intent).setup().get();
    }

    @Test
    public void pagesOfTenLoadUntilTheLastAndARowOpensItsPrescription() throws Exception {
        String patient = Prx.login("13900000301");
        String first = null;
        // Twelve prescriptions give one full page of 10 and then a short page of 2, which marks
        // the end.
        for (int i = 0; i < 12; i++) {
            String id = Prx.call("stub/doctor/prescribe", null, "patientId", patient, "doctorId", "D1001")
                    .getJSONObject("data").getString("id");
            // Keeps only the first id issued, which the list shows last.
            first = first == null ? id : first;
        }
        RecommendedMedicineUsedActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.presrciptionListRV);
        // Exactly 10 proves the first request asked for one page, not all twelve.
        Prx.waitUntil(activity, "page one", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        assertNotNull(Prx.findText(activity, "推荐时间："));
        assertNotNull(Prx.findText(activity, "待支付"));

        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // Triggers the same load that scrolling to the bottom would.
        refresh.autoLoadmore();
        // Worked number: 10 rows plus a page of 2 gives 12.
        Prx.waitUntil(activity, "the last page", () -> list.getAdapter().getItemCount() == 12);
        // the last page was short: no more to load
        assertFalse(refresh.autoLoadmore());

        // the oldest prescription is listed last
        list.scrollToPosition(11);
        // A row's view holder exists only after layout near the scrolled position; waitUntil lays
        // the screen out on each poll.
        Prx.waitUntil(activity, "the last row", () -> list.findViewHolderForAdapterPosition(11) != null);
        list.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.toDetailTV).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrescriptionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The last row must carry the first prescription's id, which shows the list runs newest
        // first.
        assertEquals(first, detail.getStringExtra(PrescriptionDetailActivity.EXTRA_PRESCRIPTION_ID));
    }

    @Test
    public void withoutRecommendationsTheEmptyStateOffersAConsultation() throws Exception {
        Prx.login("13900000302");
        RecommendedMedicineUsedActivity activity = open();
        // With nothing recommended, the empty state appears once the (empty) answer arrives.
        Prx.waitUntil(activity, "the empty state", () -> activity.findViewById(R.id.emptyLL).getVisibility() == android.view.View.VISIBLE);
        // The empty state's row opens the web view screen.
        activity.findViewById(R.id.noRecordLL).performClick();
        assertEquals("com.ralvonia.handhelddoctorMini.ui.activity.WebviewActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
