/*
 * Cancelable two-choice dialog that shows one message and two text-view buttons whose labels come
 * from the constructor. initView fills the message and labels and routes both taps to onClick.
 * onClick forwards the left tap to onLeftClick and the right tap to onRightClick without
 * dismissing, so subclasses own dismissal.
 */
package com.ralvonia.handhelddoctorMini.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvonia.handhelddoctorMini.R;

import unnamed.BaseDialog2;

public abstract class DeleteAddressDialog extends BaseDialog2 implements View.OnClickListener {

    TextView contentView;
    private String content;
    private String leftText;
    private String rightText;


    public DeleteAddressDialog(@NonNull Context context, String content, String leftText,
                               String rightText) {
        super(context);
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setCancelable(true);
        // There are no null checks here. The layout must contain contentTV, leftTV and rightTV, or
        // initView throws a NullPointerException.
        contentView = findViewById(R.id.contentTV);
        contentView.setText(content);

        TextView leftTV = findViewById(R.id.leftTV);
        leftTV.setText(leftText);
        TextView rightTv = findViewById(R.id.rightTV);
        rightTv.setText(rightText);

        leftTV.setOnClickListener(this);
        rightTv.setOnClickListener(this);
    }

    /**
     * The dialog passes itself to each callback so the subclass can dismiss it.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.leftTV) {
            onLeftClick(this);
        } else if (viewId == R.id.rightTV) {
            onRightClick(this);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_delete_medication_person;
    }

    public abstract void onLeftClick(Dialog dialog);

    public abstract void onRightClick(Dialog dialog);
}
