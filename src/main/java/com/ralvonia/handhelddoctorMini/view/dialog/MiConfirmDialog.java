/*
 * Two-button confirmation dialog that also offers a loading mode. initView looks up views without
 * null checks, so the layout must supply titleTV, cancelBT, okBT and dividerCenterView. Cancel
 * goes to onCancel, which dismisses by default and can be overridden. Ok goes to the abstract
 * onConfirm and does not dismiss. setProgressMode uses cancelButton and dividerView, so it may
 * only be called after initView has run.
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

public abstract class MiConfirmDialog extends BaseDialog2 implements View.OnClickListener {

    TextView titleView;
    Button cancelButton;
    Button okButton;
    View dividerView;

    private Context context;
    private String title;
    private String cancelText;
    private String okText;

    public MiConfirmDialog(@NonNull Context context, String title) {
        super(context);
        this.context = context;
        this.title = title;
    }

    public MiConfirmDialog(@NonNull Context context, String title, String cancelText, String okText) {
        super(context);
        this.context = context;
        this.title = title;
        this.cancelText = cancelText;
        this.okText = okText;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        this.titleView = findViewById(R.id.titleTV);
        this.cancelButton = findViewById(R.id.cancelBT);
        this.okButton = findViewById(R.id.okBT);
        this.dividerView = findViewById(R.id.dividerCenterView);
        this.setCancelable(true);
        this.titleView.setText(title);
        // Null or empty labels keep the layout's button texts.
        if(!TextUtils.isEmpty(cancelText)) {
            this.cancelButton.setText(cancelText);
        }
        if(!TextUtils.isEmpty(okText)) {
            this.okButton.setText(okText);
        }
        this.cancelButton.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_del;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.cancelBT) {
            onCancel(this);
        } else if (viewId == R.id.okBT) {
            onConfirm(this);
        }
    }

    public abstract void onConfirm(Dialog dialog);

    /**
     * This default only dismisses. Overriding it without calling dismiss keeps the dialog open on
     * cancel.
     */
    public void onCancel(Dialog dialog) {
        dismiss();
    }

    // While loading, hide the cancel button and block dismissal
    public void setProgressMode(boolean loading) {
        // Passing false shows both views again and sets both cancel flags to true, whatever they
        // were before loading started.
        cancelButton.setVisibility(loading?View.GONE:View.VISIBLE);
        dividerView.setVisibility(loading?View.GONE:View.VISIBLE);
        setCancelable(!loading);
        setCanceledOnTouchOutside(!loading);
    }
}
