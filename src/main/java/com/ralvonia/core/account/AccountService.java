package com.ralvonia.core.account;

import com.ralvonia.core.account.entity.UserInfo;
import com.ralvonia.core.context.ContextManager;
import com.ralvonia.handhelddoctorMini.ui.activity.LoginActivity;

import java.util.ArrayList;

import unnamed.AccountEvent;
import unnamed.ListenerRegistry;

/**
 * The account system: holds the logged-in user (kept by SaveUserInfoImpl across restarts) and tells
 * its observers about login, update and logout.
 */
public class AccountService {
    /** Code passed to login-error listeners by startLogin: nobody is logged in. */
    public static final int NOT_LOGIN_CODE = 401;

    private static AccountService instance;

    private final SaveUserInfoImpl saveUserInfo;
    private final ArrayList<AccountSubscriber> observers = new ArrayList<>();
    private UserInfo userInfo;

    private AccountService(SaveUserInfoImpl saveUserInfo) {
        this.saveUserInfo = saveUserInfo;
        this.userInfo = saveUserInfo == null ? null : saveUserInfo.getUserInfo();
    }

    public static synchronized void init(SaveUserInfoImpl saveUserInfo) {
        instance = new AccountService(saveUserInfo);
    }

    /**
     * Null until init has run.
     */
    public static AccountService getInstance() {
        return instance;
    }

    public synchronized UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Reads the stored user afresh.
     */
    public synchronized UserInfo getUserInfoImmediately() {
        if (saveUserInfo != null) {
            UserInfo stored = saveUserInfo.getUserInfo();
            if (stored != null || userInfo == null) {
                userInfo = stored;
            }
        }
        return userInfo;
    }

    public synchronized boolean isLogin() {
        return userInfo != null;
    }

    public void login(UserInfo userInfo) {
        store(userInfo);
        for (AccountSubscriber subscriber : snapshot()) {
            subscriber.login(userInfo);
        }
    }

    public void updateUserInfo(UserInfo userInfo) {
        store(userInfo);
        AccountEvent<UserInfo> event = new AccountEvent<>(AccountEvent.TYPE_UPDATE, userInfo);
        for (AccountSubscriber subscriber : snapshot()) {
            subscriber.update(event, userInfo);
        }
    }

    public void logout(int type) {
        UserInfo old;
        synchronized (this) {
            old = userInfo;
            userInfo = null;
            if (saveUserInfo != null) {
                saveUserInfo.clearUserInfo();
            }
        }
        for (AccountSubscriber subscriber : snapshot()) {
            subscriber.logout(old, type);
        }
    }

    /**
     * Asks the app to show its login: the registered login-error listeners are told that nobody is
     * logged in; with none waiting, the login screen opens.
     */
    public void startLogin() {
        if (!ListenerRegistry.getInstance().notifyLoginError(NOT_LOGIN_CODE, "未登录")) {
            LoginActivity.Companion.start(ContextManager.getContext());
        }
    }

    public synchronized void addObserver(AccountSubscriber subscriber) {
        if (subscriber != null && !observers.contains(subscriber)) {
            observers.add(subscriber);
        }
    }

    public synchronized void unSubscibe(AccountSubscriber subscriber) {
        observers.remove(subscriber);
    }

    public synchronized void unSubscibes() {
        observers.clear();
    }

    /**
     * The live list: removing through unSubscibe shrinks it.
     */
    public ArrayList<AccountSubscriber> getObservers() {
        return observers;
    }

    private synchronized void store(UserInfo userInfo) {
        this.userInfo = userInfo;
        if (saveUserInfo != null) {
            saveUserInfo.saveUserInfo(userInfo);
        }
    }

    private synchronized ArrayList<AccountSubscriber> snapshot() {
        return new ArrayList<>(observers);
    }
}
