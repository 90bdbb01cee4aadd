/*
 * Checks the server for a newer app version and starts its download. Each check requests version
 * info through an Rx chain, runs the result through Pretreat::pretreat and casts it to Version.
 * The callback gets the Version when the forced-upgrade or prompted-upgrade flag is set. The toast
 * variant also shows a progress dialog during the request and a toast when no update is available.
 * startDownload hands the version's URL and md5 to UpdateService unless a download is already
 * running.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import cn.ralvonia.api.versionupdate.UpdateService;

import com.ralvonia.bj.network.impl.Pretreat;
import com.ralvonia.core.context.ContextManager;
import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.model.Version;

public class AppUpdateChecker {

    public interface UpdateCallback {
        void onUpdateAvailable(Version version);
    }

    /**
     * Silent check: when neither flag is set nothing happens, so nothing tells the user that no
     * update exists.
     */
    public static void checkForUpdate(final UpdateCallback callback) {
        ApiServices.getVersionApi().getVersionInfo()
                .map(Pretreat::pretreat)
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object responseData) {
                        // The cast relies on Pretreat::pretreat yielding a Version for this
                        // endpoint; any other type would throw ClassCastException inside onNext.
                        handleVersion((Version) responseData);
                    }

                    public void handleVersion(Version version) {
                        boolean force = version.isFourceUpGradeFlag();
                        boolean isUpdate = version.isPromtUpGradeFlag();
                        // A forced upgrade counts as available even when the prompt flag is false.
                        if (force || isUpdate) {
                            if (callback != null) {
                                callback.onUpdateAvailable(version);
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                });
    }

    public static void checkForUpdateWithToast(final UpdateCallback callback) {
        ApiServices.getVersionApi().getVersionInfo()
                .map(Pretreat::pretreat)
                .compose(RxProgressDialog.bindProgress())
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object responseData) {
                        handleVersion((Version) responseData);
                    }

                    public void handleVersion(Version version) {
                        boolean force = version.isFourceUpGradeFlag();
                        boolean isUpdate = version.isPromtUpGradeFlag();
                        if (force || isUpdate) {
                            if (callback != null) {
                                callback.onUpdateAvailable(version);
                                // Returning here keeps the "already latest" toast from appearing
                                // after the callback has been told about an update.
                                return;
                            }
                        }
                        ToastUtils.show(ContextManager.getContext(), "已经是最新版本");
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                });
    }

    public static void startDownload(Version version) {
        Context context = ContextManager.getContext();
        // The toast comes before the isDownloading check, so a repeated call during a download
        // still shows it but starts no second service.
        ToastUtils.show(context, "正在下载中...");
        if (UpdateService.isDownloading) {
            return;
        }
        Intent intent = new Intent(context, UpdateService.class);
        // The service gets the download URL, the notification icon resource id and the expected
        // file md5 through these extras.
        intent.putExtra("url", version.getUrl());
        intent.putExtra("main_icon", R.mipmap.main_icon);
        intent.putExtra("md5", version.getMd5file());
        context.startService(intent);
    }
}
