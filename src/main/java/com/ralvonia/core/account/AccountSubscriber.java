package com.ralvonia.core.account;

import com.ralvonia.core.account.entity.UserInfo;

import unnamed.AccountEvent;

/**
 * Told by AccountService when the user logs in, is updated or logs out.
 */
public interface AccountSubscriber {
    void update(AccountEvent accountEvent, UserInfo userInfo);

    void login(UserInfo userInfo);

    void logout(UserInfo userInfo, int type);
}
