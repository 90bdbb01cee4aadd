/*
 * Stub routes of the records area: patient records (archives/*), the dictionary (sys/listDict),
 * health information (medicalHistoryAssist/*), electronic medical records (medicalHistory/*),
 * sending a record's PDF (send/transPdf: only recorded, there is no mail server), a prescription's
 * drugs (medicalDrugList) and the ID-card verification of a visiting person (addCrestorIdCard).
 * State is in memory, per logged-in user (Accounts tells the user by the request's access token).
 */
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.ok;
import static apiserver.ApiServer.raw;
import static apiserver.ApiServer.route;

public class Records {

    /** How many patient records one user may keep; one more is refused with LIMIT_CODE. */
    public static final int MAX_RECORDS = 10;
    public static final int LIMIT_CODE = 20010003;
    public static final int NO_DEFAULT_CODE = 20415;
    public static final int BAD_INPUT_CODE = 20010001;
    public static final int NOT_FOUND_CODE = 20010002;


    private static final AtomicLong ids = new AtomicLong(1000);
    /** user key → record id → record, in creation order. */
    static final Map<String, Map<String, JSONObject>> records = new LinkedHashMap<>();
    /** archive id → its electronic medical records, newest first. */
    static final Map<String, List<JSONObject>> medicalHistories = new LinkedHashMap<>();
    /** ask id → health information of that inquiry. */
    static final Map<String, JSONObject> assists = new LinkedHashMap<>();
    /** Every send/transPdf request kept: bizCode, email, user. */
    public static final List<JSONObject> sentPdfs = Collections.synchronizedList(new ArrayList<>());
    /** Every verified visiting person: idCard, prescriptionCode, realName. */
    public static final List<JSONObject> verifiedIdCards = Collections.synchronizedList(new ArrayList<>());

    static final Map<String, String[][]> DICT = new LinkedHashMap<>();

    static {
        DICT.put("relation", new String[][]{{"本人", "self"}, {"父母", "parent"}, {"配偶", "spouse"},
                {"子女", "child"}, {"其他", "other"}});
        DICT.put("lifeStyle", new String[][]{{"无", "ls0"}, {"作息规律", "ls1"}, {"经常熬夜", "ls2"},
                {"久坐少动", "ls3"}, {"饮食不规律", "ls4"}});
        DICT.put("marriageState", new String[][]{{"未婚", "ms1"}, {"已婚", "ms2"}, {"离异", "ms3"}, {"丧偶", "ms4"}});
        DICT.put("birthState", new String[][]{{"未育", "bs1"}, {"已育", "bs2"}});
        DICT.put("previousHistory", new String[][]{{"无", "ph0"}, {"高血压", "ph1"}, {"糖尿病", "ph2"},
                {"冠心病", "ph3"}, {"哮喘", "ph4"}});
        DICT.put("operateInjure", new String[][]{{"无", "oi0"}, {"阑尾切除", "oi1"}, {"骨折", "oi2"}});
        DICT.put("familyDisHis", new String[][]{{"无", "fd0"}, {"高血压", "fd1"}, {"糖尿病", "fd2"}, {"肿瘤", "fd3"}});
        DICT.put("drugAllergy", new String[][]{{"无", "da0"}, {"青霉素", "da1"}, {"头孢类", "da2"}, {"磺胺类", "da3"}});
        DICT.put("foodAllergy", new String[][]{{"无", "fa0"}, {"海鲜", "fa1"}, {"花生", "fa2"}, {"牛奶", "fa3"}});
        DICT.put("drinkHistory", new String[][]{{"无", "dh0"}, {"偶尔饮酒", "dh1"}, {"经常饮酒", "dh2"}});
        DICT.put("smokeHistory", new String[][]{{"无", "sh0"}, {"偶尔吸烟", "sh1"}, {"经常吸烟", "sh2"}});
    }

    /** Item fields: labels key, dictionary, comment key (or null), view key. */
    static final String[][] ITEMS = {
            {"lifeHabitLabels", "lifeStyle", "lifeHabitComment", "lifeHabitView"},
            {"previousHistoryLabels", "previousHistory", "previousHistoryCommons", "previousHistoryView"},
            {"operateInjureLabels", "operateInjure", "operateInjureComment", "operateInjureView"},
            {"familyDisHisLabels", "familyDisHis", "familyDisHisComment", "familyDisHisView"},
            {"drugAllergyLabels", "drugAllergy", "drugAllergyComments", "drugAllergyView"},
            {"foodAllergyLabels", "foodAllergy", "foodAllergyComments", "foodAllergyView"},
            {"drinkHistoryLabels", "drinkHistory", null, "drinkHistoryView"},
            {"smokeHistoryLabels", "smokeHistory", null, "smokeHistoryView"},
    };

