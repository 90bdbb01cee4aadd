/*
 * Abstract dialog where the user enters a prescription application message; subclasses decide what
 * to do with it through onApply. initViews binds the click handlers, finds the message field and
 * attaches a watcher that shows a toast once the text reaches 200 characters. The OK button passes
 * the current text to onApply, and the cancel button calls onCancelled, which by default
 * dismisses. dismiss() closes the dialog and then releases the bindings.
 */
package com.ralvonia.handhelddoctorMini.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralvonia.handhelddoctorMini.R;

import unnamed.BaseDialog2;
import unnamed.ToastUtils;

/**
 * 描述：申请处方
 **/
public abstract class MiApplyPrescriptionDialog extends BaseDialog2 {

    private Unbinder unbinder;
    EditText messageET;

    protected MiApplyPrescriptionDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mi_dialog_prescription_apply;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The Unbinder is kept so dismiss() can release the click listeners.
        unbinder = ButterKnife.bind(this);
        messageET = findViewById(R.id.applyMsgET);
        messageET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null) {
                    return;
                }
                int wzsSize = s.length();
                // Fires on every change while the length is 200 or more, e.g. typing a 201st
                // character toasts again; it only warns.
                if (wzsSize >= 200) {
                    ToastUtils.show(context, "已达输入上线（200字）！");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick(R.id.cancelBT)
    public void cancelBT() {
        onCancelled(this);
    }

    @OnClick(R.id.okBT)
    public void okBT() {
        // A null Editable becomes the empty string, so onApply never receives null.
        String msg = messageET.getText() == null ? "" : messageET.getText().toString();
        // The dialog stays open here; closing it is left to the onApply implementation.
        onApply(this, msg);
    }

    /**
     * Subclasses may override this to do more than close the dialog.
     */
    public void onCancelled(Dialog dialog) {
        dismiss();
    }

    public abstract void onApply(Dialog dialog, String msg);

    @Override
    public void dismiss() {
        super.dismiss();
        // unbinder is null if initViews never ran.
        if (null != unbinder) {
            unbinder.unbind();
        }
    }

}
