/*
 * Stub routes of the prescription area: doctors and their QR codes, suggestion batches and packs,
 * template snapshots (apply → status 2 "applied"; issued by the doctor → status 3 with a
 * prescription), prescriptions (patient, diagnosis and amounts stored; price follows the amounts),
 * subsidy coupons (a received one is no longer offered), and the patient's recommended prescriptions
 * (paged); an order made for a prescription (orders, read by the orders area's getOrderByPreCode). All state is in memory.
 * The doctor's own side (issuing an applied snapshot, prescribing for a patient) is reached through
 * the routes under /stub/doctor/, which the app never calls.
 */
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.ok;
import static apiserver.ApiServer.route;

public class Prescriptions {

    /** No order for this prescription (the app's code). */
    static final int NO_ORDER = 20045;
    static final int NOT_FOUND = 20040;
    static final int BAD_INPUT = 20001;
    /** How long an issued prescription can be bought, from its issue time (sendTime). */
    static final long VALID_MILLIS = 3L * 24 * 3600 * 1000;

    static final Map<String, JSONObject> doctors = new LinkedHashMap<>();
    static final Map<String, JSONObject> templates = new LinkedHashMap<>();
    /** batchCode → batch {batchCode, customerId, doctorId, packs:[{packId, packName, unfold, codes}]} */
    static final Map<String, JSONObject> batches = new LinkedHashMap<>();
    static final Map<String, JSONObject> snapshots = new LinkedHashMap<>();
    /** prescription id → prescription */
    static final Map<String, JSONObject> prescriptions = new LinkedHashMap<>();
    /** sendActSn → coupon; "receivedBy" lists the customers who took it */
    static final Map<String, JSONObject> coupons = new LinkedHashMap<>();
    /** prescriptionCode → order {ordersCode, orderType} */
    static final Map<String, JSONObject> orders = new LinkedHashMap<>();
    static final AtomicInteger seq = new AtomicInteger(1000);

    public static synchronized void register() {
        seed();
        route("POST /prescription/rx/appScanAppQrcode", Prescriptions::scanDoctorCode);
        route("POST /prescription/rx/appScanWeixinQrcode", Prescriptions::scanPrescriptionCode);
        route("GET /prescription/api/prescription/batchPackRecord", req -> batchPackRecord(req));
        route("GET /prescription/api/template/snapshot/batchPackRecord", req -> batchPackRecord(req));
        route("GET /prescription/api/prescription/packRecord", req -> packRecord(req));
        route("GET /prescription/api/template/snapshot/packRecord", req -> packRecord(req));
        route("POST /search/doctor/doctorBaseDetail", req -> {
            JSONObject doctor = doctors.get(req.param("doctorId"));
            return doctor == null ? fail(NOT_FOUND, "医生不存在") : ok(doctor);
        });
        route("GET /prescription/api/template/snapshot/patientDetail", req -> {
            JSONObject snapshot = snapshots.get(req.param("snapshotCode"));
            return snapshot == null ? fail(NOT_FOUND, "处方不存在") : ok(snapshot);
        });
        route("POST /prescription/api/template/snapshot/applyForPrescription", Prescriptions::apply);
        route("GET /prescription/api/prescription/v1/snapshot2prescription", req -> {
            JSONObject snapshot = snapshots.get(req.param("snapshotCode"));
            if (snapshot == null || snapshot.getString("prescriptionId") == null) {
                return fail(NOT_FOUND, "处方尚未开具");
            }
            return ok(priced(prescriptions.get(snapshot.getString("prescriptionId"))));
        });
        route("GET /prescription/api/prescription/v1/detailAndStatus2", req -> {
            JSONObject rx = find(req.param("prescriptionId"), req.param("prescriptionCode"));
            return rx == null ? fail(NOT_FOUND, "处方不存在") : ok(priced(rx));
        });
        route("GET /prescription/api/prescription/v1/getPreActByCode", req -> {
            JSONObject rx = find(null, req.param("prescriptionCode"));
            if (rx == null) {
                return fail(NOT_FOUND, "处方不存在");
            }
            JSONObject act = new JSONObject();
            act.put("idCardLimit", rx.getBooleanValue("idCardLimit"));
            return ok(act);
        });
        route("POST /promotion/couponUser/calculateCoupon", Prescriptions::calculateCoupon);
        route("POST /promotion/couponUser/couponList", Prescriptions::couponList);
        route("GET /promotion/couponUser/receive", Prescriptions::receive);
        route("POST /prescription/api/customer/prescription/updatePrescriptionInfo", Prescriptions::update);
        route("POST /prescription/api/customer/prescription/updatePrescriptionPatientInfo", req -> {
            JSONObject rx = find(req.param("prescriptionId"), null);
            if (rx == null) {
                return fail(NOT_FOUND, "处方不存在");
            }
            rx.put("customerName", req.param("patientName"));
            rx.put("archiveId", req.param("archiveId"));
            rx.put("ageStr", req.param("ageStr"));
            rx.put("sex", parseInt(req.param("sex"), 0));
            return ok(rx);
        });
        route("POST /prescription/patientRx/record", Prescriptions::record);
        route("POST /stub/doctor/issue", Prescriptions::issue);
        route("POST /stub/doctor/prescribe", req -> {
            JSONObject rx = prescribe(req.param("doctorId"), req.param("patientId"), req.param("templateId"),
                    parseInt(req.param("prescriptionType"), 1));
            // the doctor may require the buyer's ID card to be checked before the order
            rx.put("idCardLimit", "true".equals(req.param("idCardLimit")));
            return ok(rx);
        });
        route("POST /stub/doctor/order", req -> {
            JSONObject rx = find(req.param("prescriptionId"), null);
            if (rx == null) {
                return fail(NOT_FOUND, "处方不存在");
            }
            JSONObject order = new JSONObject();
            order.put("ordersCode", "O" + seq.incrementAndGet());
            order.put("orderType", "waitDelivery");
            orders.put(rx.getString("prescriptionCode"), order);
            rx.put("orderFlag", 1);
            rx.put("prescriptionStatus", 11);
            return ok(order);
        });
    }

