/*
 * Tests the two coupon tab lists, usable and used or expired, by hosting CouponListFragment and
 * UnuseCouponFragment in a bare activity. Coupons are granted through the stub, and one is used by
 * placing an order with it, so the tabs should show two rows and one row. The test also checks
 * that a pull to refresh stops at once when there is no network.
 */
package com.ralvonia.handhelddoctorMini.orders;

import static com.ralvonia.handhelddoctorMini.orders.OrdersTestSupport.*;
import static com.ralvonia.handhelddoctorMini.TestScreens.waitUntil;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.ralvonia.handhelddoctorMini.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import apiserver.ApiServer;
import apiserver.Coupons;
import unnamed.CouponListFragment;
import unnamed.UnuseCouponFragment;

/**
 * My coupons: the usable and the used/expired tab lists (CouponListActivity's tabs), each loading
 * when first shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CouponTest {

    @BeforeClass
    public static void server() throws Exception {
        ApiServer.start(8090);
    }

    private static RecyclerView show(Fragment fragment) {
        // commitNow attaches the fragment synchronously, so its view and listRv exist on the next
        // line. The wait then holds until the adapter has at least one row.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.listRv);
        waitUntil("coupons", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void usableAndUsedCouponsLoadInTheirTabs() throws Exception {
        String user = login("13911140001");
        Coupons.grant(user, "A", "购药补贴10元", 1000, 3000);
        Coupons.grant(user, "B", "购药补贴5元", 500, 0);
        // Only the third coupon is kept, because its couponSn is spent on the order below. That
        // leaves the other two usable.
        JSONObject used = Coupons.grant(user, "C", "购药补贴8元", 800, 0);
        prescription("RX-C1", "CRX-C1", user, "维生素C片", 4000, 1);
        JSONObject body = new JSONObject();
        body.put("deliveryAddressId", address("王五", "13600136000", true));
        body.put("paymentType", "4");
        body.put("prescriptionId", "RX-C1");
        body.put("patientId", user);
        body.put("couponSn", used.getString("couponSn"));
        // Placing the order with the coupon is what moves it to the used tab.
        call("POST", "order/api/order/placeOrder", body);

        RecyclerView usable = show(new CouponListFragment());
        assertEquals(2, usable.getAdapter().getItemCount());
        assertTrue(texts(usable), texts(usable).contains("购药补贴10元"));

        UnuseCouponFragment unuseFragment = new UnuseCouponFragment();
        RecyclerView unusable = show(unuseFragment);
        assertEquals(1, unusable.getAdapter().getItemCount());
        assertTrue(texts(unusable), texts(unusable).contains("购药补贴8元"));
        // The used row shows its payStatusIV marker.
        assertEquals(View.VISIBLE, unusable.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.payStatusIV).getVisibility());

        // offline, a pull to refresh stops at once
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to code that asks
        // ConnectivityManager.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        SmartRefreshLayout refresh = unuseFragment.getView().findViewById(R.id.refreshLayout);
        // autoRefresh reports that the refresh was started, yet the layout is no longer refreshing
        // afterwards.
        assertTrue(refresh.autoRefresh());
        assertFalse(refresh.isRefreshing());
    }
}
