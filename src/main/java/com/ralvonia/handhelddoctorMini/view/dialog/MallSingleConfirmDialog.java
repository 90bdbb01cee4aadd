/*
 * One-button version of the mall confirm dialog. The chosen constructor sets keepOpen, and
 * initView, after the base setup, hides the divider together with either the ok button (keepOpen
 * true) or the cancel button (keepOpen false). When only ok shows, pressing it dismisses. When
 * only cancel shows, the base cancel handling dismisses.
 */
package com.ralvonia.handhelddoctorMini.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

public class MallSingleConfirmDialog extends MallConfirmDialog {

    /**
     * True for the cancel-only form. It decides both which button initView hides and whether
     * onConfirm dismisses.
     */
    private boolean keepOpen = true;

    public MallSingleConfirmDialog(@NonNull Context context, String title, String content, String cancelText) {
        super(context, title, content, cancelText, "");
        keepOpen = true;
    }

    public MallSingleConfirmDialog(@NonNull Context context, String title, String content, String okText, int textColor) {
        super(context, title, content, null, okText, textColor);
        keepOpen = false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (keepOpen){
            // Buttons are hidden only when the divider also exists, so a layout without
            // btCenterLineView keeps both buttons.
            if (okButton != null && dividerView != null) {
                okButton.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
            }
        } else {
            if (cancelButton != null && dividerView != null) {
                cancelButton.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onConfirm(Dialog dialog) {
        if (!keepOpen){
            dismiss();
        }
    }
}
