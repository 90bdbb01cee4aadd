package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

/**
 * Asks for runtime permissions and answers the callback of the request. Permissions already
 * granted are answered at once; otherwise the screen that asked must hand its
 * onRequestPermissionsResult to onRequestPermissionsResult (or handleRequestPermissionsResult).
 */
public class PermissionHelper {
    private static final int REQUEST_CODE = 0x5E1;
    private static Callback pendingCallback;
    private static String[] pendingPermissions;

    public interface Callback {
        void onGranted();

        /**
         * neverAskAgain: the system will not ask again, only the app settings can grant it.
         */
        void onDenied(boolean neverAskAgain);
    }

    public interface PermissionCallback extends Callback {
    }

    public interface ResultCallback {
        void onSuccess();

        void onFailure(boolean showAppSettings);
    }

    public static void request(Activity activity, Callback callback, String... permissions) {
        if (PermissionChecker.hasPermissions(activity, permissions)) {
            callback.onGranted();
            return;
        }
        pendingCallback = callback;
        pendingPermissions = permissions;
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    public static void requestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
        request(activity, callback, permissions);
    }

    public static void requestPermissions(Activity activity, final ResultCallback callback, String... permissions) {
        request(activity, new Callback() {
            @Override
            public void onGranted() {
                callback.onSuccess();
            }

            @Override
            public void onDenied(boolean neverAskAgain) {
                callback.onFailure(neverAskAgain);
            }
        }, permissions);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingCallback == null) {
            return;
        }
        Callback callback = pendingCallback;
        pendingCallback = null;
        pendingPermissions = null;
        boolean granted = grantResults.length > 0;
        boolean neverAskAgain = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    neverAskAgain = true;
                }
            }
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied(neverAskAgain);
        }
    }

    public static void handleRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults) {
        onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * The helper starts no screen for a result, so there is nothing to answer here; screens forward
     * their results all the same.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
