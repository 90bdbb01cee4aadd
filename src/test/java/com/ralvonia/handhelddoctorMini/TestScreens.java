package com.ralvonia.handhelddoctorMini;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: the shown dialog's views, and the activity that an activity started. */
public final class TestScreens {

    private TestScreens() {
    }

    /** The view with this id name in the latest shown dialog, or null. */
    public static View findInDialogs(Activity activity, String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
    }

    /** The root view of what shows on top: the latest shown dialog, else the activity's window. */
    public static View topRoot(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /**
     * Robolectric makes a new Application for each test while static state lives on, so the
     * ContextManager (set once, by the first test's JKApplication) is pointed at this test's one.
     */
    public static void useThisTestsApplication() {
        try {
            java.lang.reflect.Field instance = com.ralvonia.core.context.ContextManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        com.ralvonia.core.context.ContextManager.init(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** Creates and resumes the activity that this one started last, or returns null. */
    public static Activity startNext(Activity activity) throws ClassNotFoundException {
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
