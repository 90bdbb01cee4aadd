/*
 * Checks that the visiting-person screen shows a stored record's ID masked, and that submitting it
 * verifies the full ID against the prescription and moves on to order submission. The record is
 * seeded on the stub server with an ID number. The screen is started through its static starter
 * from a bare activity, and the test then inspects the server's list of verified IDs and the
 * stored record.
 */
package com.ralvonia.handhelddoctorMini.records;

import static com.ralvonia.handhelddoctorMini.records.RecordsTestSupport.createRecord;
import static com.ralvonia.handhelddoctorMini.records.RecordsTestSupport.login;
import static com.ralvonia.handhelddoctorMini.TestScreens.next;
import static com.ralvonia.handhelddoctorMini.records.RecordsTestSupport.stored;
import static com.ralvonia.handhelddoctorMini.TestScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import apiserver.ApiServer;
import apiserver.Records;

import com.alibaba.fastjson.JSONObject;
import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.ui.activity.MiVisitingPersonActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Verifying a prescription's visiting person, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VisitingPersonScreenTest {

    @BeforeClass
    public static void server() throws Exception {
        // The server is started on the shared records port, the same one RecordsTestSupport calls.
        ApiServer.start(RecordsTestSupport.PORT);
    }

    @Test
    public void visitingPersonIsVerifiedThenOnToOrderSubmission() throws Exception {
        String token = login("13988000099");
        // The record is seeded with an ID number so the screen has something to show and verify.
        JSONObject record = createRecord(token, "钱多多", "1", "1990-03-07", "11010519900307123X");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Among the starter's arguments are the prescription code, the person's name and the
        // seeded record's id. The check on verifiedIdCards below matches on that prescription
        // code.
        MiVisitingPersonActivity.startFromActivity(from, "P1", "RX-J8", null, null, "钱多多",
                record.getString("id"), "36", "1", "0", 110);
        MiVisitingPersonActivity verify = next(from, MiVisitingPersonActivity.class);
        EditText idNum = verify.findViewById(R.id.idNumET);
        // The record is loaded from the server after setup, so the test waits until the ID field
        // has text.
        waitUntil("record shown", () -> idNum.getText().length() > 0);
        assertEquals("1101**********123X", idNum.getText().toString());
        verify.findViewById(R.id.btnSubmit).performClick();
        waitUntil("on to the order", () -> Shadows.shadowOf(verify).peekNextStartedActivity() != null);
        assertEquals("com.ralvonia.handhelddoctorMini.ui.activity.OrderSubmitActivity",
                Shadows.shadowOf(verify).peekNextStartedActivity().getComponent().getClassName());
        // Verification must have sent the full ID, not the masked text shown on screen.
        assertTrue(Records.verifiedIdCards.stream().anyMatch(v -> "RX-J8".equals(v.getString("prescriptionCode"))
                && "11010519900307123X".equals(v.getString("idCard"))));
        // The stored record's ID stays the full number after submission.
        assertEquals("11010519900307123X", stored(token).get(0).getString("idCard"));
    }
}
