package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvonia.core.context.ContextManager;
import com.ralvonia.handhelddoctorMini.model.tips.TipsConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's session values kept across launches: whether the user agreed to the privacy terms, the
 * tips configuration from the server (customer service phone and hours, message tables), the doctor
 * id; and the trace headers sent with each request. Also reached as Session.getSession().
 */
public final class ClinicSession {
    private static final String PREFS = "clinic_session";
    private static final String KEY_AGREE = "agree_selected";
    private static final String KEY_TIPS = "tips_config";
    private static final String KEY_DOCTOR_ID = "doctor_id";

    private static final ClinicSession INSTANCE = new ClinicSession();

    private ClinicSession() {
    }

    public static ClinicSession getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return ContextManager.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isAgreeSelected() {
        return prefs().getBoolean(KEY_AGREE, false);
    }

    public void setAgreeSelected(boolean agreeSelected) {
        prefs().edit().putBoolean(KEY_AGREE, agreeSelected).apply();
    }

    public String getDoctorId() {
        return prefs().getString(KEY_DOCTOR_ID, "");
    }

    public void setDoctorId(String doctorId) {
        prefs().edit().putString(KEY_DOCTOR_ID, doctorId).apply();
    }

    /** Headers for the DefaultApiGenerator services: the same common headers as the user API's. */
    public Map<String, String> getLoginTraceInfo() {
        return ApiServices.getCommonHeaders();
    }

    /** The tips JSON from the server, kept as it came. */
    public void setTipsConfig(String tipsConfig) {
        prefs().edit().putString(KEY_TIPS, tipsConfig).apply();
    }

    /** The stored tips, or null when none came yet or they don't parse. */
    public TipsConfig getTipsConfig() {
        JSONObject tips = tips();
        return tips == null ? null : tips.toJavaObject(TipsConfig.class);
    }

    /** The tips' "local" message table, by code. */
    public HashMap<String, String> getLocalTips() {
        return table("local");
    }

    /** The tips' "common" message table (error messages by error code). */
    public HashMap<String, String> getCommonTips() {
        return table("common");
    }

    private JSONObject tips() {
        String stored = prefs().getString(KEY_TIPS, null);
        if (stored == null) {
            return null;
        }
        try {
            return JSON.parseObject(stored);
        } catch (RuntimeException e) {
            Logger.error("tips config unreadable", e);
            return null;
        }
    }

    private HashMap<String, String> table(String name) {
        JSONObject tips = tips();
        JSONObject table = tips == null ? null : tips.getJSONObject(name);
        if (table == null) {
            return null;
        }
        HashMap<String, String> result = new HashMap<>();
        for (String key : table.keySet()) {
            result.put(key, table.getString(key));
        }
        return result;
    }
}
