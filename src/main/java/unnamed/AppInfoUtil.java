/*
 * Reads facts about the app's own package from PackageManager: version name and code, label, logo
 * and manifest meta-data strings. Every lookup uses context.getPackageName(). Each method catches
 * NameNotFoundException, prints its stack trace and returns a fallback instead of throwing: null,
 * or -1 for the version code. The version getters share getPackageInfo; the label, logo and
 * meta-data getters fetch ApplicationInfo themselves.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class AppInfoUtil {

    private AppInfoUtil() {

    }

    public static String getVersionName(Context context) {
        String versionName = null;
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            versionName = packageInfo.versionName;
        }
        return versionName;
    }

    public static int getVersionCode(Context context) {
        // -1 is returned when the package lookup fails, so callers can tell it apart from a real
        // version code.
        int versionCode = -1;
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            versionCode = packageInfo.versionCode;
        }
        return versionCode;
    }

    public static String getAppLabel(Context context) {
        String appLabel = null;
        // The package info serves only as a presence check; the label itself comes from
        // ApplicationInfo below, so a failed first lookup returns null without the second.
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            PackageManager pm = context.getPackageManager();
            try {
                ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // loadLabel returns a CharSequence; String.valueOf flattens it to plain text.
                appLabel = String.valueOf(applicationInfo.loadLabel(pm));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return appLabel;
    }

    public static Drawable getAppLogo(Context context) {
        Drawable logo = null;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            logo = applicationInfo.loadLogo(pm);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return logo;
    }

    /**
     * Flags 0 ask for the basic PackageInfo only, which is enough for versionName and versionCode;
     * a failed lookup returns null.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        PackageManager pm = context.getPackageManager();
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    public static String getMetaData(Context context, String key) {
        // A null context or an empty key returns null before PackageManager is touched.
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return null;
            }
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                // metaData is only filled because GET_META_DATA is passed above. Bundle.getString
                // returns null when the key is absent or its value was declared with a non-string
                // type, such as an integer meta-data value.
                return appInfo.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
