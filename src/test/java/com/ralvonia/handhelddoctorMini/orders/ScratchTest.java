package com.ralvonia.handhelddoctorMini.orders;

import static com.ralvonia.handhelddoctorMini.orders.OrdersTestSupport.*;

import android.app.Application;
import android.content.Intent;

import com.ralvonia.handhelddoctorMini.ui.activity.AddressManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScratchTest {
    @Test
    public void scratch() throws Exception {
        ShadowLog.stream = System.out;
        apiserver.ApiServer.start(8090);
        login("13911139999");
        address("赵一", "13500135001", true);
        System.out.println("PROP " + System.getProperty("api.server") + " acgi=" + unnamed.UrlConfig.acgiUrl);
        rx.plugins.RxJavaHooks.setOnError(e -> e.printStackTrace(System.out));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressManagerActivity.class);
        AddressManagerActivity a = Robolectric.buildActivity(AddressManagerActivity.class, intent).setup().get();
        try { waitUntil("x", () -> false); } catch (Throwable t) { }
        System.out.println("TEXTS " + texts(a.getWindow().getDecorView()));
    }
}
