package unnamed;

import android.app.Activity;

import com.ralvonia.core.account.AccountService;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open MvpActivity screens (they add themselves in onCreate and remove themselves in
 * onDestroy), to finish some or all of them.
 */
public final class ActivityManager {
    private static final ActivityManager INSTANCE = new ActivityManager();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every open screen of this class. */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }

    /** Finishes the screens above the newest one of this class, so that it shows again. */
    public void returnToActivity(Class<?> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass().equals(cls)) {
                return;
            }
            activity.finish();
            activities.remove(i);
        }
    }

    /** A screen found nobody logged in: the account service starts the login. */
    public void handleNotLoggedIn() {
        AccountService.getInstance().startLogin();
    }

    public void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