    /** The fields the app may write on a record (identity, then health information). */
    static final String[] WRITABLE = {"name", "idCard", "sex", "birthDate", "relation", "height", "weight",
            "marriageState", "birthState", "lifeHabitLabels", "lifeHabitComment", "previousHistoryLabels",
            "previousHistoryCommons", "operateInjureLabels", "operateInjureComment", "familyDisHisLabels",
            "familyDisHisComment", "drugAllergyLabels", "drugAllergyComments", "foodAllergyLabels",
            "foodAllergyComments", "drinkHistoryLabels", "smokeHistoryLabels"};

    public static void register() {
        route("GET /archives/listRecord", Records::listRecord);
        route("POST /archives/createRecord", Records::createRecord);
        route("POST /archives/updateRecordExt", Records::updateRecord);
        route("POST /archives/setDefaultRecord", Records::setDefault);
        route("GET /archives/getDefaultRecord", Records::getDefault);
        route("GET /archives/getRecordView", Records::getRecordView);
        route("POST /archives/deleteRecord", Records::deleteRecord);
        route("GET /sys/listDict", Records::listDict);
        route("GET /medicalHistoryAssist/historyAssistExtShow", Records::assistShow);
        route("POST /medicalHistoryAssist/updateMedicalHistoryAssist", Records::assistUpdate);
        route("GET /medicalHistory/listMedicalHistory", Records::listMedicalHistory);
        route("POST /medicalHistory/deleteMedicalHistory", Records::deleteMedicalHistory);
        route("GET /medicalHistory/getMedicalHistoryExtByCode", req -> historyDetail(req, "medicalHistoryCode", req.param("bizCode")));
        route("GET /medicalHistory/getMedicalHistoryExtByAsk", req -> historyDetail(req, "askId", req.param("askId")));
        route("POST /send/transPdf", Records::sendPdf);
        route("GET /prescription/api/prescription/v1/medicalDrugList", Records::medicalDrugList);
        route("POST /prescription/api/idCard/addCrestorIdCard", Records::verifyIdCard);
    }

    // ---- users ----

    /** The calling user's account id, from the access token the app sends; null when not logged in. */
    static String userKey(ApiServer.Req req) {
        Accounts.Account account = Accounts.authorized(req);
        return account == null ? null : account.id;
    }

    static final ApiServer.Reply NOT_LOGGED_IN = raw(401, fail(401, "请先登录").body);

