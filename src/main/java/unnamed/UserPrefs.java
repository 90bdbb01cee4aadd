/*
 * Process-wide cache of user data kept in SharedPreferences through SharedPrefsWrapper. The single
 * instance is created on the first getInstance call, using ContextManager's context. It loads hot
 * words, login name, user id and prescription setting from "com_jk_mall" once and then answers
 * reads from fields. Each setter updates the field and the store together. Invoice data lives in a
 * second file, keyed per logged-in user.
 */
package unnamed;

import android.content.Context;

import com.ralvonia.core.account.AccountService;
import com.ralvonia.core.context.ContextManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:用户缓存数据管理类
 */

public class UserPrefs {

    private static UserPrefs instance;
    private SharedPrefsWrapper prefs;
    private List<String> hotwords;

    /**
     * The current user id is appended to form the actual key.
     */
    private final String invoiceBeanKey = "jk.clinic.sureInvoiceBean";
    private final String hotwordsKey = "mall.hotwords";
    private final String loginNameKey = "mall.loginName";
    private final String userIdKey = "mall.userId";
    private final String rxSettingKey = "mall.jk_rxsetting";
    private String loginName;
    private String userId;
    private String rxSetting;
    private SharedPrefsWrapper medicaPrefs;
    private Context context;

    private UserPrefs(Context context) {
        this.context = context;
        this.prefs = new SharedPrefsWrapper(context, "com_jk_mall");
        loadFromPrefs();
    }

    public static UserPrefs getInstance() {
        if (instance == null){
            instance = new UserPrefs(ContextManager.getContext());
        }
        return instance;
    }

    private void loadFromPrefs() {
        // Unchecked cast: whatever prefs.get holds under this key is treated as a list of strings.
        this.hotwords = (List<String>) this.prefs.get(this.hotwordsKey);
        this.loginName = this.prefs.getString(this.loginNameKey, null);
        this.userId = this.prefs.getString(this.userIdKey, null);
        this.rxSetting = this.prefs.getString(this.rxSettingKey, null);
    }

    public List<String> getHotwords() {
        // When nothing is stored, a fresh empty list is returned, so adding to it saves nothing;
        // call setHotwords to store.
        if (this.hotwords != null) {
            return this.hotwords;
        }
        return new ArrayList();
    }

    public void setHotwords(List<String> hotwords) {
        this.hotwords = hotwords;
        this.prefs.put(this.hotwordsKey, hotwords);
    }

    public String getLoginName() {
        return this.loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
        this.prefs.putString(this.loginNameKey, loginName);
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        this.prefs.putString(this.userIdKey, userId);
    }

    public String getRxSetting() {
        return this.rxSetting;
    }

    public void setRxSetting(String rxSetting) {
        this.rxSetting = rxSetting;
        this.prefs.putString(this.rxSettingKey, rxSetting);
    }

    /**
     * Only the stored entries go; the cached loginName and userId fields keep their values in this
     * instance.
     */
    public void clearAccount() {
        this.prefs.remove(this.loginNameKey);
        this.prefs.remove(this.userIdKey);
    }

    public String getInvoiceBean() {
        String userId = "";
        if (AccountService.getInstance().isLogin()) {
            // Example: user id "42" uses key "jk.clinic.sureInvoiceBean42"; when logged out the
            // bare key is used.
            userId = AccountService.getInstance().getUserInfo().getUserid();
        }

        // The "jk_medica" store is opened lazily on first invoice access and reused after.
        if (medicaPrefs == null) {
            medicaPrefs = new SharedPrefsWrapper(context, "jk_medica");
        }
        return medicaPrefs.getString(this.invoiceBeanKey + userId, "");
    }

    public void setInvoiceBean(String invoiceBean) {
        String userId = "";
        if (AccountService.getInstance().isLogin()) {
            userId = AccountService.getInstance().getUserInfo().getUserid();
        }

        if (medicaPrefs == null) {
            medicaPrefs = new SharedPrefsWrapper(context, "jk_medica");
        }
        medicaPrefs.putString(this.invoiceBeanKey + userId, invoiceBean);
    }
}
