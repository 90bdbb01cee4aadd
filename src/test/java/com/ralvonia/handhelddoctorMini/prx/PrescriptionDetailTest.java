/*
 * Robolectric tests that drive the prescription detail screen against a local stub server, which
 * is started once for the class. Each test signs in its own patient and has the stub's doctor side
 * issue a prescription. It then opens the detail screen from the intent that the screen's own
 * start method builds. It polls with Prx.waitUntil until the network answers are drawn. The
 * assertions follow where the bottom button leads: order submission, order detail, the visiting
 * person screen, a toast or a dialog, or receiving the subsidy coupon. Coupon state is checked by
 * asking the stub directly with the token of whichever patient is signed in at that moment, so the
 * coupon helpers only make sense after Prx.login.
 */
package com.ralvonia.handhelddoctorMini.prx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.TestScreens;
import com.ralvonia.handhelddoctorMini.ui.activity.MiVisitingPersonActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.OrderSubmitActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.PrescriptionDetailActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.orderdetail.MallOrderDetailsActivity;
import com.ralvonia.handhelddoctorMini.ui.dialog.MiReceiveSubsidyDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** A prescription's detail: the compliant card, the non-compliant edit, the subsidy coupon, buying. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrescriptionDetailTest {

    @BeforeClass
    public static void server() throws Exception {
        ApiServer.start(8090);
    }

    /** A prescription the doctor made for the patient after a template; type 1 compliant, 2 not. */
    static JSONObject prescribe(String patient, String template, int type) throws Exception {
        // The form is sent as name/value pairs with a fixed doctor, and the type is sent as a
        // string. The returned "data" object carries the "id" that every test opens.
        return Prx.call("stub/doctor/prescribe", null, "patientId", patient, "doctorId", "D1001",
                "templateId", template, "prescriptionType", String.valueOf(type)).getJSONObject("data");
    }

    /** Opened as the recommended list opens it (PrescriptionDetailActivity.start with the id). */
    static PrescriptionDetailActivity open(String prescriptionId) {
        // The start method needs a context to launch from. Robolectric records the intent this
        // plain host sends instead of starting anything.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The tests change only the prescription id; the other arguments are fixed.
        PrescriptionDetailActivity.Companion.start(host, prescriptionId, "", "", "1");
        // Popping the recorded intent and building the activity from it gives the screen the same
        // extras a real launch would.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(PrescriptionDetailActivity.class, intent).setup().get();
    }

    static String total(PrescriptionDetailActivity activity) {
        // Callers test this text with contains rather than equals, because the field holds more
        // than the bare amount.
        return ((TextView) activity.findViewById(R.id.rmbTV)).getText().toString();
    }

    @Test
    public void theCompliantCardShowsThePrescriptionAndBuyLeadsToTheOrder() throws Exception {
        // A separate phone number per test keeps each test's prescriptions, orders and coupons
        // apart on the shared stub server.
        String patient = Prx.login("13900000401");
        JSONObject rx = prescribe(patient, "T2", 1);
        PrescriptionDetailActivity activity = open(rx.getString("id"));
        // The card header carries the prescription id only once the detail request has answered,
        // so this wait gates every later check.
        Prx.waitUntil(activity, "the card", () -> Prx.findText(activity, "处方ID：" + rx.getString("id")) != null);
        assertNotNull(Prx.findText(activity, "阿托伐他汀钙片"));
        assertNotNull(Prx.findText(activity, "x1盒"));
        assertNotNull(Prx.findText(activity, "王明"));
        // 25.00 is the single box from template T2 at its unit price.
        assertTrue(total(activity).contains("25.00"));
        // the loaded prescription is not covered by the overlay's no-network hint
        assertNull(Prx.findText(activity, activity.getString(R.string.main_no_net_hint)));

        TextView buy = activity.findViewById(R.id.confirmPayBT);
        assertEquals("立即购买", buy.getText().toString());
        buy.performClick();
        // The next screen starts asynchronously after the click. peek leaves the intent in place,
        // so it can be polled before getNextStartedActivity takes it.
        Prx.waitUntil(activity, "the order submission", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderSubmitActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(rx.getString("id"), order.getStringExtra(PrescriptionDetailActivity.EXTRA_PRESCRIPTION_ID));
        // the order is made up from the prescription's drugs: 25.00 and the freight below 99.00
        OrderSubmitActivity submit = Robolectric.buildActivity(OrderSubmitActivity.class, order).setup().get();
        // Worked number: the drug costs 25.00, which is below 99.00, so freight is added; a total
        // of 35.00 means 10.00 of freight.
        Prx.waitUntil(submit, "the order's total", () -> ((TextView) submit.findViewById(R.id.rmbTV)).getText()
                .toString().startsWith("¥35.00"));
    }

    @Test
    public void aPrescriptionWithAnOrderOffersTheOrdersDetail() throws Exception {
        String patient = Prx.login("13900000407");
        JSONObject rx = prescribe(patient, "T2", 1);
        // The stub places an order for the prescription; its ordersCode is what the order detail
        // screen must receive.
        String order = Prx.call("stub/doctor/order", null, "prescriptionId", rx.getString("id"))
                .getJSONObject("data").getString("ordersCode");
        PrescriptionDetailActivity activity = open(rx.getString("id"));
        TextView button = activity.findViewById(R.id.confirmPayBT);
        // Waiting on the label also waits for the load. Once an order exists, the button changes
        // from buying to viewing the order.
        Prx.waitUntil(activity, "the order's button", () -> "查看订单".equals(button.getText().toString()));
        button.performClick();
        // The order detail is started for a result, so it is read from that queue and not from the
        // plain started activities.
        Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MallOrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order, detail.getStringExtra("orderId"));
    }

    @Test
    public void buyingAPrescriptionThatNeedsTheIdCheckAsksForTheVisitingPerson() throws Exception {
        String patient = Prx.login("13900000408");
        // The same request as prescribe but with idCardLimit set, which prescribe cannot pass.
        JSONObject rx = Prx.call("stub/doctor/prescribe", null, "patientId", patient, "doctorId", "D1001",
                "templateId", "T2", "prescriptionType", "1", "idCardLimit", "true").getJSONObject("data");
        PrescriptionDetailActivity activity = open(rx.getString("id"));
        Prx.waitUntil(activity, "the card", () -> Prx.findText(activity, "阿托伐他汀钙片") != null);
        activity.findViewById(R.id.confirmPayBT).performClick();
        Prx.waitUntil(activity, "the next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // With the ID check required, buying goes to the visiting person screen instead of order
        // submission.
        assertEquals(MiVisitingPersonActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAmountStepperStaysWithinTheDoctorsRangeAndThePriceFollows() throws Exception {
        String patient = Prx.login("13900000402");
        // Type 2 (not compliant) makes the amounts editable, so the stepper is shown.
        JSONObject rx = prescribe(patient, "T2", 2);
        PrescriptionDetailActivity activity = open(rx.getString("id"));
        Prx.waitUntil(activity, "the drugs", () -> Prx.findText(activity, "阿托伐他汀钙片") != null);
        // the page's own first price calculation is back before the patient taps
        Prx.waitUntil(activity, "the first price calculation", () ->
                com.ralvonia.bj.network.impl.DefaultApiGenerator.okHttpClient.dispatcher().runningCallsCount() == 0);

        // Worked case: the amount starts at 1. Minus would leave the doctor's range of 1 to 4, so
        // a toast names the range and the amount stays 1. Add then makes it 2, and the total
        // becomes 2 × 25.00 = 50.00.
        activity.findViewById(R.id.minusIV).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("(1 - 4)"));
        activity.findViewById(R.id.addIV).performClick();
        // The total comes from a new price calculation on the server, so it is polled.
        Prx.waitUntil(activity, "the new total", () -> total(activity).contains("50.00"));
        assertEquals("2", ((TextView) activity.findViewById(R.id.productCountTV)).getText().toString());
    }

    @Test
    public void submitRefusesWithoutADiagnosisOrAPatient() throws Exception {
        String patient = Prx.login("13900000403");
        // two diagnoses: the patient must choose one
        PrescriptionDetailActivity twoDiagnoses = open(prescribe(patient, "T2", 2).getString("id"));
        // Template T2 as type 2 carries two diagnoses, and none is preselected.
        Prx.waitUntil(twoDiagnoses, "the card", () -> Prx.findText(twoDiagnoses, "阿托伐他汀钙片") != null);
        twoDiagnoses.findViewById(R.id.confirmPayBT).performClick();
        assertEquals("请选择诊断信息", ShadowToast.getTextOfLatestToast());

        // one diagnosis but nobody chosen: the visiting person is asked for
        couponTaken();
        PrescriptionDetailActivity noPatient = open(prescribe(patient, "T1", 2).getString("id"));
        Prx.waitUntil(noPatient, "the card", () -> Prx.findText(noPatient, "硝苯地平缓释片") != null);
        // Clears the dialogs recorded earlier so that only what this click shows is found.
        ShadowDialog.reset();
        noPatient.findViewById(R.id.confirmPayBT).performClick();
        // The hint is in the topmost window, a dialog, not in the activity's own views.
        assertNotNull(Prx.findText(TestScreens.topRoot(noPatient), "为了保障您的用药安全，请选择就诊人信息"));
        assertNull(shadowOf(noPatient).getNextStartedActivity());
    }

    @Test
    public void theEditIsStoredThenTheOrderIsSubmitted() throws Exception {
        String patient = Prx.login("13900000404");
        // The first record is the patient's default, so the detail screen fills it in as the
        // patient.
        Prx.visitingPerson("赵六");
        couponTaken();
        JSONObject rx = prescribe(patient, "T1", 2);
        PrescriptionDetailActivity activity = open(rx.getString("id"));
        Prx.waitUntil(activity, "the patient", () -> Prx.findText(activity, "赵六") != null);
        activity.findViewById(R.id.confirmPayBT).performClick();
        // the amounts are editable: the update is confirmed first
        TestScreens.findInDialogs(activity, "okBT").performClick();
        Prx.waitUntil(activity, "the order submission", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(OrderSubmitActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Reading the stored prescription back from the stub shows that the chosen patient was
        // saved with it.
        JSONObject stored = Prx.call("prescription/api/prescription/v1/detailAndStatus2?prescriptionId=" + rx.getString("id"), null)
                .getJSONObject("data");
        assertEquals("赵六", stored.getString("customerName"));
    }

    @Test
    public void theSubsidyButtonReceivesTheCouponOnce() throws Exception {
        String patient = Prx.login("13900000405");
        // No coupon has been taken here, so the button offers the subsidy instead of buying.
        PrescriptionDetailActivity activity = open(prescribe(patient, "T1", 2).getString("id"));
        TextView button = activity.findViewById(R.id.confirmPayBT);
        Prx.waitUntil(activity, "the subsidy offer", () -> button.getText().toString().contains("补贴5.00元"));
        // The click receives the coupon; the stub then lists none left, which is polled through
        // the unchecked wrapper.
        button.performClick();
        // received: no longer offered, the card is bought at its price
        Prx.waitUntil(activity, "the coupon received", () -> couponsOffered() == 0);
    }

    @Test
    public void theSubsidyRowListsTheCouponsAndReceivesOne() throws Exception {
        String patient = Prx.login("13900000406");
        PrescriptionDetailActivity activity = open(prescribe(patient, "T1", 2).getString("id"));
        // The row is checked for null before visibility because it only appears after the page has
        // loaded.
        Prx.waitUntil(activity, "the subsidy row", () -> activity.findViewById(R.id.getSubsidyRL) != null
                && activity.findViewById(R.id.getSubsidyRL).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.getSubsidyRL).performClick();
        // Picks the subsidy dialog from all shown dialogs; get throws if it was not shown.
        Dialog subsidy = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MiReceiveSubsidyDialog).findFirst().get();
        RecyclerView list = subsidy.findViewById(R.id.recyclerView);
        // The coupon list fills asynchronously; one coupon is expected on offer.
        Prx.waitUntil(activity, "the subsidy list", () -> list.getChildCount() == 1);
        TextView receive = list.getChildAt(0).findViewById(R.id.receiveTV);
        assertEquals("点击领取", receive.getText().toString());
        assertEquals(View.VISIBLE, receive.getVisibility());
        receive.performClick();
        // The row's child is looked up again on each poll because the list may rebind it after
        // receiving.
        Prx.waitUntil(activity, "the coupon received", () ->
                "已领取".equals(((TextView) list.getChildAt(0).findViewById(R.id.receiveTV)).getText().toString()));
        // The stub agrees that nothing is left to receive.
        assertEquals(0, couponsOfferedNow());
    }

    /**
     * Rethrows as unchecked so the check can sit inside a BooleanSupplier lambda, which cannot
     * throw checked exceptions.
     */
    static int couponsOffered() {
        try {
            return couponsOfferedNow();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Asks the stub which coupons apply to a cart of two P100 under the signed-in patient's token;
     * the result is the size of the "data" array.
     */
    static int couponsOfferedNow() throws Exception {
        JSONObject list = new JSONObject();
        list.put("productList", com.alibaba.fastjson.JSON.parseArray("[{\"productId\":\"P100\",\"amount\":\"2\"}]"));
        return Prx.callAs(com.ralvonia.core.account.AccountService.getInstance().getUserInfo().getAccessToken(),
                "promotion/couponUser/couponList", list).getJSONArray("data").size();
    }

    /** The patient took the subsidy coupon earlier, so the buy button is offered. */
    static void couponTaken() throws Exception {
        // Receives the ACT-P100 activity's coupon for the signed-in patient; the answer is
        // ignored.
        Prx.callAs(com.ralvonia.core.account.AccountService.getInstance().getUserInfo().getAccessToken(),
                "promotion/couponUser/receive?sendActSn=ACT-P100", null);
    }
}
