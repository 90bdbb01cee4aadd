/*
 * Shows an email-entry dialog whose field starts with the address given to the constructor, if
 * there is one. Send passes the trimmed field text to the subclass's sendEmail, and Cancel
 * dismisses the dialog.
 */
package com.ralvonia.handhelddoctorMini.ui.dialog.order;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvonia.handhelddoctorMini.R;

import unnamed.BaseDialog2;

/**
 * Desc 发送邮件输入框
 */
public abstract class MallSendEmailDialog extends BaseDialog2 implements View.OnClickListener {
    EditText inputEmailEditText;
    String   email;

    protected MallSendEmailDialog(@NonNull Context context, String email) {
        super(context);
        this.email = email;
    }

    @Override
    public void initView(Bundle bundle) {
        inputEmailEditText = findViewById(R.id.inputEmailET);
        // A null or empty address leaves the field as the layout defines it.
        if (!TextUtils.isEmpty(email)) {
            inputEmailEditText.setText(email);
        }
        TextView cancelTV = findViewById(R.id.cancelTV);
        TextView sendTV = findViewById(R.id.sendTV);
        cancelTV.setOnClickListener(this);
        sendTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancelTV) {
            dismiss();
        } else if (id == R.id.sendTV) {
            sendEmail(inputEmailEditText.getText().toString().trim());
        }
    }

    /**
     * Receives the trimmed input, which may be empty; no check on the address is made here.
     */
    public abstract void sendEmail(String email);

    @Override
    public int getLayoutId() {
        return R.layout.main_send_email_dialog;
    }
}
