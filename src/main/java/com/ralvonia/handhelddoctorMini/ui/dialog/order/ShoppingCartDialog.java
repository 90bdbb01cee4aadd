/*
 * Asks the user to confirm removing shopping-cart items. It inflates its own layout in the
 * constructor, lets callers replace the prompt text, and passes the cancel and confirm taps to a
 * CartActionListener set afterwards.
 */
package com.ralvonia.handhelddoctorMini.ui.dialog.order;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralvonia.handhelddoctorMini.R;

import unnamed.PriceFormatUtils;

/**
 * 删除购物车提示
 */
public class ShoppingCartDialog extends Dialog implements View.OnClickListener {
    private TextView promptTextView;
    private CartActionListener listener;

    public ShoppingCartDialog(Context context) {
        super(context, R.style.main_shakeIntegralResult);
        initView(context);
    }

    public void setListener(CartActionListener listener) {
        this.listener = listener;
    }

    public void setPrompt(String prompt) {
        // A blank prompt keeps the layout's default message.
        if (PriceFormatUtils.isNotBlank(prompt)) {
            promptTextView.setText(prompt);
        }
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.main_dialog_shoppingcart_delete, null);
        promptTextView = rootView.findViewById(R.id.tv_promptmsg);
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.btn_sure).setOnClickListener(this);
        setContentView(rootView);
        // Tapping outside does not close the dialog but the back key does; neither button
        // dismisses it, so the listener must.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // With no listener set, both buttons do nothing and the dialog stays open.
        if (viewId == R.id.btn_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (viewId == R.id.btn_sure) {
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    /**
     * Callbacks for the two buttons, called on every tap while a listener is set.
     */
    public interface CartActionListener {
        void onCancel();

        void onConfirm();
    }
}
