package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralvonia.handhelddoctorMini.jsbridge.PatientRouter;
import com.ralvonia.handhelddoctorMini.ui.activity.WebviewActivity;

/**
 * Decides what a link from a page may open: the app's own links ("jkdoctormini://...", routed by
 * PatientRouter to a native screen) and pages on the app's own H5 hosts (opened in WebviewActivity).
 */
public class UrlChecker {

    /** The app's link scheme (PatientRouter routes "jkdoctormini://ralvonia.com?page=..."). */
    public static final String APP_SCHEME = "jkdoctormini";

    /**
     * Opens what the url names; false when nothing was opened (unknown app link, foreign host, no
     * url).
     */
    public static boolean open(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.toLowerCase().startsWith(APP_SCHEME + "://")) {
            return PatientRouter.getInstance().jump(url);
        }
        if (isWhitelisted(context, url)) {
            Intent intent = new Intent(context, WebviewActivity.class);
            intent.putExtra(WebviewActivity.EXTRA_TITLE, "");
            intent.putExtra(WebviewActivity.EXTRA_URL, url);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /** True for http(s) pages on one of the app's own H5 hosts (UrlConfig), and for app links. */
    public static boolean isWhitelisted(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (APP_SCHEME.equalsIgnoreCase(scheme)) {
            return true;
        }
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String[] pages = {UrlConfig.h5Url, UrlConfig.allH5Url, UrlConfig.hybridUrl, UrlConfig.activityH5Url,
                UrlConfig.mallUrl};
        for (String page : pages) {
            if (!TextUtils.isEmpty(page) && host.equalsIgnoreCase(Uri.parse(page).getHost())) {
                return true;
            }
        }
        return false;
    }

    /** A link that a page navigated to: opened if it can be. */
    public static void handleUrl(Context context, String url) {
        if (!open(context, url)) {
            Logger.warn("no screen for link " + url);
        }
    }
}
