/*
 * Abstract dialog on the set-product-number layout that hands the entered text to a subclass's
 * onConfirm; cancel simply dismisses it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.ralvonia.handhelddoctorMini.R;

public abstract class NumberInputDialog extends BaseDialog2{
    EditText numberEdit;

    protected NumberInputDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        numberEdit = findViewById(R.id.numET);

        // The first view found by raw id is wired to cancel, and the next one to confirm.
        findViewById(2131296401).setOnClickListener(this::onCancelClick);
        findViewById(2131296820).setOnClickListener(this::onConfirmClick);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_dialog_set_product_num;
    }

    public void onCancelClick(View view) {
        onCancel(this);
    }

    public void onConfirmClick(View view) {
        // Passes "" when the field has no text. Confirm does not dismiss the dialog, so onConfirm
        // must do so if the dialog should close.
        onConfirm(this, numberEdit.getText() == null ? "" : numberEdit.getText().toString());
    }

    public void onCancel(Dialog dialog) {
        dismiss();
    }

    public abstract void onConfirm(Dialog dialog, String text);
}
