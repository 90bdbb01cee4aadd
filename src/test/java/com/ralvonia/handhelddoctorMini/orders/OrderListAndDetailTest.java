/*
 * Tests the mall order list and the order detail screen against the stub server. Orders are made
 * by order(), which logs in, seeds a prescription and a default address, and places the order. The
 * detail screen is opened with detail(), which waits for the state text. The tests cover the list
 * tabs, cancel and the pay countdown, an unknown order, the payment path, the refund page, the
 * clipboard, making up an invoice, and the electronic invoice with email. Order state on the
 * server is read with orderStatus, and the stub's pay window, seller steps and sent emails drive
 * the state changes.
 */
package com.ralvonia.handhelddoctorMini.orders;

import static com.ralvonia.handhelddoctorMini.orders.OrdersTestSupport.*;
import static com.ralvonia.handhelddoctorMini.TestScreens.waitUntil;
import static com.ralvonia.handhelddoctorMini.TestScreens.resetClickDebounce;
import static org.junit.Assert.*;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.TestScreens;
import com.ralvonia.handhelddoctorMini.ui.activity.MallOrderListActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.orderdetail.MallOrderDetailsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import com.ralvonia.x5.DocReaderInfo;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import apiserver.ApiServer;
import apiserver.Orders;
import unnamed.UserPrefs;

