/*
 * Sets up the application process: multidex, the app context, the core kernel, and default
 * pull-to-refresh styles, all on every start. Third-party SDK setup (web view preloading, fetching
 * tips, the X5 core) is held back and runs only in the main process and only once the user's
 * agreement is recorded in ClinicSession. The kernel's network header is a lambda, so the login
 * trace info is read from ClinicSession each time the header is asked for, not once at start.
 */
package com.ralvonia.handhelddoctorMini;

import android.app.Application;
import android.content.Context;

import com.ralvonia.bj.network.impl.Pretreat;
import com.ralvonia.core.init.Kernel;
import com.ralvonia.ui.widget.JkFooter;
import com.ralvonia.ui.widget.JkHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.smtt.sdk.QbSdk;

import java.util.Map;

import unnamed.ApiServices;
import unnamed.ClinicSession;
import unnamed.ErrorSubscriber;
import unnamed.Logger;
import unnamed.ProcessUtils;
import unnamed.WebViewManager;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import androidx.multidex.MultiDex;

public class JKApplication extends Application {
    private static Context appContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so the extra dex files are installed before onCreate touches
        // classes that may live in them.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because initSdks and the static getAppContext rely on it being non-null.
        appContext = this.getApplicationContext();
        ClinicSession.getInstance();
        // false turns off debug mode for logging and the network layer in one place.
        Kernel.init(this, () -> getConfigMap(), false);
        initRefreshStyles();

        // Secondary processes also run onCreate; this check keeps them from starting the deferred
        // SDKs.
        if (ProcessUtils.isMainProcess(getApplicationContext())) {
            JKApplication.initIfEnabled(() -> initDeferredSdks());
        }
    }

    private static Map getConfigMap() {
        return ClinicSession.getInstance().getLoginTraceInfo();
    }

    private static void initDeferredSdks() {
        initSdks();
    }

    private static void initIfEnabled(Initializer initializer) {
        // Without the agreement flag nothing runs here; initSdks stays public so it can be called
        // later once the user agrees.
        if (!ClinicSession.getInstance().isAgreeSelected() || null == initializer) {
            return;
        }
        initializer.execInit();

    }

    interface Initializer {
        void execInit();
    }

    private static void initLoader(Context context) {
        WebViewManager.Companion.init(context, false);
    }

    public static void initX5Core(Context context) {
        // Repeated here because initX5Core is public and may be called from outside onCreate.
        if (!ProcessUtils.isMainProcess(context)) {
            return;
        }
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Logger.debug("app"," onViewInitFinished is " + b);
            }

            @Override
            public void onCoreInitFinished() {
                Logger.debug("app"," onCoreInitFinished");
            }
        });
    }

	private static void pretreatAndStore() {

        // Each tips response passes through Pretreat.pretreat, and the result is cast to String
        // and stored; a value that is not a String throws ClassCastException in onNext.
        ApiServices.getTipsApi().getTips().map(Pretreat::pretreat).subscribe(new ErrorSubscriber() {
            @Override
            public void onNext(Object o) {
                storeTips((String) o);
            }

            public void storeTips(String tipsConfig) {
                ClinicSession.getInstance().setTipsConfig(tipsConfig);
            }
		});
	}

    /**
     * 该appContext 是application 的context，在程序中不需要再判断，直接使用即可
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 刷新控件默认样式
     */
    private void initRefreshStyles() {
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(
                (context, layout) -> createHeader(context, layout));
        SmartRefreshLayout.setDefaultRefreshFooterCreater(
                (context, layout) -> createFooter(context, layout));
    }

    private static RefreshHeader createHeader(Context context, RefreshLayout layout) {

        // Applies the two color resources as the layout's primary colors before the header is
        // built.
        layout.setPrimaryColorsId(com.ralvonia.handhelddoctorMini.R.color.main_color_ed, R.color.font_gray2);

        return new JkHeader(context).setSpinnerStyle(SpinnerStyle.Translate);
    }

    private static RefreshFooter createFooter(Context context, RefreshLayout layout) {
        return new JkFooter(context).setSpinnerStyle(SpinnerStyle.Translate);
    }


    /**
     * 初始化3方sdk等
     */
    public static void initSdks() {
        // Needs onCreate to have set appContext first; called earlier, it would hand null to the
        // loaders.
        Context _context = JKApplication.getAppContext();

        // 初始化webView的预加载
        initLoader(_context);

        pretreatAndStore();

        // 初始化x5内核.
        initX5Core(_context);

    }
}
