/*
 * Dialog with an email input and two text buttons. Cancel dismisses, and send reads the input,
 * trims surrounding whitespace and passes it to the abstract onSend. No validation happens here
 * and the dialog stays open after send, so subclasses check the address and dismiss.
 */
package com.ralvonia.handhelddoctorMini.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvonia.handhelddoctorMini.R;

import unnamed.BaseDialog2;

public abstract class MiSendEmailDialog extends BaseDialog2 implements View.OnClickListener {

    EditText emailInput;

    protected MiSendEmailDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_send_email_dialog;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The views are not null-checked, so the layout must contain inputEmailET, cancelTV and
        // sendTV.
        this.emailInput = findViewById(R.id.inputEmailET);
        TextView cancelTV = findViewById(R.id.cancelTV);
        TextView sendTV = findViewById(R.id.sendTV);
        cancelTV.setOnClickListener(this);
        sendTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if(viewId == R.id.cancelTV){
            dismiss();
        } else if(viewId == R.id.sendTV){
            // Because of trimming, an input of only spaces reaches onSend as an empty string.
            String email = this.emailInput.getText().toString().trim();
            this.onSend(email);
        }
    }

    public abstract void onSend(String email);
}