/** Order lists and the order detail: tabs, row to detail, countdown, cancel, pay, refund, invoices. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderListAndDetailTest {

    @BeforeClass
    public static void server() throws Exception {
        ApiServer.start(8090);
    }

    @org.junit.Before
    public void clicks() {
        // Clears the click debounce before each test, so a click made in an earlier test cannot
        // suppress the first click in this one.
        resetClickDebounce();
    }

    /**
     * The prescription code is "C" plus rx. The invoice is passed on to placeOrder, and null
     * places the order without one.
     */
    private static String order(String phone, String rx, JSONObject invoice) throws Exception {
        String user = login(phone);
        prescription(rx, "C" + rx, user, "布洛芬缓释胶囊", 1800, 1);
        return placeOrder(rx, address("李四", "13700137000", true), invoice);
    }

    private static MallOrderDetailsActivity detail(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallOrderDetailsActivity.class).putExtra("orderId", code);
        MallOrderDetailsActivity a = Robolectric.buildActivity(MallOrderDetailsActivity.class, intent).setup().get();
        // Waits until the state view exists and holds text, since the detail views are filled only
        // after the server answers.
        waitUntil("detail shown", () -> a.findViewById(R.id.orderStateTV) != null && !text(a, R.id.orderStateTV).isEmpty());
        return a;
    }

    /**
     * Maps the tab index to the payment_type argument of its fragment: tabs 0, 1, 2 and 3 use 0,
     * 1, 3 and 21, so tab 2 looks for 3. It returns the first fragment with that argument and a
     * live view. A tab whose view the pager has dropped is skipped, and an AssertionError follows
     * if none is found.
     */
    private static RecyclerView list(MallOrderListActivity a, int tab) {
        ((ViewPager) a.findViewById(R.id.mallOrderListsVP)).setCurrentItem(tab);
        waitUntil("tab " + tab, () -> true);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("payment_type") == new int[]{0, 1, 3, 21}[tab] && f.getView() != null) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no list for tab " + tab);
    }

    @Test
    public void mallListShowsOrdersByTabAndOpensTheDetail() throws Exception {
        String unpaid = order("13911120001", "RX-L1", null);
        prescription("RX-L2", "CRX-L2", userId(), "维生素C片", 900, 3);
        String cancelled = placeOrder("RX-L2", address("李四", "13700137000", false), null);
        // The second order is cancelled on the server before the list opens, so status 4 is what
        // the list shows as 已取消.
        call("POST", "order/api/order/cancelOrder?orderCode=" + cancelled, new JSONObject());
        assertEquals(4, orderStatus(cancelled));
        MallOrderListActivity a = Robolectric.buildActivity(MallOrderListActivity.class).setup().get();
        RecyclerView all = list(a, 0);
        waitUntil("all orders", () -> all.getAdapter() != null && all.getAdapter().getItemCount() == 2);
        assertTrue(texts(all).contains("已取消"));
        RecyclerView toPay = list(a, 1);
        waitUntil("unpaid orders", () -> toPay.getAdapter() != null && toPay.getAdapter().getItemCount() == 1);
        assertEquals("待付款", text(a, R.id.mallTitleTV));
        toPay.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mallOrderItemLL).performClick();
        // A row click starts the detail screen with the order code as its orderId extra.
        assertEquals(unpaid, Shadows.shadowOf((Application) RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getStringExtra("orderId"));
        // the pager drops the first tab's view on the way to 待发货; back there, its rows load again
        list(a, 2);
        RecyclerView allAgain = list(a, 0);
        waitUntil("all orders again", () -> allAgain.getAdapter() != null && allAgain.getAdapter().getItemCount() == 2);
    }

    @Test
    public void unpaidDetailCountsDownAndCancelMovesItToCancelled() throws Exception {
        String code = order("13911120002", "RX-D1", null);
        MallOrderDetailsActivity a = detail(code);
        assertEquals("待支付", text(a, R.id.orderStateTV));
        assertEquals(code, text(a, R.id.orderCodeTV));
        assertEquals("¥28.00", text(a, R.id.totalMoneyTV));
        // The countdown text appears only after the detail has loaded. The cancel button is then
        // confirmed in the dialog's okBT, and the screen must switch to cancelled without
        // reopening.
        waitUntil("countdown", () -> text(a, R.id.waitPayTimeTV).startsWith("支付剩余"));
        a.findViewById(R.id.bottomLeftTV).performClick();
        TestScreens.findInDialogs(a, "okBT").performClick();
        waitUntil("cancelled", () -> "已取消".equals(text(a, R.id.orderStateTV)));
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(4, orderStatus(code));
    }

    @Test
    public void anOrderTheServerDoesNotKnowShowsItsMessage() throws Exception {
        login("13911120007");
        // The code is one the stub has never issued, so the server answers with its own message,
        // shown as a toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallOrderDetailsActivity.class).putExtra("orderId", "2026000000000");
        MallOrderDetailsActivity a = Robolectric.buildActivity(MallOrderDetailsActivity.class, intent).setup().get();
        waitUntil("the server's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        assertNull(a.findViewById(R.id.orderStateTV));
        // a permission answer or a page's result before any detail has loaded is not handed on
        a.onRequestPermissionsResult(1, new String[0], new int[0]);
        Shadows.shadowOf(a).callOnActivityResult(122, android.app.Activity.RESULT_OK, null);
    }

    @Test
    public void unpaidOrderWhosePayTimeEndsIsCancelled() throws Exception {
        // payWindowMillis is static on the stub, so it is restored in finally even if a wait
        // fails. Otherwise later tests would run with the shortened window.
        long window = Orders.payWindowMillis;
        try {
            long placed = System.currentTimeMillis();
            String code = order("13911120003", "RX-D2", null);
            MallOrderDetailsActivity first = detail(code);
            // A fresh order has about 30 minutes left, and the regex allows 29 in case a minute
            // passes before the text is read.
            waitUntil("countdown", () -> text(first, R.id.waitPayTimeTV).matches("支付剩余(30|29)分钟"));
            // the same order again, when three seconds of its pay time are left
            Orders.payWindowMillis = System.currentTimeMillis() - placed + 3000;
            MallOrderDetailsActivity a = detail(code);
            waitUntil("seconds left", () -> text(a, R.id.waitPayTimeTV).matches("支付剩余[1-3]秒"));
            waitUntil("pay time over", () -> "已取消".equals(text(a, R.id.orderStateTV)));
        } finally {
            Orders.payWindowMillis = window;
        }
    }

    @Test
    public void payFromTheDetailNotPaidKeepsTheOrderUnpaid() throws Exception {
        String code = order("13911120004", "RX-D3", null);
        MallOrderDetailsActivity a = detail(code);
        a.findViewById(R.id.bottomRightTV).performClick();
        waitUntil("cashier left", () -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        // The pay path reaches the PayTask stub with this order as out_trade_no. The cashier's
        // cancel leaves the server status at 0, unpaid.
        assertTrue(PayTask.lastOrderInfo().contains("out_trade_no=" + code));
        assertEquals(0, orderStatus(code));
    }

    @Test
    public void paidOrderOffersTheRefundPageCopiesItsCodeAndMakesUpAnInvoice() throws Exception {
        String code = order("13911120005", "RX-D4", null);
        paid(code);
        MallOrderDetailsActivity a = detail(code);
        assertEquals("待发货", text(a, R.id.orderStateTV));
        a.findViewById(R.id.bottomLeftTV).performClick();
        Intent refund = Shadows.shadowOf(a).getNextStartedActivity();
        // Only the extras' string form is searched, so the test depends on the refund URL
        // appearing somewhere in the extras, not on its key.
        assertTrue(String.valueOf(refund.getExtras()).contains("applyRefund?orderCode=" + code));
        waitUntil("refund page opened", () -> true);
        a.findViewById(R.id.copyOrderCodeTV).performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Shadows.shadowOf(a).getNextStartedActivityForResult(); // the refund page, opened above
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.makeUpInvoice).performClick();
        Intent page = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        assertTrue(String.valueOf(page.getExtras()), String.valueOf(page.getExtras()).contains("invoicePage?orderId=" + code + "&ifAddInvoice=1"));
        String invoice = "{\"invoiceType\":\"2\",\"consigneeType\":\"1\",\"consigneeName\":\"李四\"}";
        // Returns an invoice from the invoice page with request code 122. The screen must store
        // the JSON unchanged in UserPrefs.
        Shadows.shadowOf(a).receiveResult(page, 122, new Intent().putExtra("SURE_INVOICE_BEAN", invoice));
        assertEquals(invoice, UserPrefs.getInstance().getInvoiceBean());
    }

    @Test
    public void electronicInvoiceIsViewedAndSentByEmail() throws Exception {
        JSONObject invoice = new JSONObject();
        invoice.put("invoiceType", "1");
        invoice.put("consigneeType", "1");
        invoice.put("consigneeName", "李四");
        String code = order("13911120006", "RX-D5", invoice);
        paid(code);
        // the seller ships it, then it arrives: only then are the invoice's buttons offered
        call("POST", "stub/seller/advance?orderCode=" + code, new JSONObject());
        assertEquals(View.GONE, detail(code).findViewById(R.id.seeReceiptTV).getVisibility());
        call("POST", "stub/seller/advance?orderCode=" + code, new JSONObject());
        MallOrderDetailsActivity a = detail(code);
        assertEquals("已签收", text(a, R.id.orderStateTV));
        assertEquals(View.VISIBLE, a.findViewById(R.id.sendEmailTV).getVisibility());
        ShadowApplication app = Shadows.shadowOf((Application) RuntimeEnvironment.getApplication());
        // Storage permissions are granted in advance, so the receipt click goes straight to
        // opening the viewer.
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        a.findViewById(R.id.seeReceiptTV).performClick();
        waitUntil("invoice opened", () -> app.peekNextStartedActivity() != null);
        DocReaderInfo pdf = app.getNextStartedActivity().getParcelableExtra(DocReaderInfo.EXTRA_DOC_READER_INFO);
        assertEquals("pdf", pdf.getType());
        // The viewer's URL must contain the order code, and fetching it must return a body
        // starting with %PDF.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(pdf.getUrl()).build()).execute()) {
            assertTrue(pdf.getUrl(), response.body().string().startsWith("%PDF") && pdf.getUrl().contains(code));
        }

        a.findViewById(R.id.sendEmailTV).performClick();
        waitUntil("email dialog", () -> TestScreens.findInDialogs(a, "inputEmailET") != null);
        // Sending with an empty email field is refused with the empty-email toast, and the dialog
        // stays available for the retry.
        TestScreens.findInDialogs(a, "sendTV").performClick();
        assertEquals(a.getString(R.string.main_email_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) TestScreens.findInDialogs(a, "inputEmailET")).setText("lisi@example.com");
        TestScreens.findInDialogs(a, "sendTV").performClick();
        // The stub records every sent email. The wait looks for this order's entry, and its emails
        // field must hold the address entered.
        waitUntil("email sent", () -> Orders.sentEmails.stream().anyMatch(e -> code.equals(e.getString("ordersCode"))));
        assertEquals("lisi@example.com", Orders.sentEmails.stream().filter(e -> code.equals(e.getString("ordersCode")))
                .findFirst().get().getString("emails"));
    }
}
