package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvonia.core.context.ContextManager;

/**
 * The last login's phone and type ("code" or "password"), kept in preferences so the login screen
 * can fill the phone in again.
 */
public class LoginCache {
    private static final String PREFS = "login_cache";
    private static final String KEY_PHONE = "login_phone";
    private static final String KEY_TYPE = "login_type";

    public static final LoginCache instance = new LoginCache();

    public static LoginCache getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return ContextManager.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getLoginPhone() {
        return prefs().getString(KEY_PHONE, null);
    }

    public void setLoginPhone(String loginPhone) {
        prefs().edit().putString(KEY_PHONE, loginPhone).apply();
    }

    public String getLoginType() {
        return prefs().getString(KEY_TYPE, null);
    }

    public void setLoginType(String loginType) {
        prefs().edit().putString(KEY_TYPE, loginType).apply();
    }
}
