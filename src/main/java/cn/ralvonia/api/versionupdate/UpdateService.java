/*
 * Takes a download link and an optional checksum from the start intent, then fetches the APK on a
 * worker thread, verifies it and hands it to the system installer. onStartCommand sets the shared
 * static flag on the main thread. The worker runs download and then md5Matches, and posts the
 * outcome back to the main looper, where the flag is cleared and either install or a failure toast
 * follows. The worker and install both use the single path from apkFile, and FileOutputStream
 * truncates it, so each download replaces the previous file.
 */
package cn.ralvonia.api.versionupdate;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the new APK (extras: "url", "md5", "main_icon") into the app's cache, checks its md5
 * and opens the installer. isDownloading is true from the start of a download to its end, so a
 * second start while one runs is ignored.
 */
public class UpdateService extends Service {

    /**
     * Written only on the main thread: set before the worker starts and cleared inside the
     * callback the worker posts. Volatile makes the latest value visible to readers on any thread.
     */
    public static volatile boolean isDownloading = false;

    /**
     * Bound to the main looper so the result callback, which shows a Toast and starts an activity,
     * runs on the UI thread rather than on the worker.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        // The service can only be started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY keeps the system from recreating the service with a null intent after
        // it is killed.
        if (intent == null || isDownloading) {
            return START_NOT_STICKY;
        }
        final String url = intent.getStringExtra("url");
        final String md5 = intent.getStringExtra("md5");
        // Without a link there is nothing to do, so this start is stopped at once.
        if (url == null || url.isEmpty()) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Set before the thread starts, so a second start arriving meanwhile is turned away by the
        // check above.
        isDownloading = true;
        final File apk = apkFile(this);
        new Thread(() -> {
            // The && short-circuits, so the checksum is computed only over a file that downloaded
            // completely. A partial or mismatched file is deleted so it cannot be installed later.
            boolean ok = download(url, apk) && md5Matches(apk, md5);
            if (!ok) {
                apk.delete();
            }
            mainHandler.post(() -> {
                isDownloading = false;
                if (ok) {
                    install(apk);
                } else {
                    Toast.makeText(getApplicationContext(), "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
                // stopSelf with this start's id stops the service only if no newer start has been
                // delivered since.
                stopSelf(startId);
            });
        }, "UpdateService").start();
        return START_NOT_STICKY;
    }

    /** Where the downloaded APK is kept: cache/update/update.apk. */
    public static File apkFile(android.content.Context context) {
        return new File(new File(context.getCacheDir(), "update"), "update.apk");
    }

    private static boolean download(String url, File target) {
        // mkdirs creates cache/update on first use; its result is ignored, so a failure shows up
        // as an exception from FileOutputStream and a false result.
        target.getParentFile().mkdirs();
        // A blocking call, which is acceptable only because it runs on the worker thread. The
        // try-with-resources closes the response on every path, and any exception, including a
        // malformed url rejected by the builder, becomes false.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                // Copies in 8 KB chunks, writing only the bytes actually read.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** An empty md5 from the server means nothing to check. */
    static boolean md5Matches(File file, String md5) {
        if (md5 == null || md5.isEmpty()) {
            return true;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            // BigInteger with signum 1 reads the digest as positive, and %032x restores leading
            // zeros its hex form would drop: a digest starting with byte 0x0a prints as "0a…"
            // rather than "a…". Case is ignored, so an uppercase server hash still matches.
            return md5.equalsIgnoreCase(String.format("%032x", new BigInteger(1, digest.digest())));
        } catch (Exception e) {
            // A missing or unreadable file counts as a mismatch.
            return false;
        }
    }

    private void install(File apk) {
        // The authority must match a FileProvider declared by the app whose paths cover the
        // cache's update folder; otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".updateprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required to start an activity from a service context; the read grant lets
        // the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
