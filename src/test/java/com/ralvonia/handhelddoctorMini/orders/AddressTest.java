/*
 * Tests the receiving-address screens against the stub server: the list and its select mode,
 * adding with each field check, editing, the default switch, and deleting. Each test logs in a
 * distinct phone number and seeds addresses through OrdersTestSupport before opening
 * AddressManagerActivity with addresses(). Rows are reached through row(), which forces a layout
 * so view holders exist. Add and edit screens are taken from the list's next started activity.
 * Results are checked through toasts, activity result codes, and direct calls to the API.
 */
package com.ralvonia.handhelddoctorMini.orders;

import static com.ralvonia.handhelddoctorMini.orders.OrdersTestSupport.*;
import static com.ralvonia.handhelddoctorMini.TestScreens.next;
import static com.ralvonia.handhelddoctorMini.TestScreens.returnResult;
import static com.ralvonia.handhelddoctorMini.TestScreens.waitUntil;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.TestScreens;
import com.ralvonia.handhelddoctorMini.ui.activity.AddressAddAndEditActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.AddressManagerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** Receiving addresses: list and select, add with the checks, edit, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddressTest {

    @BeforeClass
    public static void server() throws Exception {
        ApiServer.start(8090);
    }

    /**
     * isSelect and isOrder are both set from select, and addressId names the address the current
     * order uses. The helper waits until either the adapter is set or the empty-list text appears,
     * so it also returns for an account with no addresses.
     */
    private static AddressManagerActivity addresses(boolean select, String addressId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressManagerActivity.class)
                .putExtra("isSelect", select).putExtra("isOrder", select).putExtra("addressId", addressId);
        AddressManagerActivity a = Robolectric.buildActivity(AddressManagerActivity.class, intent).setup().get();
        waitUntil("addresses", () -> ((RecyclerView) a.findViewById(R.id.addressRV)).getAdapter() != null
                || texts(a.getWindow().getDecorView()).contains(a.getString(R.string.main_address_empty)));
        return a;
    }

    private static View row(Activity a, int position) {
        RecyclerView rv = a.findViewById(R.id.addressRV);
        // Lays the list out at a fixed 1000 by 2000. Before layout the RecyclerView has no view
        // holders, so findViewHolderForAdapterPosition would return null and the itemView access
        // would throw.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void addressListPutsTheDefaultFirstAndSelectModeReturnsTheRow() throws Exception {
        // The default address is added first and the other second. Row 0 must then be the default
        // with its label visible, and row 1 must be the second address.
        login("13911130002");
        address("赵一", "13500135001", true);
        String second = address("钱二", "13500135002", false);
        AddressManagerActivity a = addresses(true, null);
        assertTrue(texts(row(a, 0)), texts(row(a, 0)).contains("赵一"));
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.defaultTV).getVisibility());
        row(a, 1).performClick();
        // In select mode a row click sets result 111, and the addressBack extra is the row as
        // JSON, whose id is compared with the one returned when it was seeded.
        assertEquals(111, Shadows.shadowOf(a).getResultCode());
        assertEquals(second, JSON.parseObject(Shadows.shadowOf(a).getResultIntent().getStringExtra("addressBack")).getString("id"));
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheListStillShows() throws Exception {
        login("13911130006");
        address("冯八", "13100131000", true);
        // Invalidates the account's access tokens on the server. The list can only load if the
        // client refreshes the token, and the account stays logged in afterwards.
        apiserver.Accounts.expireAccessTokens("13911130006");
        AddressManagerActivity a = addresses(false, null);
        assertTrue(texts(row(a, 0)), texts(row(a, 0)).contains("冯八"));
        assertTrue(com.ralvonia.core.account.AccountService.getInstance().isLogin());
    }

    private static void fill(Activity a, String name, String phone, String detail) {
        ((EditText) a.findViewById(R.id.mallReceiverNameET)).setText(name);
        ((EditText) a.findViewById(R.id.mallContactPhoneET)).setText(phone);
        ((EditText) a.findViewById(R.id.mallDetailAddressET)).setText(detail);
    }

    /**
     * Clicks save and requires the latest toast to be exactly the expected refusal. This works for
     * rejections because the screen stays open and no request completes in between.
     */
    private static void save(Activity a, String refusal) {
        a.findViewById(R.id.saveBT).performClick();
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addingAnAddressChecksEachFieldThenStoresIt() throws Exception {
        login("13911130003");
        AddressManagerActivity list = addresses(false, null);
        list.findViewById(R.id.nextRL).performClick();
        AddressAddAndEditActivity a = next(list, AddressAddAndEditActivity.class);
        // Waits until the screen shows some text, which the test treats as the region data having
        // loaded, before any save is tried.
        waitUntil("regions", () -> !com.ralvonia.handhelddoctorMini.orders.OrdersTestSupport.texts(a.getWindow().getDecorView()).isEmpty());
        // Each fill changes one field from a valid form, so the saves walk the checks in order:
        // empty name, one-character name, empty phone, malformed phone, no region, then a
        // one-character detail address.
        fill(a, "", "13400134000", "幸福路8号");
        save(a, "请填写收货人");
        fill(a, "孙", "13400134000", "幸福路8号");
        save(a, "姓名不得少于2个字符");
        fill(a, "孙三", "", "幸福路8号");
        save(a, "请填写联系号码");
        fill(a, "孙三", "2340013400", "幸福路8号");
        save(a, "您输入的手机号格式不正确，请重新输入");
        fill(a, "孙三", "13400134000", "幸福路8号");
        save(a, "请选择所在地区");
        a.findViewById(R.id.mallAddressTV).performClick();
        // The region picker opens in the top window, and its view tagged "submit" accepts the
        // current choice, which the next assertion requires to be 北京市朝阳区.
        TestScreens.topRoot(a).findViewWithTag("submit").performClick();
        assertEquals("北京市朝阳区", text(a, R.id.mallAddressTV));
        fill(a, "孙三", "13400134000", "8");
        save(a, "地址不得少于2个字");
        fill(a, "孙三", "13400134000", "幸福路8号");
        a.findViewById(R.id.saveBT).performClick();
        waitUntil("saved", () -> a.isFinishing());
        assertEquals("地址添加成功", ShadowToast.getTextOfLatestToast());
        // Hands the finished screen's result back to the list, which has to reload and show the
        // new address in row 0, with region and detail joined.
        returnResult(a, list);
        waitUntil("list reloaded", () -> ((RecyclerView) list.findViewById(R.id.addressRV)).getAdapter() != null
                && texts(row(list, 0)).contains("孙三"));
        assertTrue(texts(row(list, 0)).contains("北京市朝阳区幸福路8号"));
    }

    @Test
    public void editingKeepsTheMaskedPhoneAndTheDefaultSwitchSavesAtOnce() throws Exception {
        login("13911130004");
        address("周四", "13300133000", true);
        address("吴五", "13300133001", false);
        AddressManagerActivity list = addresses(false, null);
        row(list, 1).findViewById(R.id.editTV).performClick();
        AddressAddAndEditActivity a = next(list, AddressAddAndEditActivity.class);
        // An edited address shows its phone masked with four asterisks, and the masked value is
        // left in the field when saving.
        assertEquals("133****3001", ((EditText) a.findViewById(R.id.mallContactPhoneET)).getText().toString());
        CheckBox def = a.findViewById(R.id.defaultAddressCB);
        // The checkbox is marked pressed, as a touch would leave it, before the click.
        def.setPressed(true);
        def.performClick();
        // Switching the default is saved at once without closing the screen. call2 confirms on the
        // server that 吴五 is now the only default address.
        waitUntil("default saved", () -> call2("吴五"));
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.mallDetailAddressET)).setText("人民路1号");
        a.findViewById(R.id.saveBT).performClick();
        waitUntil("saved", () -> a.isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Asks the server for the default addresses with the current token. It returns true only when
     * exactly one exists and its consignee matches. Any exception returns false, so waitUntil
     * keeps polling.
     */
    private static boolean call2(String defaultName) {
        try {
            JSONArray list = JSON.parseArray(new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                    .url(SERVER + "deliveryAddresses?isDefault=1").header("Authorization", "Bearer " + token()).build())
                    .execute().body().string());
            return list.size() == 1 && defaultName.equals(list.getJSONObject(0).getString("consignee"));
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void theDefaultAddressCannotBeDeletedAndDeletingTheOrdersAddressTellsTheOrder() throws Exception {
        login("13911130005");
        String def = address("郑六", "13200132000", true);
        String other = address("王七", "13200132001", false);
        // Select mode with the non-default address as the order's address. Row 0 is the default
        // and row 1 is the order's address.
        AddressManagerActivity list = addresses(true, other);
        row(list, 0).findViewById(R.id.editTV).performClick();
        AddressAddAndEditActivity first = next(list, AddressAddAndEditActivity.class);
        first.findViewById(R.id.nextTV).performClick();
        assertEquals("默认地址不可删除", ShadowToast.getTextOfLatestToast());
        // The screen refuses with a toast, and the server refuses too. A direct DELETE of the
        // default returns a JSON object whose message says default addresses cannot be deleted.
        assertEquals(JSONObject.class, call("DELETE", "deliveryAddresses/" + def, new JSONObject()).getClass());
        assertTrue(call("DELETE", "deliveryAddresses/" + def, new JSONObject()).getString("message").contains("默认地址不能删除"));

        row(list, 1).findViewById(R.id.editTV).performClick();
        AddressAddAndEditActivity second = next(list, AddressAddAndEditActivity.class);
        second.findViewById(R.id.nextTV).performClick();
        // Confirms the deletion in the dialog's rightTV. Because this was the order's address, the
        // screen finishes with result 20030 and isOrderDelete set.
        TestScreens.findInDialogs(second, "rightTV").performClick();
        waitUntil("deleted", () -> second.isFinishing());
        assertEquals(20030, Shadows.shadowOf(second).getResultCode());
        assertTrue(Shadows.shadowOf(second).getResultIntent().getBooleanExtra("isOrderDelete", false));
    }
}
