package unnamed;

import android.os.Build;

/**
 * The client part of the web pages' user agent (CancellationActivity): platform, system version and
 * device model, e.g. "android 10 Pixel 3". The type names the page family asking; every type gets
 * the same description here.
 */
public class ClientInfoUtil {

    public static String getClientInfo(int type) {
        return "android " + Build.VERSION.RELEASE + " " + Build.MODEL;
    }
}
