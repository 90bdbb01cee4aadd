/*
 * Static factories for a full-screen loading indicator dialog in the loadingDialog style. The two
 * factories differ only in whether the user can cancel the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvonia.handhelddoctorMini.R;

/**
 * 加载菊花dialog
 */
public class LoadingDialogs {

    /**
     * 可以取消
     */
    public static Dialog createCancelableDialog(Context context) {
        // The returned dialog is not shown here; the caller must show it and later dismiss it.
        Dialog dialog = new Dialog(context, R.style.loadingDialog);
        dialog.setCancelable(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.main_fullscreen_loading_indicator, null);
        // FILL_PARENT makes the indicator layout fill the dialog window in both directions.
        dialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.FILL_PARENT));
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        return dialog;
    }

    /**
     * 不能取消
     */
    public static Dialog createNonCancelableDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.loadingDialog);
        // Since the user cannot cancel it, the caller must dismiss it when the work ends.
        dialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.main_fullscreen_loading_indicator, null);
        dialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.FILL_PARENT));

        return dialog;
    }
}
