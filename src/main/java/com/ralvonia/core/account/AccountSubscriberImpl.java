package com.ralvonia.core.account;

import com.ralvonia.core.account.entity.UserInfo;

import unnamed.AccountEvent;

/**
 * An AccountSubscriber whose callbacks do nothing; override the ones needed.
 */
public class AccountSubscriberImpl implements AccountSubscriber {
    @Override
    public void update(AccountEvent accountEvent, UserInfo userInfo) {
    }

    @Override
    public void login(UserInfo userInfo) {
    }

    @Override
    public void logout(UserInfo userInfo, int type) {
    }
}
