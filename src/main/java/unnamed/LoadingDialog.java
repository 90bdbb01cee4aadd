/*
 * Builds a dialog in code: a spinner and up to two lines of white text in a rounded, mostly opaque
 * dark box. The dialog is kept in one static field so later calls can reach it. Each show first
 * dismisses whatever that field holds, then stores the new dialog before showing it. The dismiss
 * call and its three other names clear the field, so isShowing only ever reports on the latest
 * dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The one loading dialog of the app: a spinner with a message; a new show replaces the shown one.
 */
public final class LoadingDialog {
    /**
     * Null after dismiss, and also when showing the new dialog threw.
     */
    private static Dialog dialog;

    private LoadingDialog() {
    }

    public static void show(Context context, String message, String detail) {
        show(context, message, detail, false, false);
    }

    public static void show(Context context, String message, String detail, boolean cancelable,
                            boolean cancelOnTouchOutside) {
        // The dismiss comes before the null check, so a show with a null context still closes the
        // previous dialog and leaves nothing on screen.
        dismiss();
        if (context == null) {
            return;
        }
        Dialog loading = new Dialog(context);
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This is 16 dp in pixels. It is used for the padding and, halved, for the corner radius
        // (8 dp).
        int padding = DensityUtils3.dp2px(context, 16f);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(padding / 2f);
        box.setBackground(background);
        box.addView(new ProgressBar(context));
        // The message and the detail each add a line only when they are non-empty, so a null
        // detail gives the spinner and a single line.
        for (String text : new String[]{message, detail}) {
            if (!TextUtils.isEmpty(text)) {
                TextView textView = new TextView(context);
                textView.setTextColor(Color.WHITE);
                textView.setText(text);
                box.addView(textView);
            }
        }
        loading.setContentView(box);
        // With a transparent window background only the rounded box is seen. A dim amount of 0
        // leaves the screen behind undimmed.
        if (loading.getWindow() != null) {
            loading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loading.getWindow().setDimAmount(0f);
        }
        loading.setCancelable(cancelable);
        loading.setCanceledOnTouchOutside(cancelOnTouchOutside);
        // The dialog is stored before show() so that the failure branch can reset the field to
        // null.
        dialog = loading;
        try {
            loading.show();
        } catch (RuntimeException e) {
            // The screen is already gone.
            dialog = null;
        }
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                // The screen is already gone.
            }
            // The field is cleared even if dismiss threw, so isShowing returns false afterwards.
            dialog = null;
        }
    }

    /**
     * This name, release and destroy all just call dismiss, because at most one dialog is held.
     */
    public static void dismissAll() {
        dismiss();
    }

    public static void release() {
        dismiss();
    }

    public static void destroy() {
        dismiss();
    }
}
