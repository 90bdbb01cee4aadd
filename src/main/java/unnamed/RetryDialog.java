package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Tells that a download stopped with `remaining` bytes still to load and offers to retry; back or
 * 取消 counts as cancel.
 */
public class RetryDialog extends AlertDialog {

    public interface Listener {
        void onRetry();

        void onCancel();
    }

    public RetryDialog(Context context, long remaining, final Listener listener) {
        super(context);
        setTitle("下载失败");
        setMessage(remaining > 0
                ? "文件还有" + Math.max(1, remaining / 1024) + "KB未下载，是否重试？"
                : "文件下载失败，是否重试？");
        setButton(DialogInterface.BUTTON_POSITIVE, "重试", (dialog, which) -> listener.onRetry());
        setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (dialog, which) -> listener.onCancel());
        setOnCancelListener(dialog -> listener.onCancel());
    }
}
