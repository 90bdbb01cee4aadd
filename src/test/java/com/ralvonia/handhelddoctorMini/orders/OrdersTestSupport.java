package com.ralvonia.handhelddoctorMini.orders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralvonia.handhelddoctorMini.TestScreens;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvonia.core.account.AccountService;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apiserver.Orders;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Helpers of the order, coupon and address tests: a signed-in user, data kept on the stub server, waiting. */
final class OrdersTestSupport {
    static final String SERVER = "http://127.0.0.1:8090/";

    private OrdersTestSupport() {
    }

    /** Signs a new account in through the stub's OAuth server and hands the app its token; the user id. */
    static String login(String phone) throws Exception {
        return TestScreens.signIn(SERVER, "ord" + phone, phone).getUserid();
    }

    static String token() {
        return AccountService.getInstance().getUserInfo().getAccessToken();
    }

    /** A prescription of the user that can be bought: count of a drug at priceCents. */
    static void prescription(String id, String code, String userId, String drug, int priceCents, int count) {
        List<Map<String, Object>> drugs = new ArrayList<>();
        Map<String, Object> d = new HashMap<>();
        d.put("productId", 1);
        d.put("productName", drug);
        d.put("packing", "0.25g*24粒");
        d.put("ourPrice", priceCents);
        d.put("amount", count);
        drugs.add(d);
        Orders.putPrescription(id, code, userId, drugs);
    }

    /** An address kept on the server for the signed-in user (as added on another device); its id. */
    static String address(String name, String phone, boolean isDefault) throws Exception {
        JSONObject body = new JSONObject();
        body.put("consignee", name);
        body.put("consigneePhone2", phone);
        body.put("regionCode", "440305");
        body.put("customArea", "科技园" + name + "号");
        body.put("isDefault", String.valueOf(isDefault));
        return call("POST", "deliveryAddresses", body).getString("id");
    }

    static JSONObject call(String method, String path, JSONObject body) throws Exception {
        Request.Builder request = new Request.Builder().url(SERVER + path).header("Authorization", "Bearer " + token());
        if (body != null) {
            request.method(method, RequestBody.create(MediaType.parse("application/json"), body.toJSONString()));
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    /** An order placed on the server (as the order page does) for a prescription; its code. */
    static String placeOrder(String rx, String addressId, JSONObject invoice) throws Exception {
        JSONObject body = new JSONObject();
        body.put("deliveryAddressId", addressId);
        body.put("paymentType", "4");
        body.put("prescriptionId", rx);
        body.put("patientId", AccountService.getInstance().getUserInfo().getUserid());
        body.put("accountId", AccountService.getInstance().getUserInfo().getUserid());
        body.put("ordersInvoiceEntity", invoice);
        String placed = call("POST", "order/api/order/placeOrder", body).getString("data");
        return JSON.parseObject(placed).getString("ordersCode");
    }

    static String userId() {
        return AccountService.getInstance().getUserInfo().getUserid();
    }

    /** The order's state as the server keeps it. */
    static int orderStatus(String orderCode) throws Exception {
        return call("GET", "order/info/v/orderDetail?orderId=" + orderCode + "&patientId=" + userId(), null)
                .getJSONObject("data").getIntValue("orderStatus");
    }

    /** What the payment service tells the server when an order is paid. */
    static void paid(String orderCode) throws Exception {
        Request request = new Request.Builder().url(SERVER + "pay/notify").post(RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded"), "bizSn=" + orderCode)).build();
        new OkHttpClient().newCall(request).execute().close();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every shown text under the view, joined by "|". */
    static String texts(View root) {
        return String.join("|", TestScreens.texts(root));
    }

    /** The intent of the activity this one started last, or null. */
    static Intent started(Activity from) {
        ShadowActivity.IntentForResult forResult = Shadows.shadowOf(from).peekNextStartedActivityForResult();
        return forResult != null ? forResult.intent : Shadows.shadowOf(from).peekNextStartedActivity();
    }
}
