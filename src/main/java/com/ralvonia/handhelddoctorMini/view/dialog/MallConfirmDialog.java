/*
 * Confirmation dialog whose title hides when empty, whose content spacing depends on the title,
 * and whose ok label can be recolored. Both shorter constructors delegate to the seven-argument
 * one, passing true for cancelable, and the five-argument one also passes -1 as textColor to mean
 * no recolor. initView looks up the views, calls the overridable adjustContentMargin and
 * updateContent hooks, and then sets button labels and listeners. Cancel dismisses, while ok only
 * calls onConfirm. Fields are protected so subclasses can change content handling or hide buttons
 * after initView.
 */
package com.ralvonia.handhelddoctorMini.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvonia.handhelddoctorMini.R;

import unnamed.BaseDialog2;
import unnamed.ContextColors;
import unnamed.DensityUtils3;

public abstract class MallConfirmDialog extends BaseDialog2 implements View.OnClickListener {

    TextView contentView;
    TextView titleView;
    Button cancelButton;
    Button okButton;
    /**
     * The separator between the two buttons, hidden by subclasses that show only one button.
     */
    protected View dividerView;
    protected boolean cancelable = true;
    protected String title;
    protected String content;
    protected String cancelText;
    protected String okText;
    /**
     * A color resource id for the ok label. Values of -1 or lower leave the layout's color
     * unchanged.
     */
    protected int textColor;

    public MallConfirmDialog(@NonNull Context context, String title, String content,
                             String cancelText, String okText, int textColor, boolean cancelable) {
        super(context);
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.okText = okText;
        this.cancelable = cancelable;
        this.textColor = textColor;
    }

    public MallConfirmDialog(@NonNull Context context, String title, String content, String cancelText, String okText) {
        this(context, title, content, cancelText, okText, -1, true);
    }

    public MallConfirmDialog(@NonNull Context context, String title, String content, String cancelText, String okText, int textColor) {
        this(context, title, content, cancelText, okText, textColor, true);
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        contentView = findViewById(R.id.contentTV);
        cancelButton = findViewById(R.id.cancelBT);
        okButton = findViewById(R.id.okBT);
        titleView = findViewById(R.id.titleTV);
        dividerView = findViewById(R.id.btCenterLineView);
        setCancelable(cancelable);

        if (titleView != null){
            titleView.setVisibility(TextUtils.isEmpty(title)?View.GONE:View.VISIBLE);
            // An empty or null title is written as an empty string and the view is hidden.
            titleView.setText(TextUtils.isEmpty(title)?"":title);
        }

        // Both hooks read contentView, which is assigned above, so they must stay after the
        // lookups.
        adjustContentMargin();
        updateContent();
        if (cancelButton != null && !TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        if (okButton != null && !TextUtils.isEmpty(okText)) {
            okButton.setText(okText);
            // Recoloring happens only inside the non-empty okText branch, so a color passed with
            // an empty ok label has no effect.
            if (textColor > -1) {
                okButton.setTextColor(ContextColors.getColor(mContext, textColor));
            }
        }

        if (okButton != null) {
            okButton.setOnClickListener(this);
        }
        if (cancelButton != null){
            cancelButton.setOnClickListener(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_confirm_mall;
    }

    protected void adjustContentMargin(){
        if (contentView == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            // The top margin is 20 dp before dip2px when there is no title and 10 dp otherwise. It
            // is applied only when the content sits in a LinearLayout.
            params.topMargin = DensityUtils3.dip2px(mContext, TextUtils.isEmpty(title) ? 20.0F : 10.0F);
            contentView.setLayoutParams(params);
        }
    }

    public void updateContent(){
        // Empty content keeps the layout's default text. Subclasses override this hook to render
        // the content differently.
        if (contentView != null && !TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancelBT) {
            dismiss();
        }
        if (view.getId() == R.id.okBT) {
            // Ok does not dismiss here, so onConfirm decides whether the dialog closes.
            onConfirm(this);
        }
    }

    public abstract void onConfirm(Dialog dialog);
}
