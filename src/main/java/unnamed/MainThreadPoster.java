package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main thread, whatever thread creates it.
 */
public class MainThreadPoster extends Handler {

    public MainThreadPoster() {
        super(Looper.getMainLooper());
    }

    public MainThreadPoster(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
