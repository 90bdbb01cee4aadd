/*
 * Drives the order submission screen under Robolectric against a stub API server on port 8090,
 * started once for the class. Each test signs in a fresh phone number and stores a prescription of
 * two drugs at 2350 cents each on the stub. It may also add a default address, then opens the
 * activity through open, which returns only once the total line has text. Payment goes through
 * pay, which chooses the Alipay row and then confirms. The result given to PayTask beforehand
 * decides whether the screen stays open, opens the unpaid order's detail or opens the success
 * page.
 */
package com.ralvonia.handhelddoctorMini.orders;

import android.app.Application;

import static com.ralvonia.handhelddoctorMini.orders.OrdersTestSupport.*;
import static com.ralvonia.handhelddoctorMini.TestScreens.next;
import static com.ralvonia.handhelddoctorMini.TestScreens.waitUntil;
import static com.ralvonia.handhelddoctorMini.TestScreens.resetClickDebounce;
import static org.junit.Assert.*;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.alipay.sdk.app.PayTask;
import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.TestScreens;
import com.ralvonia.handhelddoctorMini.model.ordersubmit.PlaceOrderBean;
import com.ralvonia.handhelddoctorMini.ui.activity.OrderSubmitActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.OrderSuccessActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.orderdetail.MallOrderDetailsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import apiserver.Coupons;

