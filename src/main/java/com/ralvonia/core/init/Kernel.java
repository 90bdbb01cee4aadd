package com.ralvonia.core.init;

import android.app.Application;

import com.ralvonia.bj.network.core.IHeader;
import com.ralvonia.bj.network.core.Session;
import com.ralvonia.bj.network.impl.DefaultApiGenerator;
import com.ralvonia.core.account.AccountService;
import com.ralvonia.core.account.SaveUserInfoImpl;
import com.ralvonia.core.context.ContextManager;

import java.io.File;

import unnamed.ActivityTracker;
import unnamed.Logger;
import com.dianping.logan.Logan;
import com.dianping.logan.LoganConfig;

/**
 * kernel 初始化方法，依赖于 app ，请在 application 中进行初始化
 */
public class Kernel {

    /**
     *
     * @param application 要传入application上下文
     * @param header 回调方法，注意要进行空判断
     * @param isDebug 是否开启debug模式 ！记得release版关闭这个模式
     */
    public static void init(Application application, IHeader header, boolean isDebug) {
        // Only the first call stores a context; calling init again with another application keeps
        // the original one.
        ContextManager.init(application);
        /*日志系统初始化*/
        Logger.setDebug(isDebug);
        // The paths passed in are the files directory and a "logan_v1" folder inside the cache
        // directory. The limit is 5 * 1024 * 1024 = 5,242,880, a long because of the L suffix.
        LoganConfig config = new LoganConfig.Builder()
                .setCachePath(application.getApplicationContext().getFilesDir().getAbsolutePath())
                .setPath(application.getCacheDir().toString() + File.separator + "logan_v1")
                .setEncryptKey16("KEY_PLACEHOLDER_".getBytes())
                .setEncryptIV16("KEY_PLACEHOLDER_".getBytes())
                .setMaxFile(5 * 1024 * 1024L)
                .build();
        Logan.init(config);
        Logan.setDebug(isDebug);

        /*账号系统初始化*/
        AccountService.init(new SaveUserInfoImpl(application));

        /*activity 初始化*/
        application.registerActivityLifecycleCallbacks(new ActivityTracker());

        /*初始化network*/
        Session.init(header);
        // The same isDebug value goes to Logger, Logan and DefaultApiGenerator, so one flag switches
        // all of them.
        DefaultApiGenerator.setIsDebug(isDebug);
    }
}
