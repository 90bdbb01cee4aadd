package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The scanner's camera (after the zxing sample's CameraManager): opens it on a preview surface,
 * hands single preview frames and auto-focus results to handlers, and knows the square on screen
 * (the framing rect) inside which codes are read.
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private Context context;
    private Camera camera;
    private Point screenResolution;
    private Point cameraResolution;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private boolean initialized;
    private boolean previewing;
    private final PreviewCallback previewCallback = new PreviewCallback();
    private final AutoFocusHandler autoFocusCallback = new AutoFocusHandler();

    private CameraManager() {
    }

    /** Called by the scanner before the camera is used; the screen size comes from this context. */
    public static void init(Context context) {
        getInstance().context = context.getApplicationContext();
    }

    public static synchronized CameraManager getInstance() {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
        return cameraManager;
    }

    /** Opens the camera and shows its preview on the holder's surface. */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            if (!initialized) {
                initialized = true;
                initFromCameraParameters(camera);
            }
        }
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewCallback.setHandler(null, 0);
            autoFocusCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /** The next preview frame goes to the handler as message what (obj data, arg1 width, arg2 height). */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, what);
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public synchronized void requestAutoFocus(Handler handler, int what) {
        if (camera != null && previewing) {
            autoFocusCallback.setHandler(handler, what);
            try {
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                // a camera without auto-focus keeps its fixed focus
            }
        }
    }

    /** The camera that is open, or null. */
    public Camera getCamera() {
        return camera;
    }

    /**
     * The square in the middle of the screen (three fifths of the shorter side) where the code is
     * to be held; null before the screen size is known.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            Point screen = getScreenResolution();
            if (screen == null) {
                return null;
            }
            int side = Math.min(screen.x, screen.y) * 3 / 5;
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /** The framing rect in the coordinates of the preview frames. */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            Point screen = getScreenResolution();
            if (frame == null || cameraResolution == null) {
                return null;
            }
            Rect rect = new Rect(frame);
            rect.left = rect.left * cameraResolution.x / screen.x;
            rect.right = rect.right * cameraResolution.x / screen.x;
            rect.top = rect.top * cameraResolution.y / screen.y;
            rect.bottom = rect.bottom * cameraResolution.y / screen.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /** The grey (Y) plane of a preview frame, cut to the framing rect. */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        if (rect == null) {
            return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        }
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }

    private Point getScreenResolution() {
        if (screenResolution == null && context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        }
        return screenResolution;
    }

    /** Takes the largest preview size the camera offers. */
    private void initFromCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null && !sizes.isEmpty()) {
            Camera.Size best = sizes.get(0);
            for (Camera.Size size : sizes) {
                if (size.width * size.height > best.width * best.height) {
                    best = size;
                }
            }
            parameters.setPreviewSize(best.width, best.height);
            camera.setParameters(parameters);
        }
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        cameraResolution = previewSize != null ? new Point(previewSize.width, previewSize.height) : getScreenResolution();
        framingRectInPreview = null;
    }

    /** Hands one preview frame to the handler that asked for it. */
    private final class PreviewCallback implements Camera.PreviewCallback {
        private Handler handler;
        private int what;

        void setHandler(Handler handler, int what) {
            this.handler = handler;
            this.what = what;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Point resolution = cameraResolution;
            if (handler != null && resolution != null) {
                Message message = handler.obtainMessage(what, resolution.x, resolution.y, data);
                message.sendToTarget();
                handler = null;
            }
        }
    }
}