    static synchronized Map<String, JSONObject> recordsOf(String user) {
        return records.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    /** The record with this id if it belongs to the user, else null. */
    static synchronized JSONObject owned(String user, String id) {
        return id == null ? null : recordsOf(user).get(id);
    }

    /** The archive with this id, whoever owns it (for the records kept under it). */
    static synchronized JSONObject anyRecord(String id) {
        for (Map<String, JSONObject> map : records.values()) {
            if (map.containsKey(id)) {
                return map.get(id);
            }
        }
        return null;
    }

    // ---- archives ----

    static synchronized ApiServer.Reply listRecord(ApiServer.Req req) {
        String user = userKey(req);
        if (user == null) {
            return NOT_LOGGED_IN;
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : recordsOf(user).values()) {
            if ("1".equals(r.getString("defaultFlag"))) {
                list.add(0, view(r));
            } else {
                list.add(view(r));
            }
        }
        int limit = intParam(req, "limit", 1000);
        int page = Math.max(1, intParam(req, "page", 1));
        return ok(pageOf(list, limit, page));
    }

    static synchronized ApiServer.Reply createRecord(ApiServer.Req req) {
        String user = userKey(req);
        if (user == null) {
            return NOT_LOGGED_IN;
        }
        JSONObject in = req.json;
        Map<String, JSONObject> mine = recordsOf(user);
        if (mine.size() >= MAX_RECORDS) {
            return fail(LIMIT_CODE, "就诊人数量已达上限");
        }
        JSONObject r = new JSONObject(true);
        copyWritable(in, r);
        String error = checkIdentity(r, true);
        if (error != null) {
            return fail(BAD_INPUT_CODE, error);
        }
        String id = String.valueOf(ids.incrementAndGet());
        r.put("id", id);
        r.put("userId", user);
        r.put("authenticationFlag", "0");
        r.put("createTime", System.currentTimeMillis());
        mine.put(id, r);
        // The first record is the default; a record sent as default takes it over.
        if (mine.size() == 1 || "1".equals(in.getString("defaultFlag"))) {
            makeDefault(mine, id);
        } else {
            r.put("defaultFlag", "0");
        }
        return ok(view(r));
    }

    static synchronized ApiServer.Reply updateRecord(ApiServer.Req req) {
        String user = userKey(req);
        if (user == null) {
            return NOT_LOGGED_IN;
        }
        JSONObject in = req.json;
        JSONObject r = owned(user, in.getString("id"));
        if (r == null) {
            return fail(NOT_FOUND_CODE, "档案不存在");
        }
        JSONObject changed = (JSONObject) r.clone();
        copyWritable(in, changed);
        if ("1".equals(r.getString("authenticationFlag"))
                && (!eq(changed.getString("name"), r.getString("name"))
                || !eq(changed.getString("idCard"), r.getString("idCard")))) {
            return fail(BAD_INPUT_CODE, "已认证的就诊人不可修改姓名和身份证号");
        }
        String error = checkIdentity(changed, false);
        if (error != null) {
            return fail(BAD_INPUT_CODE, error);
        }
        error = checkLabels(changed);
        if (error != null) {
            return fail(BAD_INPUT_CODE, error);
        }
        r.putAll(changed);
        String flag = in.getString("defaultFlag");
        if ("1".equals(flag)) {
            makeDefault(recordsOf(user), r.getString("id"));
        } else if ("0".equals(flag)) {
            r.put("defaultFlag", "0");
        }
        return ok(view(r));
    }

    static synchronized ApiServer.Reply setDefault(ApiServer.Req req) {
        String user = userKey(req);
        if (user == null) {
            return NOT_LOGGED_IN;
        }
        String id = req.param("id");
        if (owned(user, id) == null) {
            return fail(NOT_FOUND_CODE, "档案不存在");
        }
        makeDefault(recordsOf(user), id);
        return ok(null);
    }

    static synchronized ApiServer.Reply getDefault(ApiServer.Req req) {
        String user = userKey(req);
        if (user == null) {
            return NOT_LOGGED_IN;
        }
        for (JSONObject r : recordsOf(user).values()) {
            if ("1".equals(r.getString("defaultFlag"))) {
                return ok(view(r));
            }
        }
        return fail(NO_DEFAULT_CODE, "暂无默认档案");
    }

    static synchronized ApiServer.Reply getRecordView(ApiServer.Req req) {
        String user = userKey(req);
        if (user == null) {
            return NOT_LOGGED_IN;
        }
        JSONObject r = owned(user, req.param("archiveId"));
        return r == null ? fail(NOT_FOUND_CODE, "档案不存在") : ok(view(r));
    }

    static synchronized ApiServer.Reply deleteRecord(ApiServer.Req req) {
        String user = userKey(req);
        if (user == null) {
            return NOT_LOGGED_IN;
        }
        Map<String, JSONObject> mine = recordsOf(user);
        JSONObject r = mine.remove(req.param("id"));
        if (r == null) {
            return fail(NOT_FOUND_CODE, "档案不存在");
        }
        if ("1".equals(r.getString("defaultFlag")) && !mine.isEmpty()) {
            makeDefault(mine, mine.keySet().iterator().next());
        }
        return ok(null);
    }

    static void makeDefault(Map<String, JSONObject> mine, String id) {
        for (JSONObject r : mine.values()) {
            r.put("defaultFlag", id.equals(r.getString("id")) ? "1" : "0");
        }
    }

    static void copyWritable(JSONObject from, JSONObject to) {
        for (String key : WRITABLE) {
            if (from.containsKey(key) && from.get(key) != null) {
                to.put(key, from.get(key));
            }
        }
    }

    /** The checks the app's forms make, made again here: null when the identity is acceptable. */
    static String checkIdentity(JSONObject r, boolean creating) {
        String name = r.getString("name");
        if (name == null || name.trim().length() < 2) {
            return "请填写姓名";
        }
        String sex = r.getString("sex");
        if (!"1".equals(sex) && !"2".equals(sex)) {
            return "请选择性别";
        }
        if (r.getLong("birthDate") == null) {
            return "请选择出生日期";
        }
        if (creating && findDict("relation", r.getString("relation")) == null) {
            return "请选与用户关系";
        }
        if (r.containsKey("relation") && r.getString("relation") != null
                && findDict("relation", r.getString("relation")) == null) {
            return "请选与用户关系";
        }
        String idCard = r.getString("idCard");
        if (idCard != null && !idCard.isEmpty()) {
            if (!idCard.matches("\\d{15}|\\d{17}[0-9Xx]")) {
                return "身份证格式错误";
            }
            String birthday = idCardBirthday(idCard);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(r.getLong("birthDate"));
            String field = String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                    c.get(Calendar.DAY_OF_MONTH));
            if (!field.equals(birthday)) {
                return "出生日期与身份证不符，请确认！";
            }
        }
        return null;
    }

