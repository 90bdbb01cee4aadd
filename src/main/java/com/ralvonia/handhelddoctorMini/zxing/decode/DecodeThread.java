/*
 * Runs a looper on its own thread and hosts the DecodeHandler that decodes camera frames. Callers
 * on other threads get the handler through getHandler, which blocks until run has created it, so
 * messages can be posted right after start.
 */
package com.ralvonia.handhelddoctorMini.zxing.decode;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.ralvonia.handhelddoctorMini.zxing.activity.CaptureActivity;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import unnamed.ViewfinderResultPointCallback;

/**
 * The worker thread that decodes preview frames, so the main thread stays free.
 */
public final class DecodeThread extends Thread {

    private final CaptureActivity activity;
    /**
     * Limits the reader to six formats and UTF-8 text; filled in the constructor and handed to
     * DecodeHandler in run.
     */
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(CaptureActivity activity) {
        this.activity = activity;
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
                BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // points the decoder finds are drawn on the viewfinder
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK,
                new ViewfinderResultPointCallback(activity.getViewfinderView()));
    }

    /**
     * Waits on the latch, which run counts down once the handler exists; an interrupt ends the
     * wait early and can return null.
     */
    public Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(activity, hints);
        // Counting down only after the handler is assigned makes that write visible to any thread
        // returning from await.
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
