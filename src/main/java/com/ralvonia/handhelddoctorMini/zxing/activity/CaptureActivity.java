/*
 * Drives a barcode scanner screen. The camera opens only when the activity is resumed and the
 * preview surface exists, and a CaptureActivityHandler then runs the preview and decode loop.
 * onPause tears down the handler and closes the camera, so each resume starts a new handler and
 * decode thread. Decoded results reach the main thread through handleDecode, which either finishes
 * with the text or asks the handler to read frames again.
 */
package com.ralvonia.handhelddoctorMini.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;
import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.zxing.decode.CaptureActivityHandler;
import com.ralvonia.handhelddoctorMini.zxing.view.MainViewfinderView;

import java.io.IOException;

import unnamed.CameraManager;
import unnamed.ToastUtils;

/**
 * The scanner: shows the camera preview under the viewfinder, reads the first code held in the
 * frame and returns its text as the result (EXTRA_RESULT).
 */
public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    /** The decoded text in the result intent. */
    public static final String EXTRA_RESULT = "scan_result";

    /**
     * Null while the camera is closed; DecodeHandler checks getHandler for null before posting a
     * result.
     */
    private CaptureActivityHandler handler;
    private MainViewfinderView viewfinderView;
    /**
     * Tracks whether the preview surface exists. surfaceCreated sets it and surfaceDestroyed
     * clears it, and onResume reads it to decide between opening the camera now and waiting for
     * the callback.
     */
    private boolean hasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_capture);
        // The camera manager is set up here, before any surface callback can reach initCamera.
        CameraManager.init(getApplication());
        viewfinderView = findViewById(R.id.viewfinder_view);
        findViewById(R.id.captureBackIV).setOnClickListener(v -> finish());
        hasSurface = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            // the camera opens once the preview surface exists
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // Stopping the handler first halts the decode thread and drops pending decode messages
            // before the camera driver closes under them.
            handler.quitSynchronously();
            // Cleared so that initCamera builds a new handler, with a new decode thread, on the
            // next resume.
            handler = null;
        }
        CameraManager.getInstance().closeDriver();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // If opening fails with an IOException or a runtime error, the activity shows a toast
            // and closes instead of starting the handler.
            CameraManager.getInstance().openDriver(surfaceHolder);
        } catch (IOException | RuntimeException e) {
            ToastUtils.show(this, "相机打开失败，请检查摄像权限");
            finish();
            return;
        }
        // Creates the handler at most once per resume; its constructor starts the preview and
        // requests the first frame.
        if (handler == null) {
            handler = new CaptureActivityHandler(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Keeps the camera from being opened twice if this callback fires again while the flag is
        // still set.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    public MainViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.clearResultBitmap();
    }

    /** A code was read: its text goes back to the screen that started the scanner. */
    public void handleDecode(Result result, Bitmap barcode) {
        // The frame thumbnail is put on the viewfinder before the text is checked.
        viewfinderView.setResultBitmap(barcode);
        String text = result.getText();
        // Empty text counts as a failed scan. The activity shows a toast, and restart posts
        // RESTART_PREVIEW, which resumes scanning because DECODE_SUCCEEDED has just set the
        // handler's state to SUCCESS.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(this, "扫描失败，请重试");
            handler.restart();
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, text);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
