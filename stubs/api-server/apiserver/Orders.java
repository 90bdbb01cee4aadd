/*
 * Stub server routes for orders and payment: initOrder, placeOrder, getProductCode,
 * orderPay, getOrderByPreCode, newOrderList, orderDetail, cancelOrder, invoices (URL, PDF, e-mail).
 * Orders are kept in memory and change state only by the server's rules: placed -> unpaid (0);
 * cancel -> cancelled (4); an unpaid order whose pay time runs out -> cancelled; a payment notice
 * -> to ship (6); the seller ships (7) and it arrives (2); a refund request on a paid order -> refund
 * handling (1), done -> refunded (3).
 * Prices are in cents.
 */
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class Orders {

    /** Time an unpaid order may be paid in. */
    public static volatile long payWindowMillis = 30L * 60 * 1000;
    /** Product total (cents) from which delivery is free; below it FREIGHT is charged. */
    static final int FREE_FREIGHT_FROM = 9900;
    static final int FREIGHT = 1000;

    /** Prescriptions that can be bought: id -> {patientId, prescriptionCode, drugs[...]}. */
    static final Map<String, JSONObject> prescriptions = new LinkedHashMap<>();
    static final Map<String, JSONObject> orders = new LinkedHashMap<>();
    /** Every sendEmail request, as received. */
    public static final List<JSONObject> sentEmails = new ArrayList<>();
    private static final AtomicLong ids = new AtomicLong(2026121600000L);

    /**
     * Makes a prescription buyable (the prescriptions stub calls this for each issued prescription).
     * Each drug: productId, productName, packing, ourPrice (cents), amount, productImageUrl.
     */
    public static synchronized void putPrescription(String prescriptionId, String prescriptionCode, String patientId,
                                                    List<Map<String, Object>> drugs) {
        JSONObject p = new JSONObject(true);
        p.put("prescriptionId", prescriptionId);
        p.put("prescriptionCode", prescriptionCode);
        p.put("patientId", patientId);
        p.put("drugs", new JSONArray(new ArrayList<>(drugs)));
        prescriptions.put(prescriptionId, p);
    }

    public static void register() {
        ApiServer.route("POST /order/api/order/initOrder", req -> {
            JSONObject p = prescription(req.param("prescriptionId"));
            if (p == null) {
                return ApiServer.fail(20040003, "处方不存在");
            }
            String user = p.getString("patientId");
            JSONObject init = new JSONObject(true);
            JSONArray products = products(p);
            int productPrice = productPrice(products);
            int freight = productPrice >= FREE_FREIGHT_FROM ? 0 : FREIGHT;
            JSONArray couponList = new JSONArray();
            JSONObject best = null;
            for (JSONObject c : Coupons.listOf(user, Coupons.USABLE)) {
                if (c.getIntValue("couponMoneyMin") <= productPrice) {
                    couponList.add(c.clone());
                    if (best == null || c.getIntValue("couponValue") > best.getIntValue("couponValue")) {
                        best = c;
                    }
                }
            }
            JSONObject chosen = null;
            String couponSn = req.param("couponSn");
            if (couponSn != null && !couponSn.isEmpty()) {
                for (Object c : couponList) {
                    if (couponSn.equals(((JSONObject) c).getString("couponSn"))) {
                        chosen = (JSONObject) c;
                    }
                }
                if (chosen == null) {
                    return ApiServer.fail(20040004, "优惠券不可用");
                }
            } else if ("1".equals(req.param("automatic"))) {
                chosen = best;
            }
            int couponValue = chosen == null ? 0 : Math.min(productPrice, chosen.getIntValue("couponValue"));
            init.put("ordersType", p.getString("ordersType") == null ? "100" : p.getString("ordersType"));
            init.put("prescriptionCode", p.getString("prescriptionCode"));
            init.put("freight", String.valueOf(freight));
            init.put("totalOrderMoney", String.valueOf(productPrice + freight - couponValue));
            init.put("productList", products);
            init.put("couponList", couponList);
            JSONObject valid = chosen == null ? null : (JSONObject) chosen.clone();
            if (valid != null) {
                // what the coupon takes off: at most the products' price
                valid.put("couponValue", String.valueOf(couponValue));
            }
            init.put("couponValid", valid);
            return ApiServer.ok(init);
        });

        ApiServer.route("POST /order/api/order/placeOrder", req -> {
            JSONObject in = req.json;
            JSONObject p = prescription(in.getString("prescriptionId"));
            if (p == null) {
                return ApiServer.fail(20040003, "处方不存在");
            }
            String user = in.getString("patientId");
            if (user == null || !user.equals(p.getString("patientId"))) {
                return ApiServer.fail(20040006, "处方不属于当前用户");
            }
            synchronized (Orders.class) {
                for (JSONObject o : orders.values()) {
                    expire(o);
                    if (o.getString("prescriptionId").equals(p.getString("prescriptionId")) && o.getIntValue("orderStatus") != 4) {
                        return ApiServer.fail(20040001, "该处方已下单");
                    }
                }
            }
            JSONObject address = Coupons.find(user, in.getString("deliveryAddressId"));
            if (address == null) {
                return ApiServer.fail(20040007, "请选择收货地址");
            }
            String payType = in.getString("paymentType");
            if (!"27".equals(payType) && !"4".equals(payType)) {
                return ApiServer.fail(20040008, "请选择付款方式");
            }
            JSONArray products = products(p);
            int productPrice = productPrice(products);
            int freight = productPrice >= FREE_FREIGHT_FROM ? 0 : FREIGHT;
            String couponSn = in.getString("couponSn");
            int couponValue = 0;
            if (couponSn != null && !couponSn.isEmpty()) {
                JSONObject c = Coupons.usable(user, couponSn);
                if (c == null || c.getIntValue("couponMoneyMin") > productPrice) {
                    return ApiServer.fail(20040004, "优惠券不可用");
                }
                couponValue = Math.min(productPrice, c.getIntValue("couponValue"));
                Coupons.setUsed(user, couponSn, true);
            }
            long now = System.currentTimeMillis();
            JSONObject o = new JSONObject(true);
            o.put("orderCode", String.valueOf(ids.incrementAndGet()));
            o.put("userId", user);
            o.put("prescriptionId", p.getString("prescriptionId"));
            o.put("prescriptionCode", p.getString("prescriptionCode"));
            o.put("ordersType", p.getString("ordersType") == null ? "100" : p.getString("ordersType"));
            o.put("products", products);
            o.put("productPrice", productPrice);
            o.put("freight", freight);
            o.put("couponSn", couponSn);
            o.put("couponValue", couponValue);
            o.put("totalPrice", productPrice + freight - couponValue);
            o.put("payType", payType);
            o.put("remark", in.getString("orderNotes"));
            o.put("address", address.clone());
            o.put("invoice", in.getJSONObject("ordersInvoiceEntity"));
            o.put("createTime", now);
            o.put("orderStatus", 0);
            o.put("refundStatus", 0);
            o.put("shipped", "0");
            synchronized (Orders.class) {
                orders.put(o.getString("orderCode"), o);
            }
            JSONObject issued = Prescriptions.find(o.getString("prescriptionId"), null);
            if (issued != null) {
                // the prescription now has an order: its detail shows the order's state
                issued.put("orderFlag", 1);
                issued.put("prescriptionStatus", 11);
            }
            JSONObject placed = new JSONObject(true);
            placed.put("ordersCode", o.getString("orderCode"));
            placed.put("prescriptionCode", o.getString("prescriptionCode"));
            placed.put("paymentType", Integer.parseInt(payType));
            placed.put("orderStatus", "0");
            placed.put("ordersType", o.getString("ordersType"));
            return ApiServer.ok(placed.toJSONString());
        });

        ApiServer.route("GET /pay/create/getProductCode", req -> {
            JSONObject code = new JSONObject();
            code.put("order", "1701");
            return ApiServer.ok(code);
        });

        // Answers with what the payment SDK takes; paying itself happens in the SDK, not here.
        ApiServer.route("POST /pay/create/orderPay", req -> {
            JSONObject o = order(req.param("bizSn"));
            if (o == null || !o.getString("userId").equals(req.param("accountId"))) {
                return ApiServer.fail(20040009, "订单不存在");
            }
            if (o.getIntValue("orderStatus") != 0) {
                return ApiServer.fail(20040002, "订单不是待支付状态");
            }
            String amount = String.valueOf(o.getIntValue("totalPrice"));
            if ("1".equals(req.param("payType"))) {
                JSONObject wx = new JSONObject(true);
                wx.put("appid", "wx0000000000000000");
                wx.put("partnerid", "1900000109");
                wx.put("prepayid", "wx" + o.getString("orderCode"));
                wx.put("package", "Sign=WXPay");
                wx.put("noncestr", Long.toHexString(System.nanoTime()));
                wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                // The sign here is a fixed text followed by the amount. WeChat Pay's real payment
                // parameters instead carry a signature computed over the other fields with the
                // merchant's key.
                wx.put("sign", "stub-sign-" + amount);
                return ApiServer.ok(URLEncoder.encode(wx.toJSONString(), StandardCharsets.UTF_8));
            } else if ("3".equals(req.param("payType"))) {
                // This order string has a fixed app_id and the literal sign "stub". Alipay's real
                // app-pay order string is signed over its parameters with the merchant's private
                // key.
                return ApiServer.ok("app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no="
                        + o.getString("orderCode") + "&total_amount=" + yuan(o.getIntValue("totalPrice"))
                        + "&product_code=" + req.param("productCode") + "&sign=stub");
            }
            return ApiServer.fail(20040008, "不支持的支付方式");
        });

        // The payment service's notice that an order was paid (what the SDK's server side sends).
        ApiServer.route("POST /pay/notify", req -> {
            JSONObject o = order(req.param("bizSn"));
            if (o == null || o.getIntValue("orderStatus") != 0) {
                return ApiServer.fail(20040002, "订单不是待支付状态");
            }
            o.put("orderStatus", 6);
            o.put("payTime", System.currentTimeMillis());
            return ApiServer.ok(null);
        });

        // The seller's side (the app never calls it): a paid order is shipped (7), then arrives (2).
        ApiServer.route("POST /stub/seller/advance", req -> {
            JSONObject o = order(req.param("orderCode"));
            int status = o == null ? -1 : o.getIntValue("orderStatus");
            if ((status != 6 && status != 7) || o.getIntValue("refundStatus") != 0) {
                return ApiServer.fail(20040012, "订单当前状态不能发货或签收");
            }
            o.put("orderStatus", status == 6 ? 7 : 2);
            o.put("shipped", "1");
            return ApiServer.ok(null);
        });

        // What the refund page sends for a paid order; the refund is then handled (1) and done (2).
        ApiServer.route("POST /order/api/order/applyRefund", req -> {
            JSONObject o = order(req.param("orderCode"));
            if (o == null || (o.getIntValue("orderStatus") != 6 && o.getIntValue("orderStatus") != 7)
                    || o.getIntValue("refundStatus") != 0) {
                return ApiServer.fail(20040010, "该订单不能申请退款");
            }
            o.put("refundStatus", 1);
            return ApiServer.ok(null);
        });
        ApiServer.route("POST /order/api/order/refundDone", req -> {
            JSONObject o = order(req.param("orderCode"));
            if (o == null || o.getIntValue("refundStatus") != 1) {
                return ApiServer.fail(20040010, "没有处理中的退款");
            }
            o.put("refundStatus", 2);
            o.put("orderStatus", 3);
            return ApiServer.ok(null);
        });

        ApiServer.route("GET /order/api/orderInfo/getOrderByPreCode", req -> {
            String preCode = req.param("preCode");
            JSONObject found = null;
            synchronized (Orders.class) {
                for (JSONObject o : orders.values()) {
                    if (o.getString("prescriptionCode").equals(preCode)) {
                        found = o;
                    }
                }
            }
            if (found == null) {
                JSONObject other = Prescriptions.orders.get(preCode);
                return other == null ? ApiServer.fail(Prescriptions.NO_ORDER, "暂无订单") : ApiServer.ok(other);
            }
            expire(found);
            JSONObject status = new JSONObject(true);
            status.put("ordersCode", found.getString("orderCode"));
            status.put("orderStatus", found.getString("orderStatus"));
            status.put("orderType", orderType(found.getIntValue("orderStatus")));
            return ApiServer.ok(status);
        });

        ApiServer.route("GET /order/info/newOrderList", req -> {
            String user = req.param("patientId");
            String tab = req.param("aggregation");
            List<JSONObject> rows = new ArrayList<>();
            synchronized (Orders.class) {
                for (JSONObject o : orders.values()) {
                    expire(o);
                    if (o.getString("userId").equals(user) && inTab(o.getIntValue("orderStatus"), tab)) {
                        rows.add(0, listRow(o));
                    }
                }
            }
            return ApiServer.ok(Coupons.page(rows, req.param("page"), req.param("limit")));
        });

        ApiServer.route("GET /order/info/v/orderDetail", req -> {
            JSONObject o = order(req.param("orderId"));
            if (o == null || !o.getString("userId").equals(req.param("patientId"))) {
                return ApiServer.fail(20040009, "订单不存在");
            }
            expire(o);
            return ApiServer.ok(detail(o));
        });

        ApiServer.route("POST /order/api/order/cancelOrder", req -> {
            JSONObject o = order(req.param("orderCode"));
            for (JSONObject other : Prescriptions.orders.values()) {
                if (o == null && other.getString("ordersCode").equals(req.param("orderCode"))) {
                    other.put("orderType", "canceled");
                    return ApiServer.ok(other);
                }
            }
            if (o == null) {
                return ApiServer.fail(20040009, "订单不存在");
            }
            synchronized (Orders.class) {
                expire(o);
                if (o.getIntValue("orderStatus") != 0) {
                    return ApiServer.fail(20040011, "订单当前状态不能取消");
                }
                cancel(o);
            }
            JSONObject done = new JSONObject();
            done.put("orderCode", o.getString("orderCode"));
            return ApiServer.ok(done);
        });

        ApiServer.route("GET /invoices/CRMInvoices/GetInvoicesUrl", req -> {
            JSONObject o = order(req.param("ordersCode"));
            if (o == null) {
                return ApiServer.fail(20040009, "订单不存在");
            }
            JSONObject invoice = o.getJSONObject("invoice");
            if (invoice == null || !"1".equals(invoice.getString("invoiceType"))) {
                return ApiServer.fail(20050001, "该订单没有电子发票");
            }
            JSONObject url = new JSONObject(true);
            url.put("Url", "http://" + req.header("Host") + "/invoices/pdf/" + o.getString("orderCode") + ".pdf");
            url.put("InvoiceNumber", "INV" + o.getString("orderCode"));
            url.put("InvoiceCode", "044001900111");
            url.put("OrdersType", o.getString("ordersType"));
            return ApiServer.ok(url);
        });
        ApiServer.route("GET /invoices/pdf/*", req -> {
            String code = req.path.substring(req.path.lastIndexOf('/') + 1).replace(".pdf", "");
            if (order(code) == null) {
                return ApiServer.raw(404, "not found");
            }
            return ApiServer.raw(200, Web.pdf("E-invoice " + code));
        });
        ApiServer.route("GET /invoices/sendEmail", req -> {
            JSONObject record = new JSONObject(true);
            record.put("authorization", req.header("Authorization"));
            record.put("ordersCode", req.param("ordersCode"));
            record.put("emails", req.param("emails"));
            JSONObject answer = new JSONObject(true);
            String email = req.param("emails");
            boolean ok = order(req.param("ordersCode")) != null && email != null
                    && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") && req.header("Authorization") != null;
            synchronized (sentEmails) {
                if (ok) {
                    sentEmails.add(record);
                }
            }
            answer.put("Succeed", String.valueOf(ok));
            answer.put("ResponseCode", ok ? "0000" : "1001");
            answer.put("Msg", ok ? "发送成功" : "发送失败");
            answer.put("MsgTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            answer.put("Data", "");
            return ApiServer.raw(200, answer);
        });
    }

    // ---- rules ----

    /**
     * A buyable prescription: one put here, else one the prescriptions stub issued, by its id or by
     * the snapshot it was issued from (the detail opened from a suggestion buys by snapshot code).
     */
    static synchronized JSONObject prescription(String id) {
        if (id == null) {
            return null;
        }
        JSONObject p = prescriptions.get(id);
        JSONObject rx = p != null ? null : Prescriptions.find(id, null);
        if (rx != null) {
            JSONArray drugs = new JSONArray();
            for (Object d : rx.getJSONArray("drugList")) {
                drugs.add(((JSONObject) d).clone());
            }
            p = new JSONObject(true);
            p.put("prescriptionId", rx.getString("id"));
            p.put("prescriptionCode", rx.getString("prescriptionCode"));
            p.put("patientId", rx.getString("customerId"));
            p.put("drugs", drugs);
        }
        return p;
    }

    static synchronized JSONObject order(String code) {
        return code == null ? null : orders.get(code);
    }

    /** The list tabs: "0" all, "1" unpaid, "3" to ship, "21" to receive. */
    static boolean inTab(int status, String tab) {
        if ("1".equals(tab)) {
            return status == 0;
        } else if ("3".equals(tab)) {
            return status == 6 || status == 1;
        } else if ("21".equals(tab)) {
            return status == 7;
        }
        return true;
    }

    /** An unpaid order whose pay time has run out is cancelled. */
    static synchronized void expire(JSONObject o) {
        if (o.getIntValue("orderStatus") == 0 && remainingSeconds(o) <= 0) {
            cancel(o);
        }
    }

    private static void cancel(JSONObject o) {
        o.put("orderStatus", 4);
        if (o.getString("couponSn") != null && !o.getString("couponSn").isEmpty()) {
            Coupons.setUsed(o.getString("userId"), o.getString("couponSn"), false);
        }
    }

    static long remainingSeconds(JSONObject o) {
        long left = o.getLongValue("createTime") + payWindowMillis - System.currentTimeMillis();
        return Math.max(0, (left + 999) / 1000);
    }

    /** The order's state under the names the prescription screen's order status reads. */
    static String orderType(int status) {
        switch (status) {
            case 0: return "waitPay";
            case 2: return "completeTransaction";
            case 3: return "refundCompleteTransaction";
            case 4: return "canceled";
            case 7: return "waitReceiving";
            default: return "waitDelivery";
        }
    }

    static String statusText(int status) {
        switch (status) {
            case 0: return "待支付";
            case 2: return "已签收";
            case 3: return "已退款";
            case 4: return "已取消";
            case 6: return "待发货";
            case 7: return "待收货";
            default: return "处理中";
        }
    }

    static JSONArray products(JSONObject prescription) {
        JSONArray out = new JSONArray();
        for (Object d : prescription.getJSONArray("drugs")) {
            JSONObject drug = (JSONObject) JSON.toJSON(d);
            JSONObject row = new JSONObject(true);
            row.put("productId", Coupons.parse(drug.getString("productId"), 0));
            row.put("productName", drug.getString("productName"));
            row.put("packing", drug.getString("packing"));
            row.put("ourPrice", String.valueOf(drug.getIntValue("ourPrice")));
            row.put("amount", Math.max(1, drug.getIntValue("amount")));
            row.put("img100", drug.getString("productImageUrl"));
            out.add(row);
        }
        return out;
    }

    static int productPrice(JSONArray products) {
        int sum = 0;
        for (Object p : products) {
            sum += ((JSONObject) p).getIntValue("ourPrice") * ((JSONObject) p).getIntValue("amount");
        }
        return sum;
    }

    static String yuan(int cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static JSONObject listRow(JSONObject o) {
        JSONObject row = new JSONObject(true);
        row.put("orderCode", o.getString("orderCode"));
        row.put("createTime", time(o.getLongValue("createTime")));
        row.put("orderStatus", o.getIntValue("orderStatus"));
        row.put("orderStatusStr", statusText(o.getIntValue("orderStatus")));
        row.put("totalPrice", String.valueOf(o.getIntValue("totalPrice")));
        row.put("payType", o.getString("payType"));
        row.put("smiFlag", false);
        row.put("tcmOrder", false);
        JSONArray products = new JSONArray();
        for (Object p : o.getJSONArray("products")) {
            JSONObject d = (JSONObject) p;
            JSONObject r = new JSONObject(true);
            r.put("productName", d.getString("productName"));
            r.put("packing", d.getString("packing"));
            r.put("amount", d.getString("amount"));
            r.put("ourPrice", d.getString("ourPrice"));
            r.put("actualPrice", d.getString("ourPrice"));
            r.put("productImageUrl", d.getString("img100"));
            products.add(r);
        }
        row.put("orderProducts", products);
        return row;
    }

    static JSONObject detail(JSONObject o) {
        JSONObject d = new JSONObject(true);
        int status = o.getIntValue("orderStatus");
        d.put("orderId", o.getString("orderCode"));
        d.put("orderStatus", status);
        d.put("orderStatusStr", statusText(status));
        d.put("refundStatus", o.getIntValue("refundStatus"));
        d.put("shipped", o.getString("shipped"));
        d.put("bdOrder", false);
        d.put("tcmOrder", false);
        // "95": placed from a prescription (the detail then offers 查看处方)
        d.put("originType", o.getString("prescriptionCode") != null ? "95" : "1");
        d.put("ordersType", o.getString("ordersType"));
        d.put("otherOrderCode", o.getString("prescriptionCode"));
        d.put("createTime", time(o.getLongValue("createTime")));
        d.put("payType", o.getString("payType"));
        d.put("payTypeStr", "27".equals(o.getString("payType")) ? "微信支付" : "支付宝支付");
        d.put("payTime", o.containsKey("payTime") ? String.valueOf(o.getLongValue("payTime")) : "");
        d.put("remark", o.getString("remark"));
        d.put("countdown", status == 0 ? remainingSeconds(o) : 0);
        d.put("productPrice", String.valueOf(o.getIntValue("productPrice")));
        d.put("transportPrice", String.valueOf(o.getIntValue("freight")));
        d.put("couponValue", String.valueOf(o.getIntValue("couponValue")));
        d.put("totalPrice", String.valueOf(o.getIntValue("totalPrice")));
        JSONObject a = o.getJSONObject("address");
        JSONObject address = new JSONObject(true);
        address.put("recieveName", a.getString("consignee"));
        address.put("telephone", a.getString("consigneePhone2"));
        address.put("detailAddress", a.getString("deliveryAddress"));
        d.put("recieveAddress", address);
        JSONArray products = new JSONArray();
        for (Object p : o.getJSONArray("products")) {
            JSONObject src = (JSONObject) p;
            JSONObject r = new JSONObject(true);
            r.put("productName", src.getString("productName"));
            r.put("packing", src.getString("packing"));
            r.put("amount", src.getIntValue("amount"));
            r.put("ourPrice", src.getString("ourPrice"));
            r.put("productImageUrl", src.getString("img100"));
            products.add(r);
        }
        d.put("productList", products);
        JSONObject invoice = o.getJSONObject("invoice");
        if (invoice != null && !"0".equals(invoice.getString("invoiceType"))) {
            d.put("invoice", invoice.getString("consigneeName"));
            d.put("orderInvoice", invoice);
        }
        return d;
    }
}
