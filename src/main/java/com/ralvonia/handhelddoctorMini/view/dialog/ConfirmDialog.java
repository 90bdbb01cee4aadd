/*
 * Confirmation dialog with a title, an optional subtitle and cancel and ok buttons, set up through
 * four constructors that fill progressively more fields. initView looks up every view and
 * null-checks each one, so a layout that lacks any of them still works. Cancel only dismisses. Ok
 * calls the abstract onConfirm and leaves the dialog open, so the subclass decides when to close
 * it. Cancelability defaults to true, and only the six-argument constructor changes it.
 */
package com.ralvonia.handhelddoctorMini.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvonia.handhelddoctorMini.R;

import unnamed.BaseDialog2;

public abstract class ConfirmDialog extends BaseDialog2 implements View.OnClickListener {

    TextView titleView;
    TextView subtitleView;
    Button cancelButton;
    Button okButton;

    private Context context;
    private String title;
    private String cancelText;
    private String okText;
    private String subtitle;
    /**
     * Applied in initView through setCancelable. The shorter constructors keep the default of
     * true.
     */
    private boolean cancelable = true;

    public ConfirmDialog(@NonNull Context context, String title) {
        super(context);
        this.context = context;
        this.title = title;
    }

    public ConfirmDialog(@NonNull Context context, String title, String cancelText, String okText) {
        super(context);
        this.context = context;
        this.title = title;
        this.cancelText = cancelText;
        this.okText = okText;
    }

    public ConfirmDialog(@NonNull Context context, String title, String cancelText,
                         String okText, String subtitle) {
        super(context);
        this.context = context;
        this.title = title;
        this.cancelText = cancelText;
        this.okText = okText;
        this.subtitle = subtitle;
    }


    public ConfirmDialog(@NonNull Context context, String title, String cancelText,
                         String okText, String subtitle, boolean cancelable) {
        super(context);
        this.context = context;
        this.title = title;
        this.cancelText = cancelText;
        this.okText = okText;
        this.subtitle = subtitle;
        this.cancelable = cancelable;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleView = findViewById(R.id.titleTV);
        cancelButton = findViewById(R.id.cancelBT);
        okButton = findViewById(R.id.okBT);
        // The subtitle text goes into the view with id dialogTitleTV, while the title goes into
        // titleTV.
        subtitleView = findViewById(R.id.dialogTitleTV);

        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }
        if (okButton != null) {
            okButton.setOnClickListener(this);
        }
        setCancelable(cancelable);
        if (titleView != null) {
            titleView.setText(title);
        }

        if (subtitleView != null) {
            // An empty or null subtitle sets the view to GONE, so it takes no space. For example,
            // the four-argument constructor leaves subtitle null, and the subtitle is hidden.
            if (!TextUtils.isEmpty(subtitle)) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(subtitle);
            } else {
                subtitleView.setVisibility(View.GONE);
            }
        }

        // Unlike the ok button, an empty cancel label hides the cancel button entirely. The
        // two-argument constructor therefore produces a dialog with only the ok button.
        if (!TextUtils.isEmpty(cancelText)) {
            if (cancelButton != null) {
                cancelButton.setText(cancelText);
                cancelButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (cancelButton != null) {
                cancelButton.setText("");
                cancelButton.setVisibility(View.GONE);
            }
        }

        // An empty ok label keeps the text that the layout gives the ok button.
        if (!TextUtils.isEmpty(okText)) {
            if (okButton != null) {
                okButton.setText(okText);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_confirm;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.cancelBT) {
            dismiss();
        }
        // Nothing dismisses the dialog on ok, so onConfirm must call dismiss itself when the
        // dialog should close.
        if (viewId == R.id.okBT) {
            onConfirm(this);
        }

    }

    public abstract void onConfirm(Dialog dialog);
}
