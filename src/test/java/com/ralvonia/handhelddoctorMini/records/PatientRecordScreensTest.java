/*
 * Drives the patient-record screens under Robolectric against the stub API server, checking each
 * job from the user's side and then on the server. A test signs in a fresh account and seeds
 * records through RecordsTestSupport, opens a screen, clicks through it and compares rows, toasts
 * and result intents. It then reads the server's stored records back. The helpers home, list and
 * result cover the shared steps: loading the home screen, waiting for list rows to exist, and
 * reading a finished screen's returned record. Each test uses its own phone number, so stored()
 * sees a separate account's records.
 */
package com.ralvonia.handhelddoctorMini.records;

import static com.ralvonia.handhelddoctorMini.records.RecordsTestSupport.createRecord;
import static com.ralvonia.handhelddoctorMini.records.RecordsTestSupport.login;
import static com.ralvonia.handhelddoctorMini.TestScreens.next;
import static com.ralvonia.handhelddoctorMini.records.RecordsTestSupport.stored;
import static com.ralvonia.handhelddoctorMini.TestScreens.returnResult;
import static com.ralvonia.handhelddoctorMini.TestScreens.texts;
import static com.ralvonia.handhelddoctorMini.TestScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;
import apiserver.Records;

import com.alibaba.fastjson.JSONObject;
import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord;
import com.ralvonia.handhelddoctorMini.ui.activity.CreateOrEditPatientRecordActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.HealthRecordActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.MiPatientRecordSelectorActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.MiStrictCreatePatientRecordActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.MiStrictPatientRecordListActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.PatientRecordListActivity;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Patient records: each job through its screens, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PatientRecordScreensTest {

    /**
     * The stub server is started once for the whole class on the port RecordsTestSupport shares,
     * before any test signs in or seeds records.
     */
    @BeforeClass
    public static void server() throws Exception {
        ApiServer.start(RecordsTestSupport.PORT);
    }

    /** The health record home, as the Mine tab opens it, with the user's default record loaded. */
    private static HealthRecordActivity home() {
        // Setup alone is not enough, because the default record arrives from the server
        // afterwards. Either the patient panel or the empty view turning visible means loading
        // ended, so the helper serves accounts with and without records.
        HealthRecordActivity home = Robolectric.buildActivity(HealthRecordActivity.class,
                new Intent().putExtra("unused", 0)).setup().get();
        waitUntil("home loaded", () -> home.findViewById(R.id.patientInfoContainer).getVisibility() == View.VISIBLE
                || home.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        return home;
    }

    private static RecyclerView list(Activity a) {
        RecyclerView rv = a.findViewById(R.id.choosePatientRV);
        // Tests click rv.getChildAt(i), which is null until rows are bound and laid out, so the
        // wait needs laid-out children as well as a non-empty adapter.
        waitUntil("list shown", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0
                && rv.getChildCount() > 0);
        return rv;
    }

    private static PatientRecord result(Activity a) {
        // The result code is checked first, so a screen that cancelled fails here with a clear
        // assertion rather than later with a null record.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        return Shadows.shadowOf(a).getResultIntent().getParcelableExtra("PATIENT_INFO");
    }

    @Test
    public void manageListShowsDefaultFirstAndReturnsTheChosenRecord() throws Exception {
        // The first record created becomes the account's default. The home header shows it, and
        // the manage list must put it at row 0 with the default label.
        String token = login("13988000001");
        createRecord(token, "王一", "1", "1980-01-02", null);
        createRecord(token, "王二", "2", "1985-03-07", null);
        HealthRecordActivity home = home();
        waitUntil("header", () -> "王一".equals(((TextView) home.findViewById(R.id.patientNameTV)).getText().toString()));

        home.findViewById(R.id.commitBTN).performClick();
        PatientRecordListActivity manage = next(home, PatientRecordListActivity.class);
        RecyclerView rv = list(manage);
        List<String> shown = texts(rv);
        assertEquals("王一", shown.get(0));
        assertTrue(shown.contains("王二"));
        assertTrue(shown.contains(manage.getString(R.string.main_default_patient)));

        // Row 1 is the non-default record. Clicking it finishes the list with that record, and
        // once the result is handed back to home the header must switch to it.
        rv.getChildAt(1).performClick();
        assertEquals("王二", result(manage).getName());
        returnResult(manage, home);
        waitUntil("header switched", () -> "王二".equals(
                ((TextView) home.findViewById(R.id.patientNameTV)).getText().toString()));
    }

    @Test
    public void setDefaultIsStoredAndTheListReSorts() throws Exception {
        String token = login("13988000002");
        createRecord(token, "李一", "1", "1980-01-02", null);
        // The second record's id is kept so that it can be found in the server's store after it is
        // made the default.
        String second = createRecord(token, "李二", "2", "1985-03-07", null).getString("id");
        PatientRecordListActivity manage = Robolectric.buildActivity(PatientRecordListActivity.class).setup().get();
        RecyclerView rv = list(manage);
        rv.getChildAt(0).findViewById(R.id.defaultPatientIV).performClick(); // already default: nothing
        // Marking row 1 as default must reach the server and move that record to the top. The wait
        // polls the first text of row 0 until the swap shows.
        rv.getChildAt(1).findViewById(R.id.defaultPatientIV).performClick();
        waitUntil("re-sorted", () -> "李二".equals(texts(rv.getChildAt(0)).get(0)));
        assertEquals("1", stored(token).stream()
                .filter(r -> r.getString("id").equals(second)).findFirst().get().getString("defaultFlag"));
    }

    @Test
    public void chooseVisitingPersonAndTheStrictVariant() throws Exception {
        String token = login("13988000003");
        JSONObject first = createRecord(token, "赵一", "1", "1980-01-02", null);
        createRecord(token, "赵二", "2", "1985-03-07", null);
        // The selector is opened with simple mode on and an origin type, and picking row 1 must
        // return that row's record.
        Intent intent = new Intent().putExtra("is_simple_mode", 1).putExtra("is_from_type", "test");
        MiPatientRecordSelectorActivity chooser = Robolectric.buildActivity(MiPatientRecordSelectorActivity.class,
                intent).setup().get();
        RecyclerView rv = list(chooser);
        rv.getChildAt(1).performClick();
        assertEquals("赵二", result(chooser).getName());

        // strict: a record not yet verified by ID opens the strict form rather than returning
        MiStrictPatientRecordListActivity strict = Robolectric.buildActivity(MiStrictPatientRecordListActivity.class)
                .setup().get();
        // Row 0 is the first record, which was seeded without an ID number. Clicking it must open
        // the strict form prefilled with that record's name.
        list(strict).getChildAt(0).performClick();
        MiStrictCreatePatientRecordActivity form = next(strict, MiStrictCreatePatientRecordActivity.class);
        assertEquals(first.getString("name"),
                ((EditText) form.findViewById(R.id.et_name_personal)).getText().toString());
    }

    @Test
    public void createFromTheEmptyHomeThenEditKeepsTheRealIdCard() throws Exception {
        String token = login("13988000004");
        HealthRecordActivity home = home();
        // An account with no records shows the empty-state text. The same commit button that opens
        // the manage list for other accounts opens the create form here.
        assertEquals("暂无健康档案", ((TextView) home.findViewById(R.id.emptyTV)).getText().toString());
        home.findViewById(R.id.commitBTN).performClick();
        CreateOrEditPatientRecordActivity form = next(home, CreateOrEditPatientRecordActivity.class);
        // The relation tags fill in after setup, so the test waits for at least one tag before
        // touching the form.
        waitUntil("relation tags", () -> ((android.view.ViewGroup) form.findViewById(R.id.relationshipTFL))
                .getChildCount() > 0);
        ((EditText) form.findViewById(R.id.etNamePersonal)).setText("孙小明");
        form.findViewById(R.id.maleRB).performClick();
        ((TextView) form.findViewById(R.id.birthdayTV)).setText("1990-03-07");
        ((EditText) form.findViewById(R.id.idNumET)).setText("11010519900307123X");
        form.findViewById(R.id.commitBTN).performClick();
        // A result intent on the form marks the save as finished. Only then can the server's store
        // be read back.
        waitUntil("saved", () -> Shadows.shadowOf(form).getResultIntent() != null);
        JSONObject stored = stored(token).get(0);
        assertEquals("孙小明", stored.getString("name"));
        // No relation tag was clicked, yet the account's first record is stored with relation
        // "self" and defaultFlag "1".
        assertEquals("self", stored.getString("relation"));
        assertEquals("1", stored.getString("defaultFlag"));

        // edit: the ID shows masked, and saving keeps the real number
        PatientRecord record = result(form);
        // The saved record is reopened for editing. The ID field must show only its first four and
        // last four characters, 4 + 10 stars + 4 = 18. Changing just the name must not send that
        // masked text back as the ID.
        Activity edit = Robolectric.buildActivity(CreateOrEditPatientRecordActivity.class, new Intent()
                .putExtra("PATIENT_INFO", record).putExtra("IS_SIMPLE", 3)).setup().get();
        assertEquals("1101**********123X", ((EditText) edit.findViewById(R.id.idNumET)).getText().toString());
        ((EditText) edit.findViewById(R.id.etNamePersonal)).setText("孙明");
        edit.findViewById(R.id.commitBTN).performClick();
        waitUntil("edited", () -> Shadows.shadowOf(edit).getResultIntent() != null);
        stored = stored(token).get(0);
        assertEquals("孙明", stored.getString("name"));
        assertEquals("11010519900307123X", stored.getString("idCard"));
    }

    @Test
    public void eachCheckOfTheFormRefusesOnce() throws Exception {
        String token = login("13988000005");
        CreateOrEditPatientRecordActivity form = Robolectric.buildActivity(CreateOrEditPatientRecordActivity.class)
                .setup().get();
        EditText name = form.findViewById(R.id.etNamePersonal);
        TextView birthday = form.findViewById(R.id.birthdayTV);
        EditText id = form.findViewById(R.id.idNumET);
        waitUntil("relation tags", () -> ((android.view.ViewGroup) form.findViewById(R.id.relationshipTFL))
                .getChildCount() > 0);
        // Each row fills in one more field than the row before, in the order the form checks them.
        // The last column is the toast expected for the first failing check. For example, the
        // fourth row's ten-digit ID fails the format check, and the fifth row's 1991 birthday
        // disagrees with an ID whose birth date is 1990-03-07.
        String[][] steps = {
                {"张", "", "", "", "请填写姓名"},
                {"张三", "", "", "", "请选择性别"},
                {"张三", "M", "", "", "请选择年龄"},
                {"张三", "M", "1990-03-07", "1101051990", "身份证格式错误"},
                {"张三", "M", "1991-03-07", "11010519900307123X", "出生日期与身份证不符，请确认！"},
        };
        for (String[] step : steps) {
            name.setText(step[0]);
            // The male button is clicked from the second row on and stays checked, so later rows
            // only need a non-empty sex column.
            if (!step[1].isEmpty()) {
                form.findViewById(R.id.maleRB).performClick();
            }
            birthday.setText(step[2]);
            id.setText(step[3]);
            Thread.sleep(1100); // the button takes one click a second
            form.findViewById(R.id.commitBTN).performClick();
            waitUntil("toast " + step[4], () -> step[4].equals(ShadowToast.getTextOfLatestToast()));
        }
        // Every attempt was refused, so nothing reached the server.
        assertTrue(stored(token).isEmpty());
    }

    @Test
    public void strictFormTakesSexAndBirthdayFromTheIdCard() throws Exception {
        String token = login("13988000006");
        MiStrictCreatePatientRecordActivity form = Robolectric.buildActivity(MiStrictCreatePatientRecordActivity.class)
                .setup().get();
        waitUntil("relation tags", () -> ((android.view.ViewGroup) form.findViewById(R.id.relationshipTFL))
                .getChildCount() > 0);
        ((EditText) form.findViewById(R.id.et_name_personal)).setText("周芳");
        ((EditText) form.findViewById(R.id.idNumET)).setText("110105198503071244");
        // The strict form has no sex or birthday input. Typing the ID alone fills the summary
        // line, and it must begin with the female label.
        assertTrue(((TextView) form.findViewById(R.id.nameAgeTV)).getText().toString().startsWith("女 "));
        form.findViewById(R.id.commitBTN).performClick();
        // The save is detected on the server rather than through a result intent. The stored
        // record carries sex code "2" and the full ID.
        waitUntil("saved", () -> !stored(token).isEmpty());
        JSONObject stored = stored(token).get(0);
        assertEquals("2", stored.getString("sex"));
        assertEquals("110105198503071244", stored.getString("idCard"));
    }

    @Test
    public void pastTheRecordLimitTheLimitDialogDialsCustomerService() throws Exception {
        String token = login("13988000007");
        // The account is filled to the limit directly on the server, so the form's save is the
        // first one past it.
        for (int i = 0; i < Records.MAX_RECORDS; i++) {
            createRecord(token, "人员" + i, "1", "1980-01-02", null);
        }
        CreateOrEditPatientRecordActivity form = Robolectric.buildActivity(CreateOrEditPatientRecordActivity.class)
                .setup().get();
        waitUntil("relation tags", () -> ((android.view.ViewGroup) form.findViewById(R.id.relationshipTFL))
                .getChildCount() > 0);
        ((EditText) form.findViewById(R.id.etNamePersonal)).setText("多一个");
        form.findViewById(R.id.femaleRB).performClick();
        ((TextView) form.findViewById(R.id.birthdayTV)).setText("1990-03-07");
        form.findViewById(R.id.commitBTN).performClick();
        // Past the limit, the save shows a dialog instead of storing anything. Its OK button reads
        // as a customer-service action.
        waitUntil("limit dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.okBT);
        assertEquals("联系客服", ((TextView) ok).getText().toString());
        ok.performClick();
        // Clicking OK starts a dial intent, and the server still holds exactly MAX_RECORDS
        // records.
        Intent dial = Shadows.shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Records.MAX_RECORDS, stored(token).size());
    }
}
