/*
 * Shows a remote document inside the app. The activity reads a DocReaderInfo and an optional
 * X5ActivityConfig from its intent and styles the title bar. It then downloads the file into the
 * cache directory, or reuses a completed copy, and opens it. FileDownloader runs the download, and
 * the listener drives the progress bar, renames the finished file with a "complete-" prefix and
 * offers a retry on failure. Opening prefers the embedded TbsReaderView and falls back to an
 * ACTION_VIEW intent with a FileProvider URI when the view is missing or rejects the type.
 */
package com.ralvonia.x5;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.ralvonia.activity.TitleBarActivity;
import com.ralvonia.core.context.ContextManager;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

import okhttp3.Call;
import unnamed.FileDownloader;
import unnamed.Md5Util;
import unnamed.RetryDialog;
import unnamed.ToastUtils;

/**
 * 文档在线阅读页面。
 */
public class DocReaderActivity extends TitleBarActivity implements TbsReaderView.ReaderCallback {

    /**
     * Built-in style used when the launching intent carries no config; onViewReady replaces it
     * otherwise.
     */
    private X5ActivityConfig config = X5ActivityConfig.createDefault();

    private DocReaderInfo docInfo;
    /**
     * Stays null when a cached file is opened directly; onDestroy cancels it when set.
     */
    private Call downloadTask;

    private ProgressBar progressBar;
    /**
     * Null when the reader view cannot be created; openFile then always hands the file to another
     * app.
     */
    protected TbsReaderView readerView;

    /**
     * Callbacks for the download begun in startDownload; they update progressBar, so they rely on
     * initViews having assigned it.
     */
    private FileDownloader.Listener downloadListener = new FileDownloader.Listener() {
        @Override
        public void onComplete(File file) {
            progressBar.setVisibility(View.GONE);
            // The "complete-" prefix marks a fully downloaded file, and startDownload only looks
            // for that name, so an unfinished file is never opened from the cache. Example: hash h
            // and type pdf download to cache/h.pdf and are renamed cache/complete-h.pdf.
            File completeFile = new File(file.getParent() + "/complete-" + file.getName());
            file.renameTo(completeFile);
            openFile(completeFile);
        }

        @Override
        public void onProgress(int progress) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        }

        @Override
        public void onError(Exception e) {
            // Only a DownloadException carries a remaining value, which goes to the retry dialog;
            // any other failure just shows a toast and leaves the page open.
            if (e instanceof FileDownloader.DownloadException) {
                showRetryDialog(((FileDownloader.DownloadException) e).remaining);
            } else {
                ToastUtils.show(ContextManager.getContext(), "文件下载失败");
            }
            progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.x5_activity_doc_reader;
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        X5ActivityConfig intentConfig = getIntent().getParcelableExtra(X5ActivityConfig.EXTRA_CONFIG);
        if (intentConfig != null) {
            config = intentConfig;
        }
        docInfo = getIntent().getParcelableExtra(DocReaderInfo.EXTRA_DOC_READER_INFO);
        // finish() does not end this method or the rest of creation, so initViews and onCreate
        // test docInfo again before using it.
        if (docInfo == null || !docInfo.isValid()) {
            ToastUtils.show(ContextManager.getContext(), "未查询到文件信息");
            finish();
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        ViewGroup root = findViewById(R.id.root);
        try {
            readerView = new TbsReaderView(this, this);
            // Inserted at child index 1 of the root layout, so it sits after the first child
            // defined in the layout file.
            root.addView(readerView, 1);
        } catch (IllegalAccessError e) {
            // TBS SDK 44286 has no document reader ("Current SDK not support TbsReaderView."):
            // openFile hands the file to the system's viewer instead.
            readerView = null;
        }
        progressBar = findViewById(R.id.downloadProgressBar);

        // A disabled title bar is hidden; the document title is applied whenever one exists, and
        // titleVisible is not consulted here.
        if (config.isTitleBarEnabled()) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setBackgroundColor(config.getBarColor());
            titleBar.setStyle(config.getButtonSize(), config.getTitleColor());
        } else {
            titleBar.setVisibility(View.GONE);
        }
        if (docInfo != null && !TextUtils.isEmpty(docInfo.getTitle())) {
            titleBar.setTitle(docInfo.getTitle());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No download starts when the intent lacked valid document info, because the activity is
        // already finishing.
        if (docInfo == null || !docInfo.isValid()) {
            return;
        }
        startDownload(docInfo.getUrl(), false);
    }

    private void startDownload(String url, boolean overwrite) {
        // The cache name comes from the URL hash plus the declared type, so one URL always maps to
        // one cache entry whatever the title.
        String md5 = Md5Util.md5(url, null);
        File cacheFile = new File(getCacheDir().getPath(), "complete-" + md5 + "." + docInfo.getType());
        // The completed-file check runs before overwrite is used, so overwrite only affects the
        // unfinished file handed to FileDownloader.
        if (cacheFile.exists()) {
            openFile(cacheFile);
            return;
        }
        downloadTask = FileDownloader.getInstance().download(url, getCacheDir().getPath(), md5 + "." + docInfo.getType(), overwrite, downloadListener);
    }

    private void openFile(File file) {
        if (readerView == null) {
            openWithSystemViewer(file);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("filePath", file.toString());
        bundle.putString("tempPath", getCacheDir().getPath());
        // When preOpen returns false for this type, the file goes to the system viewer instead of
        // the embedded reader.
        if (readerView.preOpen(docInfo.getType(), false)) {
            readerView.openFile(bundle);
        } else {
            openWithSystemViewer(file);
        }
    }

    private void openWithSystemViewer(File file) {
        // The authority is the package name plus ".docreader" and must match a FileProvider
        // declared in the manifest whose paths cover the cache directory, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".docreader", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type comes from the document's type as a file extension; an unknown extension
        // yields null.
        intent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(docInfo.getType()));
        // Lets the receiving app read the content URI without its own storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(ContextManager.getContext(), "没有可以打开此文件的应用");
        }
    }

    private void showRetryDialog(long remaining) {
        // Retry restarts the download with overwrite set so the earlier partial file is replaced;
        // cancel closes the page.
        RetryDialog dialog = new RetryDialog(this, remaining, new RetryDialog.Listener() {
            @Override
            public void onRetry() {
                startDownload(docInfo.getUrl(), true);
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {

    }

    @Override
    public int getTitleRes() {
        return 0;
    }

    @Override
    public void onDestroy() {
        if (readerView != null) {
            readerView.onStop();
        }
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        super.onDestroy();
    }

    /**
     * Static launcher using the context from ContextManager, which need not be an activity, hence
     * FLAG_ACTIVITY_NEW_TASK. A null config is left out so the page keeps its default; invalid
     * document info shows a toast and launches nothing.
     */
    public static void start(X5ActivityConfig config, DocReaderInfo docReaderInfo) {
        Intent intent = new Intent(ContextManager.getContext(), DocReaderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (config != null) {
            intent.putExtra(X5ActivityConfig.EXTRA_CONFIG, config);
        }
        if (docReaderInfo != null && docReaderInfo.isValid()) {
            intent.putExtra(DocReaderInfo.EXTRA_DOC_READER_INFO, docReaderInfo);
            ContextManager.getContext().startActivity(intent);
        } else {
            ToastUtils.show(ContextManager.getContext(), "文件信息不全");
        }
    }
}
