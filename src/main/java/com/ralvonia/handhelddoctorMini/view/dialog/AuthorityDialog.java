/*
 * Shows a cancelable dialog with a title, body text and two buttons, and hands each button press
 * to a subclass. ButterKnife binds the four views in initView, which then fills the texts. Button
 * labels are replaced only when a non-empty label was passed, so the three-argument constructor
 * keeps the layout's own labels. Both clicks go through onClick, which dismisses the dialog and
 * then calls onCancel or onConfirm.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvonia.handhelddoctorMini.R;

import unnamed.BaseDialog2;

public abstract class AuthorityDialog extends BaseDialog2 {

    @BindView(R.id.titleTV)
    TextView titleTV;
    @BindView(R.id.contentTV)
    TextView contentTV;
    @BindView(R.id.cancelBT)
    Button cancelBT;
    @BindView(R.id.okBT)
    Button okBT;

    private Context context;
    private String title;
    private String content;
    private String cancelText;
    private String okText;

    public AuthorityDialog(@NonNull Context context, String title, String content) {
        super(context);
        this.context = context;
        this.title = title;
        this.content = content;
    }

    public AuthorityDialog(@NonNull Context context, String title, String content, String cancelText, String okText) {
        super(context);
        this.context = context;
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.okText = okText;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        this.setCancelable(true);
        // Binding must come before the setText calls below, because the view fields stay null
        // until ButterKnife fills them from the dialog window.
        ButterKnife.bind(this);
        titleTV.setText(title);
        contentTV.setText(content);
        // A null or empty label leaves the button text defined by the layout.
        if(!TextUtils.isEmpty(cancelText)) {
            cancelBT.setText(cancelText);
        }
        if(!TextUtils.isEmpty(okText)) {
            okBT.setText(okText);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_authority;
    }

    @OnClick({R.id.cancelBT, R.id.okBT})
    public void onClick(View view) {
        // Each branch dismisses before the callback runs, so the subclass callback always sees a
        // dialog that is already closed.
        switch (view.getId()) {
            case R.id.cancelBT:
                dismiss();
                onCancel(this);
                break;
            case R.id.okBT:
                dismiss();
                onConfirm(this);
                break;
        }
    }

    public abstract void onConfirm(Dialog dialog);
    public abstract void onCancel(Dialog dialog);
}
