/*
 * Mall confirm dialog whose content goes through LinkSpanner.linkServicePhone instead of plain
 * setText, with a callback that runs onConfirm on this dialog.
 */
package com.ralvonia.handhelddoctorMini.view.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import unnamed.LinkSpanner;

public abstract class MallContractServiceDialog extends MallConfirmDialog {

    public MallContractServiceDialog(@NonNull Context context, String title, String content, String cancelText, String okText) {
        super(context, title, content, cancelText, okText);
    }

    private void notifyConfirm(){
        onConfirm(this);
    }

    @Override
    public void updateContent() {
        LinkSpanner.linkServicePhone(contentView, content, () -> notifyConfirm());
    }
}
