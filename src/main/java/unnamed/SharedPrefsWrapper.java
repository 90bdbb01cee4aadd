package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

/**
 * A named SharedPreferences file: strings as they are, other values (lists, beans) as JSON.
 */
public class SharedPrefsWrapper {
    private final SharedPreferences prefs;

    public SharedPrefsWrapper(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The value put under key, as fastjson reads it back (a list comes back as a List), or null.
     */
    public Object get(String key) {
        String json = prefs.getString(key, null);
        return json == null ? null : JSON.parse(json);
    }

    public void put(String key, Object value) {
        prefs.edit().putString(key, JSON.toJSONString(value)).apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