    private static void seed() {
        doctors.clear();
        templates.clear();
        JSONObject doctor = new JSONObject();
        doctor.put("doctorId", "D1001");
        doctor.put("realName", "王明");
        doctor.put("departmentName", "心内科");
        doctor.put("doctorTitle", "主任医师");
        doctor.put("hospitalName", "第一人民医院");
        doctors.put("D1001", doctor);
        templates.put("T1", template("T1", "降压方案", "高血压", Arrays.asList("高血压"), "9900",
                drug("P100", "硝苯地平缓释片", "1250", 2, 1, 5, "盒", "10mg*30片", "口服，一次1片，一日1次"),
                drug("P200", "阿司匹林肠溶片", "300", 1, 1, 3, "盒", "100mg*30片", "口服，一次1片，一日1次")));
        templates.put("T2", template("T2", "调脂方案", null, Arrays.asList("高脂血症", "动脉粥样硬化"), "0",
                drug("P300", "阿托伐他汀钙片", "2500", 1, 1, 4, "盒", "20mg*7片", "口服，一次1片，一日1次")
                        .fluentPut("needPaper", "1")));
        coupons.clear();
        JSONObject coupon = new JSONObject();
        coupon.put("sendActSn", "ACT-P100");
        coupon.put("productId", "P100");
        coupon.put("couponName", "降压药补贴券");
        coupon.put("couponValue", "500");
        coupon.put("couponMoneyMin", "2000");
        coupon.put("couponDesc", "满20元减5元");
        coupon.put("couponType", 1);
        coupon.put("limitType", 1);
        coupon.put("couponStartTime", System.currentTimeMillis());
        coupon.put("couponEndTime", System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        coupon.put("receivedBy", new JSONArray());
        coupons.put("ACT-P100", coupon);
    }

    private static JSONObject template(String id, String name, String diagnosis, List<String> diagnosisList,
                                       String postage, JSONObject... drugs) {
        JSONObject t = new JSONObject();
        t.put("templateId", id);
        t.put("packName", name);
        t.put("diagnosis", diagnosis != null ? diagnosis : diagnosisList.get(0));
        t.put("diagnosisList", diagnosisList);
        t.put("postagePriceLimit", postage);
        t.put("drugList", Arrays.asList(drugs));
        return t;
    }

    private static JSONObject drug(String id, String name, String price, int amount, int min, int max, String unit,
                                   String packing, String usage) {
        JSONObject d = new JSONObject();
        d.put("productId", id);
        d.put("productName", name);
        d.put("ourPrice", price);
        d.put("amount", amount);
        d.put("minAmount", String.valueOf(min));
        d.put("maxAmount", String.valueOf(max));
        d.put("unit", unit);
        d.put("packing", packing);
        d.put("desInfo", usage);
        // "1": sold only against a paper prescription
        d.put("needPaper", "0");
        return d;
    }

    private static JSONArray copyDrugs(JSONObject template) {
        return JSON.parseArray(template.getJSONArray("drugList").toJSONString());
    }

    /** A doctor's code scanned by a customer: a batch of the doctor's suggestions (snapshots) for that customer. */
    private static ApiServer.Reply scanDoctorCode(ApiServer.Req req) {
        String customerId = req.param("customerId");
        String doctorId = req.param("doctorId");
        if (customerId == null || customerId.isEmpty()) {
            return fail(BAD_INPUT, "请先登录");
        }
        JSONObject doctor = doctors.get(doctorId);
        if (doctor == null) {
            return fail(NOT_FOUND, "无效的医生二维码");
        }
        synchronized (Prescriptions.class) {
            for (JSONObject batch : batches.values()) {
                if (customerId.equals(batch.getString("customerId")) && doctorId.equals(batch.getString("doctorId"))) {
                    return ok(qrcodeInfo(batch));
                }
            }
            JSONObject batch = new JSONObject();
            String batchCode = "TB" + seq.incrementAndGet();
            batch.put("batchCode", batchCode);
            batch.put("customerId", customerId);
            batch.put("doctorId", doctorId);
            JSONArray packs = new JSONArray();
            int rank = 1;
            for (JSONObject template : templates.values()) {
                JSONObject snapshot = snapshot(template, doctor, customerId, req.param("customerName"), batchCode);
                JSONObject pack = new JSONObject();
                pack.put("packId", "K" + seq.incrementAndGet());
                pack.put("packName", template.getString("packName"));
                // the first pack is shown unfolded, the others behind "查看详情"
                pack.put("unfold", rank == 1 ? "1" : "0");
                pack.put("rank", String.valueOf(rank++));
                pack.put("codes", Arrays.asList(snapshot.getString("snapshotCode")));
                packs.add(pack);
            }
            batch.put("packs", packs);
            batches.put(batchCode, batch);
            return ok(qrcodeInfo(batch));
        }
    }

    private static JSONObject qrcodeInfo(JSONObject batch) {
        JSONObject info = new JSONObject();
        info.put("batchCode", batch.getString("batchCode"));
        info.put("doctorId", batch.getString("doctorId"));
        return info;
    }

    private static JSONObject snapshot(JSONObject template, JSONObject doctor, String customerId, String customerName,
                                       String batchCode) {
        JSONObject s = new JSONObject();
        String code = "S" + seq.incrementAndGet();
        s.put("snapshotCode", code);
        s.put("prescriptionCode", code);
        s.put("batchCode", batchCode);
        s.put("snapshotStatus", 1);
        s.put("snapshotTip", "医生为您推荐的用药方案，申请后由医生开具处方");
        s.put("doctorId", doctor.getString("doctorId"));
        s.put("doctorName", doctor.getString("realName"));
        s.put("deptName", doctor.getString("departmentName"));
        s.put("customerId", customerId);
        s.put("customerName", customerName);
        s.put("diagnosis", template.getString("diagnosis"));
        s.put("diagnosisList", template.getJSONArray("diagnosisList"));
        s.put("drugList", copyDrugs(template));
        s.put("postagePriceLimit", template.getString("postagePriceLimit"));
        s.put("prescriptionType", 2);
        s.put("rxStatus", 1);
        s.put("drugAmountEditable", "1");
        s.put("templateId", template.getString("templateId"));
        snapshots.put(code, priced(s));
        return s;
    }

    /** A prescription code scanned (a WeChat prescription QR): the prescription it stands for. */
    private static ApiServer.Reply scanPrescriptionCode(ApiServer.Req req) {
        String code = req.param("qrcodeStr");
        JSONObject rx = find(null, code);
        JSONObject pack = new JSONObject();
        if (rx == null) {
            pack.put("packResponseCode", NOT_FOUND);
            pack.put("packMsg", "无效的处方二维码");
            pack.put("isPushPrescription", "0");
            return ok(pack);
        }
        JSONObject data = new JSONObject();
        data.put("id", rx.getString("id"));
        data.put("prescriptionCode", rx.getString("prescriptionCode"));
        data.put("prescriptionStatus", rx.getString("prescriptionStatus"));
        pack.put("doctorId", rx.getString("doctorId"));
        pack.put("isPushPrescription", "1");
        pack.put("prescriptionData", data);
        return ok(pack);
    }

    private static ApiServer.Reply batchPackRecord(ApiServer.Req req) {
        JSONObject batch = batches.get(req.param("batchCode"));
        if (batch == null) {
            return fail(NOT_FOUND, "无效的批次");
        }
        if (!batch.getString("customerId").equals(req.param("patientId"))) {
            return fail(BAD_INPUT, "非本人的用药建议");
        }
        JSONArray out = new JSONArray();
        for (Object p : batch.getJSONArray("packs")) {
            out.add(packView(batch, (JSONObject) p));
        }
        return ok(out);
    }

    private static ApiServer.Reply packRecord(ApiServer.Req req) {
        JSONObject batch = batches.get(req.param("batchCode"));
        if (batch == null || !batch.getString("customerId").equals(req.param("patientId"))) {
            return fail(NOT_FOUND, "无效的批次");
        }
        for (Object p : batch.getJSONArray("packs")) {
            if (((JSONObject) p).getString("packId").equals(req.param("packId"))) {
                return ok(packView(batch, (JSONObject) p));
            }
        }
        return fail(NOT_FOUND, "方案不存在");
    }

    /** A pack as MutUseMedicinalBean: its snapshots (or prescriptions) as rows for the list. */
    private static JSONObject packView(JSONObject batch, JSONObject pack) {
        JSONObject view = new JSONObject();
        view.put("id", pack.getString("packId"));
        view.put("batchCode", batch.getString("batchCode"));
        view.put("rank", pack.getString("rank"));
        view.put("packId", pack.getString("packId"));
        view.put("packName", pack.getString("packName"));
        view.put("unfold", pack.getString("unfold"));
        view.put("singlePack", "0");
        JSONArray rows = new JSONArray();
        for (Object c : pack.getJSONArray("codes")) {
            JSONObject s = snapshots.get(String.valueOf(c));
            JSONObject row = new JSONObject();
            JSONObject rx = s.getString("prescriptionId") == null ? null : prescriptions.get(s.getString("prescriptionId"));
            row.put("id", rx != null ? rx.getString("id") : "");
            row.put("batchCode", batch.getString("batchCode"));
            row.put("diagnose", s.getString("diagnosis"));
            row.put("doctorName", s.getString("doctorName"));
            row.put("doctorId", s.getString("doctorId"));
            row.put("shareCode", s.getString("snapshotCode"));
            row.put("prescriptionCodeNew", rx != null ? rx.getString("prescriptionCode") : "");
            // "1": still a snapshot to apply for; once issued the row opens the prescription
            row.put("branchPrescriptionType", rx != null ? "2" : "1");
            JSONArray uses = new JSONArray();
            for (Object d : s.getJSONArray("drugList")) {
                JSONObject use = new JSONObject();
                use.put("productName", ((JSONObject) d).getString("productName"));
                use.put("description", ((JSONObject) d).getString("desInfo"));
                uses.add(use);
            }
            row.put("useInfoList", uses);
            rows.add(row);
        }
        view.put("snapshotList", rows);
        view.put("prescriptionList", new JSONArray());
        return view;
    }

    private static ApiServer.Reply apply(ApiServer.Req req) {
        JSONObject body = req.json;
        synchronized (Prescriptions.class) {
            JSONObject snapshot = snapshots.get(body.getString("snapshotCode"));
            if (snapshot == null) {
                return fail(NOT_FOUND, "处方不存在");
            }
            if (snapshot.getIntValue("snapshotStatus") != 1) {
                return fail(BAD_INPUT, "该处方已申请");
            }
            if (isEmpty(body.getString("patientId")) || isEmpty(body.getString("name"))) {
                return fail(BAD_INPUT, "请选择就诊人");
            }
            String msg = body.getString("msg");
            if (msg != null && msg.length() > 200) {
                return fail(BAD_INPUT, "留言不能超过200字");
            }
            snapshot.put("snapshotStatus", 2);
            snapshot.put("snapshotTip", "已提交申请，请等待医生开具处方");
            snapshot.put("applyMsg", msg);
            snapshot.put("archiveId", body.getString("patientId"));
            snapshot.put("patientName", body.getString("name"));
            snapshot.put("patientAge", body.getString("ageView"));
            snapshot.put("patientSex", parseInt(body.getString("sex"), 0));
            if (!isEmpty(body.getString("diagnosis"))) {
                snapshot.put("diagnosis", body.getString("diagnosis"));
            }
            JSONArray drugs = body.getJSONArray("drugList");
            if (drugs != null) {
                String error = applyAmounts(snapshot, drugs);
                if (error != null) {
                    return fail(BAD_INPUT, error);
                }
            }
            return ok(priced(snapshot));
        }
    }

    /** The doctor issues the prescription applied for: the snapshot turns to status 3. */
    private static ApiServer.Reply issue(ApiServer.Req req) {
        synchronized (Prescriptions.class) {
            JSONObject snapshot = snapshots.get(req.param("snapshotCode"));
            if (snapshot == null || snapshot.getIntValue("snapshotStatus") != 2) {
                return fail(BAD_INPUT, "没有待开具的申请");
            }
            JSONObject rx = prescribe(snapshot.getString("doctorId"), snapshot.getString("customerId"),
                    snapshot.getString("templateId"), 2);
            rx.put("customerName", snapshot.getString("patientName"));
            rx.put("ageStr", snapshot.getString("patientAge"));
            rx.put("sex", snapshot.getIntValue("patientSex"));
            rx.put("archiveId", snapshot.getString("archiveId"));
            rx.put("drugList", JSON.parseArray(snapshot.getJSONArray("drugList").toJSONString()));
            rx.put("diagnosis", snapshot.getString("diagnosis"));
            rx.put("sourceCode", snapshot.getString("snapshotCode"));
            snapshot.put("snapshotStatus", 3);
            snapshot.put("prescriptionId", rx.getString("id"));
            snapshot.put("prescriptionCode", rx.getString("prescriptionCode"));
            return ok(priced(rx));
        }
    }

    /** A prescription of the doctor for the patient after a template; type 1 compliant, 2 not. */
    static synchronized JSONObject prescribe(String doctorId, String patientId, String templateId, int type) {
        JSONObject doctor = doctors.get(doctorId == null ? "D1001" : doctorId);
        JSONObject template = templates.get(templateId == null ? "T1" : templateId);
        JSONObject rx = new JSONObject();
        int n = seq.incrementAndGet();
        rx.put("id", "RX" + n);
        rx.put("prescriptionCode", "C" + n);
        rx.put("newPrescriptionCode", "C" + n);
        rx.put("sourceCode", "C" + n);
        rx.put("customerId", patientId);
        rx.put("doctorId", doctor.getString("doctorId"));
        rx.put("doctorName", doctor.getString("realName"));
        rx.put("headImg", doctor.getString("headImg"));
        rx.put("deptName", doctor.getString("departmentName"));
        rx.put("auditedDoctorName", "李审方");
        rx.put("diagnosis", template.getString("diagnosis"));
        rx.put("diagnosisList", template.getJSONArray("diagnosisList"));
        rx.put("drugList", copyDrugs(template));
        rx.put("postagePriceLimit", template.getString("postagePriceLimit"));
        rx.put("prescriptionType", type);
        rx.put("prescriptionStatus", 1);
        rx.put("status", "1");
        rx.put("rxStatus", 1);
        rx.put("rxDrug", "1");
        rx.put("smiFlag", 0);
        rx.put("orderFlag", 0);
        rx.put("drugAmountEditable", "1");
        rx.put("sendTime", String.valueOf(System.currentTimeMillis()));
        rx.put("title", "处方已开具，请及时购买");
        rx.put("showTitle", "电子处方笺");
        prescriptions.put(rx.getString("id"), rx);
        return priced(rx);
    }

    /** A prescription by id (or the code of the snapshot it was issued from), else by code. */
    static JSONObject find(String id, String code) {
        if (!isEmpty(id) && prescriptions.containsKey(id)) {
            return prescriptions.get(id);
        }
        if (!isEmpty(id) && snapshots.containsKey(id) && snapshots.get(id).getString("prescriptionId") != null) {
            return prescriptions.get(snapshots.get(id).getString("prescriptionId"));
        }
        if (!isEmpty(code)) {
            for (JSONObject rx : prescriptions.values()) {
                if (code.equals(rx.getString("prescriptionCode"))) {
                    return rx;
                }
            }
        }
        return null;
    }

    /**
     * The price follows the amounts: sum of ourPrice × amount (prices in cents, as the app reads them);
     * an issued prescription's time left to buy it (lastSecond) follows its issue time.
     */
    private static JSONObject priced(JSONObject rx) {
        if (rx.containsKey("sendTime")) {
            long left = rx.getLongValue("sendTime") + VALID_MILLIS - System.currentTimeMillis();
            rx.put("lastSecond", Math.max(0, left / 1000));
        }
        BigDecimal sum = new BigDecimal("0.00");
        for (Object d : rx.getJSONArray("drugList")) {
            JSONObject drug = (JSONObject) d;
            sum = sum.add(new BigDecimal(drug.getString("ourPrice")).multiply(new BigDecimal(drug.getIntValue("amount"))));
        }
        rx.put("price", sum.setScale(0, java.math.RoundingMode.HALF_UP).toPlainString());
        return rx;
    }

    /** Sets the amounts of the given drugs, refusing one outside its min and max. */
    private static String applyAmounts(JSONObject rx, JSONArray amounts) {
        for (Object a : amounts) {
            JSONObject given = (JSONObject) a;
            for (Object d : rx.getJSONArray("drugList")) {
                JSONObject drug = (JSONObject) d;
                if (drug.getString("productId").equals(given.getString("productId"))) {
                    int amount = given.getIntValue("amount");
                    if (amount < drug.getIntValue("minAmount") || amount > drug.getIntValue("maxAmount")) {
                        return drug.getString("productName") + "的数量超出医生允许的范围";
                    }
                }
            }
        }
        for (Object a : amounts) {
            JSONObject given = (JSONObject) a;
            for (Object d : rx.getJSONArray("drugList")) {
                JSONObject drug = (JSONObject) d;
                if (drug.getString("productId").equals(given.getString("productId"))) {
                    drug.put("amount", given.getIntValue("amount"));
                }
            }
        }
        priced(rx);
        return null;
    }

    private static ApiServer.Reply update(ApiServer.Req req) {
        JSONObject body = req.json;
        synchronized (Prescriptions.class) {
            JSONObject rx = find(body.getString("prescriptionId"), body.getString("prescriptionId"));
            if (rx == null) {
                return fail(NOT_FOUND, "处方不存在");
            }
            if (isEmpty(body.getString("archiveId")) && rx.getIntValue("prescriptionType") != 1) {
                return fail(BAD_INPUT, "请选择就诊人");
            }
            JSONArray drugs = body.getJSONArray("drugList");
            if (drugs != null) {
                String error = applyAmounts(rx, drugs);
                if (error != null) {
                    return fail(BAD_INPUT, error);
                }
            }
            if (!isEmpty(body.getString("diagnosis"))) {
                rx.put("diagnosis", body.getString("diagnosis"));
            }
            if (!isEmpty(body.getString("archiveId"))) {
                rx.put("archiveId", body.getString("archiveId"));
                rx.put("customerName", body.getString("customerName"));
                rx.put("ageStr", body.getString("ageStr"));
                rx.put("sex", parseInt(body.getString("sex"), 0));
            }
            return ok(priced(rx));
        }
    }

    /** The total of the given amounts (or the prescription's own) and the subsidy of an unreceived coupon. */
    private static ApiServer.Reply calculateCoupon(ApiServer.Req req) {
        JSONObject body = req.json;
        JSONObject rx = find(body.getString("prescriptionId"), null);
        if (rx == null) {
            return fail(NOT_FOUND, "处方不存在");
        }
        JSONArray given = body.getJSONArray("productList");
        BigDecimal total = new BigDecimal("0.00");
        List<String> productIds = new ArrayList<>();
        for (Object d : rx.getJSONArray("drugList")) {
            JSONObject drug = (JSONObject) d;
            int amount = drug.getIntValue("amount");
            if (given != null) {
                for (Object g : given) {
                    if (drug.getString("productId").equals(((JSONObject) g).getString("productId"))) {
                        amount = parseInt(((JSONObject) g).getString("amount"), amount);
                    }
                }
            }
            if (amount > 0) {
                productIds.add(drug.getString("productId"));
            }
            total = total.add(new BigDecimal(drug.getString("ourPrice")).multiply(new BigDecimal(amount)));
        }
        JSONObject result = new JSONObject();
        result.put("totalProductPrice", total.setScale(0, java.math.RoundingMode.HALF_UP).toPlainString());
        JSONObject offered = null;
        for (JSONObject coupon : coupons.values()) {
            if (productIds.contains(coupon.getString("productId"))
                    && !coupon.getJSONArray("receivedBy").contains(rx.getString("customerId"))) {
                offered = coupon;
            }
        }
        result.put("couponEntrance", offered != null);
        if (offered != null) {
            result.put("sendActSn", offered.getString("sendActSn"));
            result.put("subsidyPrice", offered.getString("couponValue"));
        }
        return ok(result);
    }

    /** The coupons offered for the given drugs; one the customer has received is left out. */
    private static ApiServer.Reply couponList(ApiServer.Req req) {
        String customer = customerOf(req);
        JSONArray given = req.json.getJSONArray("productList");
        JSONArray out = new JSONArray();
        for (JSONObject coupon : coupons.values()) {
            boolean forDrug = given == null;
            if (given != null) {
                for (Object g : given) {
                    forDrug |= coupon.getString("productId").equals(((JSONObject) g).getString("productId"));
                }
            }
            if (forDrug && !coupon.getJSONArray("receivedBy").contains(customer)) {
                JSONObject view = (JSONObject) coupon.clone();
                view.remove("receivedBy");
                view.put("receivable", true);
                out.add(view);
            }
        }
        return ok(out);
    }

    private static ApiServer.Reply receive(ApiServer.Req req) {
        JSONObject coupon = coupons.get(req.param("sendActSn"));
        if (coupon == null) {
            return fail(NOT_FOUND, "优惠券不存在");
        }
        String customer = customerOf(req);
        if (coupon.getJSONArray("receivedBy").contains(customer)) {
            return fail(BAD_INPUT, "您已领取过该优惠券");
        }
        coupon.getJSONArray("receivedBy").add(customer);
        // the subsidy is the user's coupon from now on (the coupon lists and the order page offer it)
        Coupons.grant(customer, coupon.getString("sendActSn"), coupon.getString("couponName"),
                coupon.getIntValue("couponValue"), coupon.getIntValue("couponMoneyMin"));
        return ok(null);
    }

    /** The customer of a coupon call: the signed-in account of the request's token. */
    private static String customerOf(ApiServer.Req req) {
        Accounts.Account account = Accounts.authorized(req);
        return account == null ? "anonymous" : account.id;
    }

    /** The patient's recommended prescriptions, newest first, page by page. */
    private static ApiServer.Reply record(ApiServer.Req req) {
        String patientId = req.param("patientId");
        int page = parseInt(req.param("page"), 1);
        int limit = parseInt(req.param("limit"), 10);
        if (isEmpty(patientId) || page < 1 || limit < 1) {
            return fail(BAD_INPUT, "参数错误");
        }
        String doctorId = req.param("doctorId");
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject rx : prescriptions.values()) {
            if (patientId.equals(rx.getString("customerId")) && (isEmpty(doctorId) || doctorId.equals(rx.getString("doctorId")))) {
                mine.add(0, rx);
            }
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * limit; i < Math.min(mine.size(), page * limit); i++) {
            JSONObject rx = mine.get(i);
            JSONObject item = new JSONObject();
            for (String key : Arrays.asList("id", "headImg", "doctorName", "smiFlag", "rxDrug", "status",
                    "newPrescriptionCode", "sourceCode")) {
                item.put(key, rx.get(key));
            }
            item.put("sendTime", Long.parseLong(rx.getString("sendTime")));
            item.put("prescriptionClass", String.valueOf(rx.getIntValue("prescriptionType")));
            item.put("prescriptionStatus", String.valueOf(rx.getIntValue("prescriptionStatus")));
            JSONArray drugs = new JSONArray();
            for (Object d : rx.getJSONArray("drugList")) {
                JSONObject drug = new JSONObject();
                drug.put("productName", ((JSONObject) d).getString("productName"));
                drug.put("packing", ((JSONObject) d).getString("packing"));
                drugs.add(drug);
            }
            item.put("drugList", drugs);
            list.add(item);
        }
        JSONObject result = new JSONObject();
        result.put("total", mine.size());
        result.put("list", list);
        return ok(result);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
