/*
 * Holds one id per install. The first getInstance reads preferences and, if no id is stored, saves
 * a new UUID without its dashes (32 hex characters). Later calls return the same object.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device's id for the X-JK-UDID header: made once at random and kept in preferences.
 */
public class DeviceIdentity {
    private static final String PREFS = "device_identity";
    private static final String KEY_UDID = "udid";
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile DeviceIdentity instance;

    private final String udid;

    private DeviceIdentity(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_UDID, null);
        if (stored == null) {
            stored = UUID.randomUUID().toString().replace("-", "");
            // apply writes in the background; this object keeps the id in memory from here on.
            prefs.edit().putString(KEY_UDID, stored).apply();
        }
        udid = stored;
    }

    /**
     * The context counts only on the first call; contexts passed later are ignored.
     */
    public static DeviceIdentity getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceIdentity.class) {
                if (instance == null) {
                    instance = new DeviceIdentity(context);
                }
            }
        }
        return instance;
    }

    public String getUdid() {
        return udid;
    }
}
