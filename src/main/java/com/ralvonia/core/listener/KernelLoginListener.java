package com.ralvonia.core.listener;

import com.ralvonia.core.account.entity.UserInfo;

/**
 * Called once the user is logged in.
 */
public interface KernelLoginListener {
    void loginSuccess(UserInfo userInfo);
}
