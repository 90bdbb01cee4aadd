/*
 * Robolectric tests that take the health record screens through their jobs against the stub
 * server. home creates one record for the signed-in user through the stub and waits until the
 * header shows it. rows waits for a list to hold enough items, then lays the list out very tall so
 * that every row exists as a child in order. Screens opened from home are picked up with
 * TestScreens.next, and results go back through returnResult. stored and RecordsTestSupport.call
 * read the stub's data to prove that edits, paging, mail and deletes reached the server.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;
import apiserver.Records;

import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.ui.activity.AddHealthInformationActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.CreateOrEditPatientRecordActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.ElectronicMedicalRecordDetailsActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.HealthRecordActivity;
import com.ralvonia.ui.widget.TagFlowLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.BitmapDecoder;
import unnamed.DiagnosisPopup;

/** The health record: each job through its screens, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HealthRecordScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        // The port comes from RecordsTestSupport so the screens and the helper calls reach the
        // same stub.
        ApiServer.start(RecordsTestSupport.PORT);
    }

    /** The home of a user with one record, opened as the Mine tab opens it, header filled. */
    private static HealthRecordActivity home(String token) throws Exception {
        // Creates the single record (name, sex "1", birth date) that the home screen shows in its
        // header.
        createRecord(token, "吴健康", "1", "1980-01-02", null);
        // Built without an intent, as the Mine tab opens it; the record is found through the
        // signed-in user.
        HealthRecordActivity home = Robolectric.buildActivity(HealthRecordActivity.class).setup().get();
        // The header fills only after the record request answers.
        waitUntil("header", () -> "吴健康".equals(((TextView) home.findViewById(R.id.patientNameTV)).getText().toString()));
        return home;
    }

    /**
     * Waits for at least atLeast items, not exactly that many, so callers that need an exact count
     * assert it themselves.
     */
    private static RecyclerView rows(Activity a, int id, int atLeast) {
        RecyclerView rv = a.findViewById(id);
        waitUntil("rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= atLeast);
        // A height of 20000 makes the list bind every row, not just those a screen would show, so
        // getChildAt reaches them all.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    private static String archiveId(String token) {
        // The user has one record, so the first stored one is the archive that medical histories
        // attach to.
        return stored(token).get(0).getString("id");
    }

    @Test
    public void homeShowsTheRecordsHealthTabAndTheHeaderOpensTheForm() throws Exception {
        String token = login("13988000051");
        HealthRecordActivity home = home(token);
        assertEquals(View.VISIBLE, home.findViewById(R.id.switchContainer).getVisibility());
        // The health tab starts with 11 information rows.
        RecyclerView info = rows(home, R.id.healthInforRV, 11);
        assertEquals(11, info.getAdapter().getItemCount());
        home.findViewById(R.id.patientInfoContainer).performClick();
        // The header opens the edit form filled with the record's name.
        CreateOrEditPatientRecordActivity form = next(home, CreateOrEditPatientRecordActivity.class);
        assertEquals("吴健康", ((EditText) form.findViewById(R.id.etNamePersonal)).getText().toString());
    }

    @Test
    public void heightAndWeightArePickedWithinTheirRangesAndSaved() throws Exception {
        String token = login("13988000052");
        HealthRecordActivity home = home(token);
        RecyclerView info = rows(home, R.id.healthInforRV, 11);
        // Worked case: the height picker runs from 50cm to 210cm, shows 165cm first, and 172cm is
        // picked.
        pick(info.getChildAt(0), "50cm", "210cm", "165cm", "172cm");
        // The weight picker runs from 1kg to 200kg, shows 56kg first, and 65kg is picked.
        pick(info.getChildAt(1), "1kg", "200kg", "56kg", "65kg");
        // Waits on weight, which is saved last; height has then been stored too.
        waitUntil("saved", () -> "65".equals(stored(token).get(0).getString("weight")));
        assertEquals("172", stored(token).get(0).getString("height"));
        // The rows show the picked values with their units.
        assertTrue(texts(info).containsAll(Arrays.asList("172cm", "65kg")));
    }

    /** Opens a row's picker, checks its range and first shown value, picks a value and confirms. */
    private static void pick(View row, String first, String last, String shown, String value) {
        row.performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The picker's column is found by its tag.
        android.widget.NumberPicker column = picker.findViewWithTag("column0");
        String[] values = column.getDisplayedValues();
        assertEquals(first, values[0]);
        // getMaxValue is the last index into the displayed values.
        assertEquals(last, values[column.getMaxValue()]);
        assertEquals(shown, values[column.getValue()]);
        int index = Arrays.asList(values).indexOf(value);
        column.setValue(index);
        // NumberPicker.setValue does not call the change listener, so the listener is invoked by
        // hand, as a user's scroll would trigger it.
        Shadows.shadowOf(column).getOnValueChangeListener().onValueChange(column, 0, index);
        picker.findViewWithTag("submit").performClick();
        waitUntil("picked", () -> true);
    }

    @Test
    public void healthItemTagsNoneIsExclusiveAndTheRowUpdates() throws Exception {
        String token = login("13988000053");
        HealthRecordActivity home = home(token);
        RecyclerView info = rows(home, R.id.healthInforRV, 11);
        // Row 4 is the past-history item, which opens its own edit screen.
        info.getChildAt(4).performClick(); // 有无既往史
        AddHealthInformationActivity edit = next(home, AddHealthInformationActivity.class);
        TagFlowLayout tags = edit.findViewById(R.id.tagFlowLayout);
        // The tags load asynchronously; five are expected.
        waitUntil("tags", () -> tags.getChildCount() == 5);
        EditText detail = edit.findViewById(R.id.detailET);
        tags.getChildAt(1).performClick(); // 高血压
        tags.getChildAt(2).performClick(); // 糖尿病
        detail.setText("十年");
        // Choosing the first tag (none) clears the other tags and the detail text.
        tags.getChildAt(0).performClick(); // 无: the only one left, the text cleared
        assertEquals(new java.util.HashSet<>(Arrays.asList(0)), tags.getSelectedList());
        assertEquals("", detail.getText().toString());
        // Choosing a real tag again deselects none, leaving only that tag.
        tags.getChildAt(1).performClick(); // 高血压 again: 无 gives way
        assertEquals(new java.util.HashSet<>(Arrays.asList(1)), tags.getSelectedList());
        detail.setText("五年");
        edit.findViewById(R.id.saveTV).performClick();
        // The screen finishes only after the save request answers.
        waitUntil("saved", edit::isFinishing);
        // The server stores the chosen tag by its code.
        assertEquals("ph1", stored(token).get(0).getString("previousHistoryLabels"));
        // Handing the result back makes home reload the row.
        returnResult(edit, home);
        // The row shows the tag's label and the detail text joined by a comma.
        waitUntil("row updated", () -> texts(info).contains("高血压,五年"));
    }

    @Test
    public void medicalRecordsPageTenAtATimeUntilAShortPage() throws Exception {
        String token = login("13988000054");
        HealthRecordActivity home = home(token);
        // Twelve histories give a full page of 10 and a short page of 2.
        Records.addMedicalHistories(archiveId(token), 12);
        home.findViewById(R.id.electronicMedicalRecordTV).performClick();
        RecyclerView list = rows(home, R.id.electronicMedicalRecordRV, 10);
        assertEquals(10, list.getAdapter().getItemCount());
        SmartRefreshLayout refresh = home.findViewById(R.id.refreshLayout);
        // true means a load of the next page started.
        assertTrue(refresh.autoLoadmore());
        // Also waits for loading to end, so the next autoLoadmore reflects that there are no more
        // pages.
        waitUntil("second page", () -> list.getAdapter().getItemCount() == 12 && !refresh.isLoading());
        // Checks that no third request is made once a short page has arrived.
        assertFalse(refresh.autoLoadmore()); // a short page came back: no more pages asked for
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void deleteAfterConfirmAndSendPdfToAnEmail() throws Exception {
        String token = login("13988000055");
        HealthRecordActivity home = home(token);
        List<String> codes = Records.addMedicalHistories(archiveId(token), 2);
        home.findViewById(R.id.electronicMedicalRecordTV).performClick();
        RecyclerView list = rows(home, R.id.electronicMedicalRecordRV, 2);

        // The first row's mail button opens a dialog for the address.
        list.getChildAt(0).findViewById(R.id.sendEmailTV).performClick();
        EditText email = ShadowDialog.getLatestDialog().findViewById(R.id.inputEmailET);
        // Sending with an empty address is refused with a toast, and nothing is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.sendTV).performClick();
        assertEquals("邮箱地址不可为空", ShadowToast.getTextOfLatestToast());
        email.setText("wu@example.com");
        ShadowDialog.getLatestDialog().findViewById(R.id.sendTV).performClick();
        waitUntil("sent", () -> "已发送到邮箱".equals(ShadowToast.getTextOfLatestToast()));
        // The stub records each PDF it is asked to send; the first record's code must go to the
        // given address.
        assertTrue(Records.sentPdfs.stream().anyMatch(p -> codes.get(0).equals(p.getString("bizCode"))
                && "wu@example.com".equals(p.getString("email"))));

        // Delete only asks first; the record goes once OK is clicked.
        list.getChildAt(0).findViewById(R.id.deleteTV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBT).performClick();
        waitUntil("removed", () -> list.getAdapter().getItemCount() == 1);
        List<String> left = new ArrayList<>();
        // Lists the histories on the server to show that exactly the first one was removed.
        RecordsTestSupport.call(token, "medicalHistory/listMedicalHistory?limit=10&page=1&archiveId="
                + archiveId(token), null).getJSONArray("data").forEach(o -> left.add(((com.alibaba.fastjson.JSONObject) o)
                .getString("medicalHistoryCode")));
        assertEquals(Arrays.asList(codes.get(1)), left);
    }

    @Test
    public void recordDetailShowsItsSectionsAndItsPrescriptionDrugs() throws Exception {
        String token = login("13988000056");
        HealthRecordActivity home = home(token);
        Records.addMedicalHistories(archiveId(token), 1);
        home.findViewById(R.id.electronicMedicalRecordTV).performClick();
        RecyclerView list = rows(home, R.id.electronicMedicalRecordRV, 1);
        list.getChildAt(0).findViewById(R.id.itemElectronicLL).performClick();
        ElectronicMedicalRecordDetailsActivity detail = next(home, ElectronicMedicalRecordDetailsActivity.class);
        // The detail's sections load into their own list; at least 10 section rows are expected.
        RecyclerView sections = rows(detail, R.id.electronicMedicalRecordDetailRV, 10);
        List<String> shown = texts(sections);
        assertTrue(shown.contains("主诉") && shown.contains("咳嗽三天") && shown.contains("急性上呼吸道感染"));
        // The prescription's drugs load separately from the sections, so they are polled on their
        // own.
        RecyclerView drugs = rows(detail, R.id.prescriptionRV, 1);
        waitUntil("drugs", () -> texts(drugs).stream().anyMatch(t -> t.contains("阿莫西林胶囊")));
        assertEquals("吴健康", ((TextView) detail.findViewById(R.id.nameTV)).getText().toString());
    }

    @Test
    public void diagnosisPickerHandsBackThePickedDiagnosis() {
        // A plain activity supplies the window the popup is anchored to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the callback lambda record the picked value.
        String[] picked = new String[1];
        DiagnosisPopup popup = new DiagnosisPopup(activity, new ArrayList<>(Arrays.asList("感冒", "咳嗽")),
                (PopupWindow window, String data) -> picked[0] = data);
        popup.showAsDropDown(activity.getWindow().getDecorView());
        RecyclerView rv = popup.getContentView().findViewById(R.id.diagnosisRV);
        // The popup's list is laid out by hand so its rows exist to click.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 2000);
        ((ViewGroup) rv.getChildAt(1)).findViewById(R.id.diagnosisTV).performClick();
        // Clicking the second row hands back its text, the second diagnosis.
        assertEquals("咳嗽", picked[0]);
    }

    /**
     * Native graphics mode makes bitmap decoding run for real under Robolectric, so a valid image
     * gives a bitmap.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void captchaImageDecodesFromBase64() {
        String png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
        // The encoded image must decode to a bitmap; text that is not an image must give null.
        assertNotNull(BitmapDecoder.INSTANCE.decodeBase64(png));
        assertNull(BitmapDecoder.INSTANCE.decodeBase64("not an image"));
    }
}
