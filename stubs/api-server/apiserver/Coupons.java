/*
 * Stub server routes for coupons and receiving addresses: the promotion service
 * (couponBase count and lists; receiving subsidies is the prescriptions stub's) and the user service's deliveryAddresses and
 * area/areaRegions. State is kept in memory per user; the user is the one the bearer token (or the
 * app's token header) belongs to.
 */
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class Coupons {

    /** Coupon states as the app's lists ask for them: "0" usable, "1" used or expired. */
    public static final String USABLE = "0";
    public static final String UNUSABLE = "1";

    static final Map<String, List<JSONObject>> coupons = new LinkedHashMap<>();
    static final Map<String, List<JSONObject>> addresses = new LinkedHashMap<>();
    private static final AtomicLong ids = new AtomicLong(100000);


    /** Region table: code, parent code, name (parent "0" = province; a municipality's districts hang on it directly). */
    static final String[][] AREAS = {
            {"110000", "0", "北京市"}, {"110105", "110000", "朝阳区"}, {"110108", "110000", "海淀区"},
            {"310000", "0", "上海市"}, {"310115", "310000", "浦东新区"},
            {"440000", "0", "广东省"}, {"440100", "440000", "广州市"}, {"440106", "440100", "天河区"},
            {"440300", "440000", "深圳市"}, {"440304", "440300", "福田区"}, {"440305", "440300", "南山区"},
    };

    public static void register() {
        ApiServer.route("GET /promotion/couponBase/getCouponNum", req -> {
            String user = userOf(req);
            if (user == null) {
                return ApiServer.fail(401, "请先登录");
            }
            JSONObject num = new JSONObject();
            num.put("couponNum", String.valueOf(listOf(user, USABLE).size()));
            num.put("noCouponNum", String.valueOf(listOf(user, UNUSABLE).size()));
            num.put("askCouponNum", "0");
            return ApiServer.ok(num);
        });
        ApiServer.route("GET /promotion/couponBase/listEffectiveCouponBase", req -> {
            String user = userOf(req);
            if (user == null) {
                return ApiServer.fail(401, "请先登录");
            }
            String status = req.param("couponStatus");
            if (!USABLE.equals(status) && !UNUSABLE.equals(status)) {
                return ApiServer.fail(400, "couponStatus 无效");
            }
            return ApiServer.ok(page(listOf(user, status), req.param("page"), req.param("limit")));
        });
        ApiServer.route("GET /area/areaRegions", req -> {
            JSONArray list = new JSONArray();
            for (String[] a : AREAS) {
                JSONObject row = new JSONObject(true);
                row.put("areaCode", a[0]);
                row.put("parentCode", a[1]);
                row.put("areaName", a[2]);
                row.put("actived", 1);
                list.add(row);
            }
            return ApiServer.raw(200, list);
        });
        ApiServer.route("GET /deliveryAddresses/default", req -> {
            String user = bearerUser(req);
            if (user == null) {
                return unauthorized();
            }
            synchronized (Coupons.class) {
                for (JSONObject a : addressList(user)) {
                    if (a.getBooleanValue("isDefault")) {
                        return ApiServer.raw(200, a);
                    }
                }
            }
            return ApiServer.raw(200, "null");
        });
        ApiServer.route("GET /deliveryAddresses", req -> {
            String user = bearerUser(req);
            if (user == null) {
                return unauthorized();
            }
            synchronized (Coupons.class) {
                List<JSONObject> list = new ArrayList<>(addressList(user));
                // default first, then newest first
                list.sort((a, b) -> a.getBooleanValue("isDefault") != b.getBooleanValue("isDefault")
                        ? (a.getBooleanValue("isDefault") ? -1 : 1) : Long.compare(b.getLongValue("id"), a.getLongValue("id")));
                if ("1".equals(req.param("isDefault"))) {
                    list.removeIf(a -> !a.getBooleanValue("isDefault"));
                }
                return ApiServer.raw(200, list);
            }
        });
        ApiServer.route("POST /deliveryAddresses", req -> {
            String user = bearerUser(req);
            if (user == null) {
                return unauthorized();
            }
            JSONObject address = new JSONObject(true);
            String error = fill(address, req.json, null);
            if (error != null) {
                return refused(error);
            }
            synchronized (Coupons.class) {
                List<JSONObject> list = addressList(user);
                address.put("id", String.valueOf(ids.incrementAndGet()));
                if (list.isEmpty()) {
                    address.put("isDefault", true);
                }
                if (address.getBooleanValue("isDefault")) {
                    list.forEach(a -> a.put("isDefault", false));
                }
                list.add(address);
            }
            return ApiServer.raw(200, address);
        });
        ApiServer.route("PUT /deliveryAddresses/*", req -> {
            String user = bearerUser(req);
            if (user == null) {
                return unauthorized();
            }
            synchronized (Coupons.class) {
                JSONObject address = find(user, lastSegment(req.path));
                if (address == null) {
                    return ApiServer.raw(404, message("404", "地址不存在"));
                }
                JSONObject updated = (JSONObject) address.clone();
                String error = fill(updated, req.json, address);
                if (error != null) {
                    return refused(error);
                }
                if (address.getBooleanValue("isDefault") && !updated.getBooleanValue("isDefault")) {
                    return refused("至少保留一个默认地址");
                }
                if (updated.getBooleanValue("isDefault")) {
                    addressList(user).forEach(a -> a.put("isDefault", false));
                }
                address.putAll(updated);
                return ApiServer.raw(200, address);
            }
        });
        ApiServer.route("DELETE /deliveryAddresses/*", req -> {
            String user = bearerUser(req);
            if (user == null) {
                return unauthorized();
            }
            synchronized (Coupons.class) {
                JSONObject address = find(user, lastSegment(req.path));
                if (address == null) {
                    return ApiServer.raw(404, message("404", "地址不存在"));
                }
                if (address.getBooleanValue("isDefault")) {
                    return refused("默认地址不能删除");
                }
                addressList(user).remove(address);
                return ApiServer.raw(200, new JSONObject());
            }
        });
    }

    // ---- coupons ----

    /** Gives a user a coupon (as a promotion does); value and minimum in cents. */
    public static synchronized JSONObject grant(String user, String actSn, String name, int value, int minimum) {
        long now = System.currentTimeMillis();
        JSONObject c = new JSONObject(true);
        c.put("couponSn", "CP" + ids.incrementAndGet());
        c.put("actSn", actSn);
        c.put("couponName", name);
        c.put("couponValue", String.valueOf(value));
        c.put("couponMoneyMin", String.valueOf(minimum));
        c.put("couponMoneyMax", "");
        c.put("couponType", "1");
        c.put("couponDesc", "满" + minimum / 100 + "元可用");
        c.put("applicationCodeView", "小程序");
        c.put("couponStartTime", String.valueOf(now));
        c.put("couponEndTime", String.valueOf(now + 30L * 24 * 3600 * 1000));
        c.put("drawTime", String.valueOf(now));
        c.put("couponStatus", "2");
        coupons.computeIfAbsent(user, k -> new ArrayList<>()).add(c);
        return c;
    }

    /** couponStatus of a coupon: "2" unused, "3" used, "4" expired (list "0" = unused ones). */
    static synchronized List<JSONObject> listOf(String user, String listStatus) {
        List<JSONObject> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JSONObject c : coupons.getOrDefault(user, new ArrayList<>())) {
            if ("2".equals(c.getString("couponStatus")) && c.getLongValue("couponEndTime") < now) {
                c.put("couponStatus", "4");
            }
            boolean usable = "2".equals(c.getString("couponStatus"));
            if (usable == USABLE.equals(listStatus)) {
                out.add(c);
            }
        }
        return out;
    }

    /** The user's usable coupon with this number, or null. */
    static synchronized JSONObject usable(String user, String couponSn) {
        for (JSONObject c : listOf(user, USABLE)) {
            if (c.getString("couponSn").equals(couponSn)) {
                return c;
            }
        }
        return null;
    }

    /** Marks a coupon used ("3") or gives it back ("2") when its order is cancelled. */
    static synchronized void setUsed(String user, String couponSn, boolean used) {
        for (JSONObject c : coupons.getOrDefault(user, new ArrayList<>())) {
            if (c.getString("couponSn").equals(couponSn)) {
                c.put("couponStatus", used ? "3" : "2");
                c.put("useTime", used ? String.valueOf(System.currentTimeMillis()) : null);
            }
        }
    }

    static List<JSONObject> page(List<JSONObject> all, String page, String limit) {
        int p = Math.max(1, parse(page, 1));
        int size = Math.max(1, parse(limit, 10));
        int from = Math.min(all.size(), (p - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static int parse(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return fallback;
        }
    }

    // ---- addresses ----

    static List<JSONObject> addressList(String user) {
        return addresses.computeIfAbsent(user, k -> new ArrayList<>());
    }

    /** The user's address with this id (the app may upper-case ids), or null. */
    public static synchronized JSONObject find(String user, String id) {
        for (JSONObject a : addressList(user)) {
            if (a.getString("id").equalsIgnoreCase(String.valueOf(id))) {
                return a;
            }
        }
        return null;
    }

    /** Copies the app's fields into address after the server's checks; an error text, or null. */
    private static String fill(JSONObject address, JSONObject in, JSONObject old) {
        String name = in.getString("consignee");
        String phone = in.getString("consigneePhone2");
        String region = in.getString("regionCode");
        String detail = in.getString("customArea");
        if (name == null || name.trim().length() < 2) {
            return "收货人姓名不得少于2个字符";
        }
        if (old != null && phone != null && phone.equals(old.getString("consigneePhone2"))) {
            phone = old.getString("consigneePhone");
        }
        if (phone == null || !phone.matches("1[0-9]{10}")) {
            return "手机号格式不正确";
        }
        String[] names = regionNames(region);
        if (names == null) {
            return "所在地区无效";
        }
        if (detail == null || detail.trim().length() < 2) {
            return "详细地址不得少于2个字";
        }
        address.put("consignee", name.trim());
        address.put("consigneePhone", phone);
        address.put("consigneePhone2", phone.substring(0, 3) + "****" + phone.substring(7));
        address.put("regionCode", region);
        address.put("provinceCode", names[0]);
        address.put("provinceName", names[1]);
        address.put("cityCode", names[2]);
        address.put("cityName", names[3]);
        address.put("regionName", names[4]);
        address.put("customArea", detail.trim());
        address.put("deliveryAddress", names[1] + names[3] + names[4] + detail.trim());
        address.put("zipCode", "");
        Object def = in.get("isDefault");
        if (def != null) {
            address.put("isDefault", Boolean.parseBoolean(String.valueOf(def)));
        } else if (!address.containsKey("isDefault")) {
            address.put("isDefault", false);
        }
        return null;
    }

    /** provinceCode, provinceName, cityCode, cityName, regionName for a region (or city) code. */
    static String[] regionNames(String code) {
        String[] area = area(code);
        if (area == null || "0".equals(area[1])) {
            return null;
        }
        String[] parent = area(area[1]);
        if ("0".equals(parent[1])) {
            boolean city = false;
            for (String[] a : AREAS) {
                city |= a[1].equals(area[0]);
            }
            // a city code (no district), or a municipality's district (no city)
            return city ? new String[]{parent[0], parent[2], area[0], area[2], ""}
                    : new String[]{parent[0], parent[2], parent[0], "", area[2]};
        }
        String[] province = area(parent[1]);
        return new String[]{province[0], province[2], parent[0], parent[2], area[2]};
    }

    private static String[] area(String code) {
        for (String[] a : AREAS) {
            if (a[0].equals(code)) {
                return a;
            }
        }
        return null;
    }

    private static String lastSegment(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static ApiServer.Reply refused(String text) {
        return ApiServer.raw(400, message("400", text));
    }

    private static ApiServer.Reply unauthorized() {
        return ApiServer.raw(401, message("401", "登录信息已过期，请重新登录"));
    }

    private static JSONObject message(String code, String text) {
        JSONObject body = new JSONObject(true);
        body.put("code", code);
        body.put("message", text);
        return body;
    }

    // ---- users ----

    /** The user of the "Authorization: bearer token" header, or null. */
    static String bearerUser(ApiServer.Req req) {
        String token = req.bearerToken();
        return token == null || token.isEmpty() ? null : userOfToken(token);
    }

    /** The user of a request: its bearer token, else the app's token headers, else its patientId. */
    static String userOf(ApiServer.Req req) {
        String user = bearerUser(req);
        if (user == null && req.header("X_JK_UID") != null && !req.header("X_JK_UID").isEmpty()) {
            user = userOfToken(req.header("X_JK_UID"));
        }
        if (user == null && req.param("patientId") != null && !req.param("patientId").isEmpty()) {
            user = req.param("patientId");
        }
        return user;
    }

    /** The id of the account the accounts stub issued this token to; null for an unknown or expired one. */
    static String userOfToken(String token) {
        try {
            Object account = Class.forName("apiserver.Accounts").getMethod("accountOfToken", String.class).invoke(null, token);
            return account == null ? null : String.valueOf(account.getClass().getField("id").get(account));
        } catch (ReflectiveOperationException e) {
            return null; // no accounts stub: nobody is signed in
        }
    }
}
