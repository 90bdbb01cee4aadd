/*
 * Checks the QR scanner under Robolectric by feeding frames straight into the shadow camera's
 * preview callback. openScanner builds CaptureActivity and fires the preview surface's creation
 * callbacks, and only after that are the camera and framing rect read from CameraManager.
 * frameWith builds an NV21-sized frame whose luminance plane is white, with a generated code
 * copied into the centre of the framing rect. awaitFinish pumps the main looper until the activity
 * finishes. A blank frame goes first and must be passed over; the coded frame must then end the
 * activity with RESULT_OK and the text.
 */
package com.ralvonia.handhelddoctorMini.prx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.CameraManager;
import unnamed.QrCodeGenerator;

/** The scanner reads the code in the frames the (shadow) camera hands it and returns its text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaptureActivityTest {

    /** The camera's frame (grey plane, NV21 size) with the bitmap drawn in the framing rect. */
    static byte[] frameWith(Bitmap code, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        Rect rect = CameraManager.getInstance().getFramingRectInPreview();
        // NV21 holds width*height luminance bytes followed by half as many chroma bytes; for
        // 640x480 that is 307200 + 153600 = 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Only the luminance plane is set to white; the chroma bytes stay zero.
        Arrays.fill(frame, 0, size.width * size.height, (byte) 0xff);
        // Centres the code on the framing rect: a 200-pixel code on a rect centred at x=320 starts
        // at x=220.
        int left = rect.centerX() - code.getWidth() / 2;
        int top = rect.centerY() - code.getHeight() / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // The low byte of each ARGB pixel, its blue channel, becomes the luminance, which
                // is enough for a black-and-white code; the code has to fit inside the frame for
                // these indices to stay in the plane.
                frame[(top + y) * size.width + left + x] = (byte) (code.getPixel(x, y) & 0xff);
            }
        }
        return frame;
    }

    /** Opens the scanner with its preview surface created. */
    static CaptureActivity openScanner() {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) activity.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        // Iterates a copy, so a callback that adds or removes callbacks during surfaceCreated
        // cannot disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        return activity;
    }

    static void awaitFinish(Activity activity) throws InterruptedException {
        // Polls at most 250 times at 20 ms, about five seconds, idling the main looper each time
        // so work posted to the main thread runs.
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aQrCodeInTheFrameDecodesToItsText() throws Exception {
        CaptureActivity activity = openScanner();
        Camera camera = CameraManager.getInstance().getCamera();
        Rect rect = CameraManager.getInstance().getFramingRectInPreview();
        // 8 pixels smaller than the rect's shorter side, so the code fits inside it.
        int side = Math.min(rect.width(), rect.height()) - 8;
        // a frame without a code is passed over, the next one is read
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] blank = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(blank, (byte) 0xff);
        shadowOf(camera).invokePreviewCallback(blank);
        // Gives the blank frame up to 50 x 10 ms to be handled, stopping early if previewing stops
        // or the activity finishes.
        for (int i = 0; i < 50 && shadowOf(camera).isPreviewing() && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        shadowOf(camera).invokePreviewCallback(frameWith(QrCodeGenerator.createQrCodeBitmap("D1001", side, side, null), camera));
        awaitFinish(activity);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("D1001", shadowOf(activity).getResultIntent().getStringExtra(CaptureActivity.EXTRA_RESULT));
    }
}