    /** Every label sent must be a code of its item's dictionary. */
    static String checkLabels(JSONObject r) {
        for (String[] item : ITEMS) {
            String labels = r.getString(item[0]);
            if (labels == null || labels.isEmpty()) {
                continue;
            }
            for (String code : labels.split(",")) {
                if (findDict(item[1], code) == null) {
                    return "未知的标签：" + code;
                }
            }
        }
        if (notIn("marriageState", r.getString("marriageState")) || notIn("birthState", r.getString("birthState"))) {
            return "未知的婚育情况";
        }
        String height = r.getString("height");
        if (height != null && !height.isEmpty() && !inRange(height, 50, 210)) {
            return "身高超出范围";
        }
        String weight = r.getString("weight");
        if (weight != null && !weight.isEmpty() && !inRange(weight, 1, 200)) {
            return "体重超出范围";
        }
        return null;
    }

    static boolean notIn(String dict, String code) {
        return code != null && !code.isEmpty() && findDict(dict, code) == null;
    }

    static boolean inRange(String value, int min, int max) {
        try {
            int v = Integer.parseInt(value.trim());
            return v >= min && v <= max;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static String idCardBirthday(String idCard) {
        if (idCard.length() == 15) {
            return "19" + idCard.substring(6, 8) + "-" + idCard.substring(8, 10) + "-" + idCard.substring(10, 12);
        }
        return idCard.substring(6, 10) + "-" + idCard.substring(10, 12) + "-" + idCard.substring(12, 14);
    }

    /** A record as the app reads it: the stored fields plus the server's display texts. */
    static JSONObject view(JSONObject r) {
        JSONObject v = (JSONObject) r.clone();
        Long birth = r.getLong("birthDate");
        if (birth != null) {
            Calendar b = Calendar.getInstance();
            b.setTimeInMillis(birth);
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            v.put("age", Math.max(age, 0));
            v.put("ageView", Math.max(age, 0) + "岁");
        }
        String relation = findDict("relation", r.getString("relation"));
        v.put("relationView", relation);
        if (relation != null) {
            JSONObject tag = new JSONObject(true);
            tag.put("bizName", relation);
            tag.put("bizCode", r.getString("relation"));
            v.put("relationShip", tag);
        }
        v.put("editEnable", !"1".equals(r.getString("authenticationFlag")));
        v.put("archiveId", r.getString("id"));
        for (String[] item : ITEMS) {
            v.put(item[3], join(names(item[1], r.getString(item[0])), item[2] == null ? null : r.getString(item[2])));
        }
        v.put("marriageView", join(names("marriageState", r.getString("marriageState")),
                names("birthState", r.getString("birthState"))));
        return v;
    }

    static String names(String dict, String codes) {
        if (codes == null || codes.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String code : codes.split(",")) {
            String name = findDict(dict, code);
            if (name != null) {
                sb.append(sb.length() > 0 ? "," : "").append(name);
            }
        }
        return sb.toString();
    }

    static String join(String a, String b) {
        if (a == null || a.isEmpty()) {
            return b == null ? "" : b;
        }
        return b == null || b.isEmpty() ? a : a + "," + b;
    }

    static String findDict(String type, String code) {
        String[][] entries = DICT.get(type);
        if (entries == null || code == null) {
            return null;
        }
        for (String[] e : entries) {
            if (e[1].equals(code)) {
                return e[0];
            }
        }
        return null;
    }

    static ApiServer.Reply listDict(ApiServer.Req req) {
        String[][] entries = DICT.get(req.param("bizType"));
        if (entries == null) {
            return fail(BAD_INPUT_CODE, "未知的字典类型");
        }
        JSONArray list = new JSONArray();
        for (String[] e : entries) {
            JSONObject tag = new JSONObject(true);
            tag.put("bizName", e[0]);
            tag.put("bizCode", e[1]);
            list.add(tag);
        }
        return ok(list);
    }

    // ---- health information of an inquiry ----

    static synchronized ApiServer.Reply assistShow(ApiServer.Req req) {
        JSONObject a = assists.get(req.param("askId"));
        if (a == null) {
            return fail(NOT_FOUND_CODE, "问诊不存在");
        }
        JSONObject v = view(a);
        v.put("archiveId", a.getString("archiveId"));
        return ok(v);
    }

    static synchronized ApiServer.Reply assistUpdate(ApiServer.Req req) {
        JSONObject in = req.json;
        JSONObject target = null;
        for (JSONObject a : assists.values()) {
            if (eq(a.getString("assistCode"), in.getString("assistCode"))) {
                target = a;
            }
        }
        if (target == null) {
            return fail(NOT_FOUND_CODE, "问诊不存在");
        }
        JSONObject changed = (JSONObject) target.clone();
        copyWritable(in, changed);
        String error = checkLabels(changed);
        if (error != null) {
            return fail(BAD_INPUT_CODE, error);
        }
        target.putAll(changed);
        return ok(null);
    }

    /** An inquiry's health information, as a doctor's side would open it (for tests and demos). */
    public static synchronized void addAssist(String askId, String archiveId, String assistCode) {
        JSONObject a = new JSONObject(true);
        a.put("askId", askId);
        a.put("archiveId", archiveId);
        a.put("assistCode", assistCode);
        assists.put(askId, a);
    }

    // ---- electronic medical records ----

    /**
     * Adds count electronic medical records (as written by doctors after inquiries) to an archive,
     * each with one prescription of two drugs; returns their codes, newest first.
     */
    public static synchronized List<String> addMedicalHistories(String archiveId, int count) {
        List<JSONObject> list = medicalHistories.computeIfAbsent(archiveId, k -> new ArrayList<>());
        JSONObject archive = anyRecord(archiveId);
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            long n = ids.incrementAndGet();
            JSONObject h = new JSONObject(true);
            h.put("id", "MR" + n);
            h.put("medicalHistoryCode", "MH" + n);
            h.put("askId", "ASK" + n);
            h.put("prescriptionCode", "RX" + n);
            h.put("createTime", System.currentTimeMillis() - i * 86_400_000L);
            h.put("doctorName", "王医生");
            h.put("doctorHospitalName", "第一人民医院");
            h.put("departmentName", "全科");
            h.put("chiefComplaint", "咳嗽三天");
            h.put("illnessHistory", "三天前受凉后咳嗽");
            h.put("previousHistory", "无");
            h.put("familyDisHis", "无");
            h.put("temperature", "36.8");
            h.put("heartRate", "80");
            h.put("diagnosis", "急性上呼吸道感染");
            h.put("treatmentOptions", "多饮水，按时服药");
            if (archive != null) {
                h.put("name", archive.getString("name"));
                h.put("sex", archive.getString("sex"));
                h.put("ageView", view(archive).getString("ageView"));
            }
            JSONArray drugs = new JSONArray();
            drugs.add(drug("阿莫西林胶囊", "0.25g*24粒", "1", "盒", "口服，一次2粒，一日3次"));
            drugs.add(drug("复方甘草片", "100片", "1", "瓶", "口服，一次3片，一日3次"));
            h.put("drugList", drugs);
            list.add(0, h);
            codes.add(0, h.getString("medicalHistoryCode"));
        }
        return codes;
    }

    static JSONObject drug(String name, String packing, String amount, String unit, String dosage) {
        JSONObject d = new JSONObject(true);
        d.put("productName", name);
        d.put("packing", packing);
        d.put("amount", amount);
        d.put("unit", unit);
        d.put("dosage", dosage);
        return d;
    }

    static synchronized ApiServer.Reply listMedicalHistory(ApiServer.Req req) {
        String user = userKey(req);
        if (user == null) {
            return NOT_LOGGED_IN;
        }
        String archiveId = req.param("archiveId");
        if (owned(user, archiveId) == null) {
            return fail(NOT_FOUND_CODE, "档案不存在");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject h : medicalHistories.getOrDefault(archiveId, Collections.emptyList())) {
            JSONObject row = new JSONObject(true);
            for (String key : new String[]{"doctorName", "doctorHospitalName", "departmentName", "createTime",
                    "chiefComplaint", "diagnosis", "medicalHistoryCode", "askId"}) {
                row.put(key, h.get(key));
            }
            rows.add(row);
        }
        int limit = intParam(req, "limit", 10);
        int page = intParam(req, "page", 1);
        if (limit < 1 || page < 1) {
            return fail(BAD_INPUT_CODE, "分页参数错误");
        }
        return ok(pageOf(rows, limit, page));
    }

    /** The history with this field value among the user's archives, or null. */
    static JSONObject findHistory(String user, String key, String value) {
        for (String archiveId : recordsOf(user).keySet()) {
            for (JSONObject h : medicalHistories.getOrDefault(archiveId, Collections.emptyList())) {
                if (value != null && value.equals(h.getString(key))) {
                    return h;
                }
            }
        }
        return null;
    }

    static synchronized ApiServer.Reply deleteMedicalHistory(ApiServer.Req req) {
        String user = userKey(req);
        if (user == null) {
            return NOT_LOGGED_IN;
        }
        JSONObject h = findHistory(user, "medicalHistoryCode", req.param("medicalHistoryCode"));
        if (h == null) {
            return fail(NOT_FOUND_CODE, "病历不存在");
        }
        for (List<JSONObject> list : medicalHistories.values()) {
            list.remove(h);
        }
        return ok(null);
    }

    static synchronized ApiServer.Reply historyDetail(ApiServer.Req req, String key, String value) {
        String user = userKey(req);
        if (user == null) {
            return NOT_LOGGED_IN;
        }
        JSONObject h = findHistory(user, key, value);
        if (h == null) {
            return fail(NOT_FOUND_CODE, "病历不存在");
        }
        JSONObject detail = (JSONObject) h.clone();
        detail.remove("drugList");
        return ok(detail);
    }

    static synchronized ApiServer.Reply sendPdf(ApiServer.Req req) {
        String user = userKey(req);
        if (user == null) {
            return NOT_LOGGED_IN;
        }
        String email = req.param("email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail(BAD_INPUT_CODE, "邮箱地址格式错误");
        }
        if (findHistory(user, "medicalHistoryCode", req.param("bizCode")) == null) {
            return fail(NOT_FOUND_CODE, "病历不存在");
        }
        JSONObject sent = new JSONObject(true);
        sent.put("bizCode", req.param("bizCode"));
        sent.put("email", email);
        sent.put("user", user);
        sentPdfs.add(sent);
        return ok(null);
    }

    /** The drugs of the prescriptions written in the inquiry askId. */
    static synchronized ApiServer.Reply medicalDrugList(ApiServer.Req req) {
        String user = userKey(req);
        if (user == null) {
            return NOT_LOGGED_IN;
        }
        JSONObject h = findHistory(user, "askId", req.param("askId"));
        JSONObject info = new JSONObject(true);
        JSONArray list = new JSONArray();
        if (h != null) {
            JSONObject bean = new JSONObject(true);
            bean.put("prescriptionCode", h.getString("prescriptionCode"));
            bean.put("drugList", h.get("drugList"));
            list.add(bean);
        }
        info.put("list", list);
        return ok(info);
    }

    // ---- visiting person ----

    static synchronized ApiServer.Reply verifyIdCard(ApiServer.Req req) {
        String user = userKey(req);
        if (user == null) {
            return NOT_LOGGED_IN;
        }
        String idCard = req.param("idCard");
        String name = req.param("realName");
        if (name == null || name.trim().length() < 2) {
            return fail(BAD_INPUT_CODE, "请填写真实姓名");
        }
        if (idCard == null || !idCard.matches("\\d{17}[0-9Xx]")) {
            return fail(BAD_INPUT_CODE, "身份证号格式错误");
        }
        String code = req.param("prescriptionCode");
        if (code == null || code.isEmpty()) {
            return fail(BAD_INPUT_CODE, "处方不存在");
        }
        JSONObject v = new JSONObject(true);
        v.put("idCard", idCard);
        v.put("prescriptionCode", code);
        v.put("realName", name.trim());
        v.put("user", user);
        verifiedIdCards.add(v);
        return ok(null);
    }

    // ---- helpers ----

    static int intParam(ApiServer.Req req, String name, int fallback) {
        try {
            return Integer.parseInt(req.param(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static <T> List<T> pageOf(List<T> all, int limit, int page) {
        int from = (page - 1) * limit;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The records a user (an account id) keeps now (for tests: what the server stored). */
    public static synchronized List<JSONObject> recordsOfUser(String user) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : recordsOf(user).values()) {
            list.add(view(r));
        }
        return list;
    }
}
