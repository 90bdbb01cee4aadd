package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A notice with a title, a message and one button; the subclass says what the button does.
 */
public abstract class SingleButtonDialog extends AlertDialog {

    protected SingleButtonDialog(Context context, String title, String message, String buttonText) {
        super(context);
        setTitle(title);
        setMessage(message);
        setCancelable(false);
        setButton(DialogInterface.BUTTON_POSITIVE, buttonText, (dialog, which) -> onButtonClick());
    }

    public abstract void onButtonClick();
}