/** Order submission: initialise, the pre-pay checks, pay not paid / failed / paid, coupon choice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderSubmitTest {

    @BeforeClass
    public static void server() throws Exception {
        ApiServer.start(8090);
    }

    @org.junit.Before
    public void clicks() {
        // Resets the shared click debounce before every test, so each test's clicks start from a
        // fresh state.
        resetClickDebounce();
    }

    /** A signed-in user with a prescription of 2 x 23.50 yuan; with an address when withAddress. */
    private static OrderSubmitActivity open(String phone, String rx, boolean withAddress) throws Exception {
        // login returns the new user's id, and the prescription is stored under that id so it
        // belongs to the signed-in user.
        String user = login(phone);
        // The prescription gets the code "C" + rx and two of one drug at 2350 cents, so the drugs
        // come to 47.00 before freight and coupon.
        prescription(rx, "C" + rx, user, "阿莫西林胶囊", 2350, 2);
        if (withAddress) {
            // The address is stored as the default one, which the screen fills in by itself;
            // without it the address check refuses payment.
            address("张三", "13800138000", true);
        }
        // The screen reads the prescription id and the patient name from these two extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderSubmitActivity.class)
                .putExtra("prescriptionId", rx).putExtra("extra_prescription_patient_name", "张三");
        OrderSubmitActivity activity = Robolectric.buildActivity(OrderSubmitActivity.class, intent).setup().get();
        // The total line stays empty until the order has been initialised, so assertions made
        // after open read a loaded screen.
        waitUntil("order initialised", () -> !text(activity, R.id.rmbTV).isEmpty());
        return activity;
    }

    private static void pay(OrderSubmitActivity activity) {
        // The first click ticks the Alipay choice; without it, confirming is refused with the
        // pay-type toast, as eachPrePayCheckRefuses shows.
        activity.findViewById(R.id.payAliRL).performClick();
        activity.findViewById(R.id.confirmPayASBtn).performClick();
    }

    @Test
    public void initialisesWithDefaultAddressProductsFreightAndAutomaticCoupon() throws Exception {
        String user = login("13911110001");
        // The coupon is granted before the screen opens, and the -¥10.00 asserted below shows it
        // is applied without any choice by the user.
        Coupons.grant(user, "A1", "补贴", 1000, 3000);
        OrderSubmitActivity a = open("13911110001", "RX-S1", true);
        // The receiver line masks the middle of the phone number: 13800138000 is shown as
        // 138****8000.
        assertEquals("张三   138****8000", text(a, R.id.receiverTV));
        assertEquals("广东省深圳市南山区科技园张三号", text(a, R.id.addrTV));
        // One drug in the prescription gives exactly one product row.
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals("-¥10.00", text(a, R.id.discountNumTV));
        // 47.00 of drugs + 10.00 freight - 10.00 coupon
        assertEquals("¥47.00 (含¥10.00运费)", text(a, R.id.rmbTV));
        // the currency sign keeps its own small style
        Spanned price = (Spanned) ((TextView) a.findViewById(R.id.rmbTV)).getText();
        // Exactly one TextAppearanceSpan covers the first character, the currency sign.
        assertEquals(1, price.getSpans(0, 1, TextAppearanceSpan.class).length);
    }

    @Test
    public void choosingNoCouponReinitialisesWithoutIt() throws Exception {
        String user = login("13911110002");
        Coupons.grant(user, "A2", "补贴", 1000, 3000);
        OrderSubmitActivity a = open("13911110002", "RX-S2", true);
        // Opens the coupon chooser as a dialog, so its views are found through findInDialogs.
        a.findViewById(R.id.discountTitleRL).performClick();
        // a plain coupon has no discounted price to show
        waitUntil("coupon rows", () -> TestScreens.findInDialogs(a, "discountedPriceRL") != null);
        assertEquals(View.GONE, TestScreens.findInDialogs(a, "discountedPriceRL").getVisibility());
        // Choosing no coupon reloads the order, and the total becomes 47.00 + 10.00 freight =
        // 57.00.
        TestScreens.findInDialogs(a, "bottomNoneDiscountRL").performClick();
        waitUntil("re-initialised", () -> text(a, R.id.rmbTV).startsWith("¥57.00"));
        assertEquals("不使用购药补贴", text(a, R.id.discountNumTV));
    }

    @Test
    public void eachPrePayCheckRefuses() throws Exception {
        // No address is stored here, so the first check refuses even though Alipay was chosen.
        OrderSubmitActivity noAddress = open("13911110003", "RX-S3", false);
        pay(noAddress);
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        OrderSubmitActivity noPayType = open("13911110004", "RX-S4", true);
        // Confirm is pressed without choosing a pay type, and the checkbox is then shown to be
        // still unticked.
        noPayType.findViewById(R.id.confirmPayASBtn).performClick();
        assertEquals("请选择付款方式", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) noPayType.findViewById(R.id.payAliCB)).isChecked());
    }

    @Test
    public void notPaidStaysAndFailedPaymentOpensTheUnpaidOrder() throws Exception {
        OrderSubmitActivity a = open("13911110005", "RX-S5", true);
        pay(a);
        // No result was set for this payment, and the screen reports it cancelled and stays open.
        waitUntil("cashier left", () -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // No coupon was granted to this user, so the order info handed to PayTask carries the full
        // 57.00.
        assertTrue(PayTask.lastOrderInfo().contains("total_amount=57.00"));

        // Result "4000" takes the failure branch: the screen opens the placed, unpaid order's
        // detail with its orderId and finishes.
        PayTask.setNextResult("4000");
        pay(a);
        // started looks at both plain and for-result starts, so either kind ends the wait.
        waitUntil("order detail opened", () -> started(a) != null);
        Intent detail = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(MallOrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertNotNull(detail.getStringExtra("orderId"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void paidOrderShowsTheSuccessPage() throws Exception {
        OrderSubmitActivity a = open("13911110006", "RX-S6", true);
        // Result "9000" takes the success branch, which opens the success page with the placed
        // order as a serialized extra.
        PayTask.setNextResult("9000");
        pay(a);
        waitUntil("paid", () -> started(a) != null);
        OrderSuccessActivity success = next(a, OrderSuccessActivity.class);
        PlaceOrderBean bean = (PlaceOrderBean) success.getIntent().getSerializableExtra("orderBean");
        assertEquals("订单编号：" + bean.getOrdersCode(), text(success, R.id.orderInfoTV));
        success.findViewById(R.id.orderLookTV).performClick();
        // The view-order action passes the same order code as orderId.
        assertEquals(bean.getOrdersCode(), Shadows.shadowOf(success).getNextStartedActivity().getStringExtra("orderId"));
    }

    @Test
    public void invoiceFromTheInvoicePageIsShownOnTheOrder() throws Exception {
        OrderSubmitActivity a = open("13911110007", "RX-S7", true);
        // The invoice row opens the invoice page for a result.
        a.findViewById(R.id.fpLL).performClick();
        Intent page = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        // The extras are also the failure message, so a mismatch shows what was sent.
        assertTrue(String.valueOf(page.getExtras()), String.valueOf(page.getExtras()).contains("invoicePage"));
        Intent result = new Intent().putExtra("SURE_INVOICE_BEAN",
                "{\"ordersInvoiceEntity\":{\"invoiceType\":\"1\",\"consigneeType\":\"1\",\"consigneeName\":\"张三\"}}");
        // Request code 122 with the invoice JSON under SURE_INVOICE_BEAN is what the screen turns
        // into the line asserted below.
        Shadows.shadowOf(a).receiveResult(page, 122, result);
        assertEquals("电子（个人-张三）", text(a, R.id.fpDetailTV));
    }
}
