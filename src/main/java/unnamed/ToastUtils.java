/*
 * Shows short toasts through the application context, so a toast holds no caller activity. The
 * alias methods forward to the two show overloads, and a null context or empty text shows nothing.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/** Short toasts; an empty message shows nothing. */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        if (context != null) {
            // Resource text passes the same empty check, so an empty string resource shows
            // nothing.
            show(context, context.getString(resId));
        }
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showShort(Context context, String message) {
        show(context, message);
    }

    public static void showResToast(Context context, int resId) {
        show(context, resId);
    }
}
