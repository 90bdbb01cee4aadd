package com.ralvonia.handhelddoctorMini.prx;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvonia.handhelddoctorMini.TestScreens;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvonia.core.account.AccountService;

import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.shadows.ShadowLooper;

/** Helpers of the prescription tests: a signed-in patient, the stub server's doctor side, the screen's texts. */
final class Prx {
    static final String SERVER = "http://127.0.0.1:8090/";

    private Prx() {
    }

    /** Signs a new patient in through the stub's OAuth server, as the app's start sets up; the user id. */
    static String login(String phone) throws Exception {
        return TestScreens.signIn(SERVER, "prx" + phone, phone).getUserid();
    }

    /** A call to the stub server: a JSON body, else form fields (name, value, ...), as the doctor's side makes it. */
    static JSONObject call(String path, JSONObject json, String... form) throws Exception {
        return callAs(null, path, json, form);
    }

    /** The same call with the signed-in patient's token, as the app sends it. */
    static JSONObject callAs(String token, String path, JSONObject json, String... form) throws Exception {
        Request.Builder request = new Request.Builder().url(SERVER + path);
        if (token != null) {
            request.header("X_JK_UID", token);
        }
        if (json != null) {
            request.post(RequestBody.create(MediaType.parse("application/json"), json.toJSONString()));
        } else if (form.length > 0) {
            FormBody.Builder body = new FormBody.Builder();
            for (int i = 0; i < form.length; i += 2) {
                body.add(form[i], form[i + 1]);
            }
            request.post(body.build());
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    /** The patient's visiting person (their first record is their default one), as the records screens make it. */
    static void visitingPerson(String name) throws Exception {
        JSONObject r = new JSONObject();
        r.put("name", name);
        r.put("sex", "1");
        r.put("birthDate", java.sql.Date.valueOf("1980-05-01").getTime());
        r.put("relation", "self");
        callAs(AccountService.getInstance().getUserInfo().getAccessToken(), "archives/createRecord", r);
    }

    /** The snapshot codes of the doctor's suggestions made for the patient by scanning the doctor's code. */
    static String[] snapshotsFor(String patientId) throws Exception {
        JSONObject scan = new JSONObject();
        scan.put("customerId", patientId);
        scan.put("doctorId", "D1001");
        scan.put("customerName", "患者");
        String batch = call("prescription/rx/appScanAppQrcode", scan).getJSONObject("data").getString("batchCode");
        com.alibaba.fastjson.JSONArray packs = call("prescription/api/template/snapshot/batchPackRecord?batchCode=" + batch
                + "&patientId=" + patientId, null).getJSONArray("data");
        String[] codes = new String[packs.size()];
        for (int i = 0; i < packs.size(); i++) {
            codes[i] = packs.getJSONObject(i).getJSONArray("snapshotList").getJSONObject(0).getString("shareCode");
        }
        return codes;
    }

    /** Runs the main looper (answers arrive from io threads) and lays the screen out, until the condition holds. */
    static void waitUntil(Activity activity, String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            ShadowLooper.idleMainLooper();
            layout(activity);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    /** The first shown TextView (or Button) whose text contains the given text, or null. */
    static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }
}
