/*
 * Forwards one camera auto-focus result to a Handler as a message, 1500 ms after it arrives. The
 * handler is dropped after one use, so setHandler must be called again before each auto-focus
 * request whose result is wanted.
 */
package unnamed;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class AutoFocusHandler implements Camera.AutoFocusCallback {

    private static final String TAG = "bci";

    private static final long MESSAGE_DELAY_MS = 1500L;

    private Handler handler;
    private int messageWhat;

    void setHandler(Handler autoFocusHandler, int autoFocusMessage) {
        this.handler = autoFocusHandler;
        this.messageWhat = autoFocusMessage;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            // The Boolean success becomes the message's obj.
            Message message = handler.obtainMessage(messageWhat, success);
            // Deliver the result after a delay; the handler is used only once.
            handler.sendMessageDelayed(message, MESSAGE_DELAY_MS);
            handler = null;
        } else {
            Log.d(TAG, "Got auto-focus callback, but no handler for it");
        }
    }

}
