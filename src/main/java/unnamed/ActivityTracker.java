/*
 * Keeps, in one static field, the activity that most recently reported being created, started or
 * resumed, so code without an activity reference can reach it through getCurrentActivity. The
 * field is cleared only when that same activity is destroyed, and the callbacks run only once the
 * instance is registered with Application.registerActivityLifecycleCallbacks.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static Activity currentActivity = null;

    public static boolean hasCurrentActivity() {
        return currentActivity != null;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    /**
     * The field is replaced when another activity appears and cleared when the activity it
     * refers to is destroyed.
     */
    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compares identity, so destroying an older activity after a newer one has resumed leaves
        // the newer reference in place.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
