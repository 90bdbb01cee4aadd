package com.ralvonia.handhelddoctorMini;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralvonia.core.account.AccountService;
import com.ralvonia.core.account.SaveUserInfoImpl;
import com.ralvonia.core.account.entity.UserInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Test helper: a signed-in user, waiting for answers, the shown dialog's views, and the activity
 * that an activity started.
 */
public final class TestScreens {

    private TestScreens() {
    }

    /** The view with this id name in the latest shown dialog, or null. */
    public static View findInDialogs(Activity activity, String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
    }

    /** The root view of what shows on top: the latest shown dialog, else the activity's window. */
    public static View topRoot(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /**
     * Robolectric makes a new Application for each test while static state lives on, so the
     * ContextManager (set once, by the first test's JKApplication) is pointed at this test's one.
     */
    public static void useThisTestsApplication() {
        try {
            java.lang.reflect.Field instance = com.ralvonia.core.context.ContextManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        com.ralvonia.core.context.ContextManager.init(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** Creates and resumes the activity that this one started last, or returns null. */
    public static Activity startNext(Activity activity) throws ClassNotFoundException {
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * What the app's start (JKApplication) sets up for the network and the account, for tests that run
     * under a plain application, then a new account signed in through the stub's OAuth server, as the
     * login screen does.
     */
    public static UserInfo signIn(String server, String loginName, String phone) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        useThisTestsApplication();
        AccountService.init(new SaveUserInfoImpl(app));
        app.registerActivityLifecycleCallbacks(new unnamed.ActivityTracker());
        com.ralvonia.bj.network.core.Session.init(unnamed.ApiServices::getCommonHeaders);
        apiserver.Accounts.Account account = apiserver.Accounts.createAccount(phone, loginName, "Pw123456");
        Request request = new Request.Builder().url(server + "passport-oauth2/uaa/oauth/token")
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("app:secret".getBytes()))
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                        "grant_type=password&username=" + loginName + "&password=Pw123456")).build();
        UserInfo user = new UserInfo();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            com.alibaba.fastjson.JSONObject tokens = JSON.parseObject(response.body().string());
            user.setAccessToken(tokens.getString("access_token"));
            user.setRefreshToken(tokens.getString("refresh_token"));
        }
        user.setUserid(account.id);
        user.setLoginname(loginName);
        user.setNickname("患者" + phone);
        user.setPhone(phone);
        AccountService.getInstance().login(user);
        return user;
    }

    /** Runs the main looper until the condition holds (answers arrive from io and pay threads). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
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

    /**
     * ButterKnife's DebouncingOnClickListener keeps a static "enabled" flag that it sets back on
     * through a main-looper post; a test that ends right after a click leaves that post in the
     * queue Robolectric clears, and every later ButterKnife click in the JVM is dropped.
     */
    public static void resetClickDebounce() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every shown text under the view, in order. */
    public static List<String> texts(View root) {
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
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult forResult = Shadows.shadowOf(from).getNextStartedActivityForResult();
        Intent plain = Shadows.shadowOf(from).getNextStartedActivity();
        Intent intent = forResult != null ? forResult.intent : plain;
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        T started = Robolectric.buildActivity(type, intent).setup().get();
        requests.put(started, intent);
        waitUntil("started", () -> true);
        return started;
    }

    /** Hands the finished activity's result back to the one that started it. */
    public static void returnResult(Activity from, Activity to) {
        Shadows.shadowOf(to).receiveResult(requests.get(from), Shadows.shadowOf(from).getResultCode(),
                Shadows.shadowOf(from).getResultIntent());
        waitUntil("result handled", () -> true);
    }
}
