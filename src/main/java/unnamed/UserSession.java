/*
 * Holds the current user id and login name in static fields mirrored into UserPrefs.
 * persistSession writes both places, and restoreSession reloads the fields from UserPrefs.
 * createAccountSubscriber returns an observer that keeps both in step with account updates, logins
 * and logouts.
 */
package unnamed;

import com.ralvonia.core.account.AccountSubscriber;
import com.ralvonia.core.account.entity.UserInfo;

public class UserSession {
    public static final String SMALL_PAGE_SIZE = "5";
    public static final String DEFAULT_PAGE_SIZE = "10";
    public static String loginName;
    public static String userId;

    public static void restoreSession() {
        loginName = UserPrefs.getInstance().getLoginName();
        userId = UserPrefs.getInstance().getUserId();
    }

    public static void saveSession(String userId, String loginName) {
        persistSession(userId, loginName);
    }

    public static void updateSession(String userId, String loginName) {
        persistSession(userId, loginName);
    }

    public static void clearSession() {
        // Writes null values through the setters instead of removing keys. clearStoredAccount
        // removes the keys but leaves these static fields and UserPrefs' cached fields set.
        persistSession(null, null);
    }

    private static void persistSession(String userId, String loginName) {
        UserPrefs.getInstance().setUserId(userId);
        UserPrefs.getInstance().setLoginName(loginName);
        UserSession.userId = userId;
        UserSession.loginName = loginName;
    }

    public static void clearStoredAccount() {
        UserPrefs.getInstance().clearAccount();
    }

    public static AccountSubscriber createAccountSubscriber() {
        return new AccountSubscriber() {
            @Override
            public void update(AccountEvent e, UserInfo userinfo) {
                // update and login do the same work: both save the user's id and login name.
                saveSession(userinfo.getUserid(), userinfo.getLoginname());
            }

            @Override
            public void login(UserInfo userinfo) {
                updateSession(userinfo.getUserid(), userinfo.getLoginname());
            }

            @Override
            public void logout(UserInfo userinfo, int type) {
                clearSession();
            }
        };
    }
}
