/*
 * Tells whether the running process is the app's main process by finding this process id in the
 * system's list of running app processes and comparing that entry's name with the package name. It
 * also hides the soft keyboard for an activity, using the focused view or, when nothing has focus,
 * the window's decor view.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Which process this is, and hiding the soft keyboard. */
public final class ProcessUtils {
    private ProcessUtils() {
    }

    /** True in the app's main process (named as the package), where the SDKs start. */
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With no ActivityManager or no process list the answer defaults to true, so callers go on
        // as if in the main process.
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        // Also true when this pid is not in the list.
        return true;
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Hiding needs a window token, so the decor view serves when no view has focus.
        hideSoftInput(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
