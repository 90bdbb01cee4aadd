package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file (DocReaderActivity's documents) into a folder. A file already there under the
 * name is continued from where it stopped unless overwrite is set. The listener hears on the main
 * thread: progress in percent, the finished file, or the error; a transfer that breaks off gives a
 * DownloadException with the bytes still missing.
 */
public class FileDownloader {

    public interface Listener {
        void onComplete(File file);

        void onProgress(int progress);

        void onError(Exception e);
    }

    /** The transfer broke off with {@code remaining} bytes still to come (-1: unknown). */
    public static class DownloadException extends IOException {
        public final long remaining;

        public DownloadException(long remaining, Throwable cause) {
            super("download broke off, " + remaining + " bytes left", cause);
            this.remaining = remaining;
        }
    }

    private static final FileDownloader instance = new FileDownloader();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static FileDownloader getInstance() {
        return instance;
    }

    public Call download(String url, String dir, String fileName, boolean overwrite, final Listener listener) {
        final File file = new File(dir, fileName);
        if (overwrite && file.exists()) {
            file.delete();
        }
        final long existing = file.exists() ? file.length() : 0;
        Request.Builder builder = new Request.Builder().url(url);
        if (existing > 0) {
            builder.header("Range", "bytes=" + existing + "-");
        }
        Call call = client.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    post(() -> listener.onError(e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code() + " for " + response.request().url());
                    }
                    // 206: the rest of the file; 200: the whole file again.
                    boolean append = response.code() == 206;
                    long done = append ? existing : 0;
                    long length = body.contentLength();
                    long total = length < 0 ? -1 : done + length;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        int lastPercent = -1;
                        while (true) {
                            try {
                                n = in.read(buffer);
                            } catch (IOException e) {
                                throw new DownloadException(total < 0 ? -1 : total - done, e);
                            }
                            if (n < 0) {
                                break;
                            }
                            out.write(buffer, 0, n);
                            done += n;
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                final int p = percent;
                                post(() -> listener.onProgress(p));
                            }
                        }
                    }
                    if (total >= 0 && done < total) {
                        throw new DownloadException(total - done, null);
                    }
                    post(() -> listener.onComplete(file));
                } catch (IOException e) {
                    if (!call.isCanceled()) {
                        post(() -> listener.onError(e));
                    }
                }
            }
        });
        return call;
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
