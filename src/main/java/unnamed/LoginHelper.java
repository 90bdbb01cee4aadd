/*
 * Runs a callback once a user is logged in, starting the login flow first when needed. ensureLogin
 * either calls the listener at once with the current UserInfo or registers a one-shot account
 * observer and a login-error listener. It then asks AccountService to start login.
 * removeNoOpSubscribers removes those observers again.
 */
package unnamed;

import com.ralvonia.core.account.AccountService;
import com.ralvonia.core.account.AccountSubscriber;
import com.ralvonia.core.account.entity.UserInfo;
import com.ralvonia.core.listener.KernelLoginListener;
import com.ralvonia.core.context.ContextManager;
import com.ralvonia.handhelddoctorMini.ui.activity.LoginActivity;

import java.util.ArrayList;

/**
 * Description: 登录过滤工具类
 */

public class LoginHelper {

    /**
     * 如果未登录就跳转到登录界面，已登录可以执行后续操作
     */
    public static void ensureLogin(KernelLoginListener loginListener) {
        UserInfo userInfo = AccountService.getInstance().getUserInfo();
        // With no logged-in user and a null listener, nothing happens, not even a login.
        if (userInfo != null) {
            if (loginListener != null) {
                loginListener.loginSuccess(userInfo);
            }
        } else if (loginListener != null) {
            AccountService.getInstance().unSubscibes();
            // Subclassing NoOpSubscriber means only login needs an override, and it lets
            // removeNoOpSubscribers find this observer later.
            AccountService.getInstance().addObserver(new NoOpSubscriber() {
                @Override
                public void login(UserInfo userInfo) {
                    if(loginListener != null){
                        loginListener.loginSuccess(userInfo);
                    }
                    // The observer unsubscribes itself after its first login event, so later
                    // logins do not call this listener again.
                    AccountService.getInstance().unSubscibe(this);
                }
            });
            ListenerRegistry.getInstance().addLoginErrorListener(new LoginErrorListener() {
                @Override
                public void onLoginError(int i, String s) {
                    // Error 1022 opens the web view; any other code starts LoginActivity. Both use
                    // the application context (ContextManager holds it).
                    if (i == 1022) {
                        WebViewManager.Companion.open(ContextManager.getContext());
                    } else {
                        LoginActivity.Companion.start(ContextManager.getContext());
                    }
                }
            });
            // Asks for the login: the listener above opens it.
            AccountService.getInstance().startLogin();
        }
    }

    public static void removeNoOpSubscribers() {
        ArrayList<AccountSubscriber> subscribers = AccountService.getInstance().getObservers();
        // Every NoOpSubscriber is removed, including pending ones from ensureLogin, whose
        // listeners are then never called.
        for (int i = 0; i < subscribers.size(); i++) {
            AccountSubscriber subscriber = subscribers.get(i);
            if(subscriber instanceof NoOpSubscriber){
                AccountService.getInstance().unSubscibe(subscriber);
                // i-- re-checks the same index after an unsubscribe, so an entry that moves into
                // that slot is not skipped.
                i--;
            }
        }
    }

    /**
     * Observer whose callbacks all do nothing; its private constructor means only code inside
     * LoginHelper can subclass it.
     */
    static class NoOpSubscriber implements AccountSubscriber{
        private NoOpSubscriber() {
        }

        @Override
        public void update(AccountEvent e, UserInfo s) {

        }

        @Override
        public void login(UserInfo s) {

        }

        @Override
        public void logout(UserInfo s, int reason) {

        }
    }
}
