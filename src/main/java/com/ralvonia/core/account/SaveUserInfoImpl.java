/*
 * Stores the user as one fastjson string under a single key in a private preferences file, and
 * parses it back on each read.
 */
package com.ralvonia.core.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ralvonia.core.account.entity.UserInfo;

/**
 * Keeps the logged-in user in the app's preferences, so a login survives a restart.
 */
public class SaveUserInfoImpl {
    private static final String PREFS = "core_account";
    private static final String KEY_USER = "user_info";

    private final SharedPreferences prefs;

    public SaveUserInfoImpl(Context context) {
        // Uses the application context so holding this object does not keep an activity alive.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void saveUserInfo(UserInfo userInfo) {
        // apply writes to disk asynchronously; reads from the same preferences see the new value
        // at once.
        prefs.edit().putString(KEY_USER, JSON.toJSONString(userInfo)).apply();
    }

    public UserInfo getUserInfo() {
        String json = prefs.getString(KEY_USER, null);
        // No stored value, or an empty one, means no user.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, UserInfo.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void clearUserInfo() {
        prefs.edit().remove(KEY_USER).apply();
    }
}
