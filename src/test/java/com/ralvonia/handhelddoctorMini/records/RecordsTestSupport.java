package com.ralvonia.handhelddoctorMini.records;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvonia.core.account.AccountService;
import com.ralvonia.core.account.entity.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Helpers of the records tests: a logged-in user, records kept on the stub server, waiting. */
final class RecordsTestSupport {
    /** The stub server's port: 8090 (another one may be given where 8090 is shared). */
    static final int PORT = Integer.getInteger("records.port", 8090);
    static final String SERVER = "http://127.0.0.1:" + PORT + "/";

    private RecordsTestSupport() {
    }

    /**
     * What JKApplication sets up for the network and the account (until it is in the build): the
     * context of this test's application, the kept user, the activity tracker, the request headers.
     */
    static void initApp() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        java.lang.reflect.Field instance = com.ralvonia.core.context.ContextManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        com.ralvonia.core.context.ContextManager.init(app);
        AccountService.init(new com.ralvonia.core.account.SaveUserInfoImpl(app));
        app.registerActivityLifecycleCallbacks(new unnamed.ActivityTracker());
        com.ralvonia.bj.network.core.Session.init(unnamed.ApiServices::getCommonHeaders);
    }

    /**
     * Signs a new account in through the stub's OAuth server (password grant) and hands the app its
     * token, as the login screen would; returns the token.
     */
    static String login(String phone) throws Exception {
        initApp();
        apiserver.Accounts.createAccount(phone, "rec" + phone, "Pw123456");
        Request request = new Request.Builder().url(SERVER + "passport-oauth2/uaa/oauth/token")
                .header("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString("app:secret".getBytes()))
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                        "grant_type=password&username=rec" + phone + "&password=Pw123456")).build();
        String token;
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            token = JSON.parseObject(response.body().string()).getString("access_token");
        }
        UserInfo user = new UserInfo();
        user.setUserid(apiserver.Accounts.accountOfToken(token).id);
        user.setAccessToken(token);
        user.setPhone(phone);
        AccountService.getInstance().login(user);
        return token;
    }

    /** The records the server keeps for the user of this token. */
    static List<JSONObject> stored(String token) {
        return apiserver.Records.recordsOfUser(apiserver.Accounts.accountOfToken(token).id);
    }

    /** A record created on the server for the user, as another device of theirs would. */
    static JSONObject createRecord(String token, String name, String sex, String birth, String idCard) throws Exception {
        JSONObject r = new JSONObject();
        r.put("name", name);
        r.put("sex", sex);
        r.put("birthDate", java.sql.Date.valueOf(birth).getTime());
        r.put("relation", "self");
        r.put("idCard", idCard);
        JSONObject answer = call(token, "archives/createRecord", r);
        return answer.getJSONObject("data");
    }

    static JSONObject call(String token, String path, JSONObject body) throws Exception {
        Request.Builder request = new Request.Builder().url(SERVER + path).header("X_JK_UID", token);
        if (body != null) {
            request.post(RequestBody.create(MediaType.parse("application/json"), body.toJSONString()));
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    /** Runs the main looper until the condition holds (answers arrive from io threads). */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Every shown text under the view, in order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static final Map<Activity, Intent> requests = new HashMap<>();

    /** Starts the activity that this one started last, or fails. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult forResult = Shadows.shadowOf(from).getNextStartedActivityForResult();
        Intent plain = Shadows.shadowOf(from).getNextStartedActivity();
        Intent intent = forResult != null ? forResult.intent : plain;
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        T started = Robolectric.buildActivity(type, intent).setup().get();
        requests.put(started, intent);
        waitUntil("started", () -> true);
        return started;
    }

    /** Hands the finished activity's result back to the one that started it. */
    static void returnResult(Activity from, Activity to) {
        Shadows.shadowOf(to).receiveResult(requests.get(from), Shadows.shadowOf(from).getResultCode(),
                Shadows.shadowOf(from).getResultIntent());
        waitUntil("result handled", () -> true);
    }
}
