/*
 * Gives a login gate built on AccountService: a caller passes a listener and gets the current user
 * at once if one is stored, otherwise a one-shot subscriber is registered and the login flow is
 * started. unSubscribeAccountSubscriber removes any such subscribers still pending, for example
 * when the caller is going away before login finishes.
 */
package com.ralvonia.core.utils;

import com.ralvonia.core.account.AccountService;
import com.ralvonia.core.account.AccountSubscriber;
import com.ralvonia.core.account.entity.UserInfo;
import com.ralvonia.core.listener.KernelLoginListener;

import java.util.ArrayList;

import unnamed.AccountEvent;

public class KernelLoginUtils {
    /**
     * 检查是否登录
     */
    public static void startLoginForResult(final KernelLoginListener loginListener) {
        UserInfo userInfo = AccountService.getInstance().getUserInfo();
        // A stored user counts as logged in, so the listener is called synchronously and no login
        // flow starts.
        if (userInfo != null) {
            if (loginListener != null) {
                loginListener.loginSuccess(userInfo);
            }
        } else {
            // With no listener there is nobody to notify, so no subscriber is added and startLogin
            // is not called.
            if (loginListener != null) {
                LoginSubscriberImpl subscriberImpl = new LoginSubscriberImpl() {
                    @Override
                    public void login(UserInfo userInfo) {
                        if (loginListener != null) {
                            loginListener.loginSuccess(userInfo);
                        }
                        // Removing itself after the first login makes this subscriber fire once.
                        AccountService.getInstance().unSubscibe(this);
                    }
                };
                AccountService.getInstance().addObserver(subscriberImpl);
                AccountService.getInstance().startLogin();
            }
        }
    }

    public static void unSubscribeAccountSubscriber() {

        ArrayList<AccountSubscriber> observers = AccountService.getInstance().getObservers();
        for (int i = 0; i < observers.size(); i++) {
            AccountSubscriber accountSubscriber = observers.get(i);
            if (accountSubscriber instanceof LoginSubscriberImpl) {
                AccountService.getInstance().unSubscibe(accountSubscriber);
                // Stepping i back means the same index is checked again, so if unSubscibe shortens
                // this list the element that moves into slot i is not skipped.
                i--;
            }
        }
    }
    /**
     * Private constructor, so only this class can create these subscribers, which lets the
     * instanceof check above pick out exactly the ones it registered.
     */
    static class LoginSubscriberImpl implements AccountSubscriber {

        private LoginSubscriberImpl() {
        }

        @Override
        public void update(AccountEvent accountEvent, UserInfo userInfo) {

        }

        @Override
        public void login(UserInfo userInfo) {

        }

        @Override
        public void logout(UserInfo userInfo, int i) {

        }
    }
}
