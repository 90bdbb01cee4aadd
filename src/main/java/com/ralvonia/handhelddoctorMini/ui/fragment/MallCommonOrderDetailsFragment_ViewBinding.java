/*
 * Connects the order-details fragment to its layout. The constructor looks up each id in the root
 * view, stores it in the fragment's field, and sets listeners on the clickable views. Those
 * listeners send every click to target.onClick(v), except the disease-course notice, which calls
 * onDiseaseCourseNoticeClick(). For each clickable view the binding keeps its own reference, so
 * unbind can remove the listener later. unbind may run only once: it clears the fragment's fields,
 * removes the listeners and drops those references.
 */
package com.ralvonia.handhelddoctorMini.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.ralvonia.handhelddoctorMini.R;

import butterknife.internal.Utils;

public class MallCommonOrderDetailsFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value is how a second unbind is detected.
     */
    private MallCommonOrderDetailsFragment target;

    /**
     * Views that carry listeners. unbind removes the listeners through these references because by
     * then the fragment's fields are already null, and the last two views have no fragment field
     * at all.
     */
    private View logisticsLLView;
    private View seeReceiptView;
    private View sendEmailView;
    private View copyOrderCodeView;
    private View bottomLeftView;
    private View bottomCenterView;
    private View bottomRightView;
    private View makeUpInvoiceView;
    private View diseaseCourseNoticeView;
    private View topTipsCloseView;

    /**
     * Must run on the UI thread, with source being the fragment's inflated root. Every lookup
     * below is required, so a layout missing any of these ids fails here instead of leaving a null
     * field that breaks later.
     */
    @UiThread
    public MallCommonOrderDetailsFragment_ViewBinding(MallCommonOrderDetailsFragment target, View source) {
        this.target = target;

        target.topTipsTV = Utils.findRequiredViewAsType(source, R.id.topTipsTV, "field 'topTipsTV'", TextView.class);
        target.topTipsFL = Utils.findRequiredViewAsType(source, R.id.topTipsFL, "field 'topTipsFL'", FrameLayout.class);
        target.orderStateIV = Utils.findRequiredViewAsType(source, R.id.orderStateIV, "field 'orderStateIV'", ImageView.class);
        target.orderStateTV = Utils.findRequiredViewAsType(source, R.id.orderStateTV, "field 'orderStateTV'", TextView.class);
        // Clickable views are first found as plain View and then cast. The lookup description
        // names both the field and the onClick method, so the error for a missing id says what
        // needed it.
        View logisticsLL = Utils.findRequiredView(source, R.id.logisticsLL, "field 'logisticsLL' and method 'onClick'");
        target.logisticsLL = Utils.castView(logisticsLL, R.id.logisticsLL, "field 'logisticsLL'", LinearLayout.class);
        logisticsLLView = logisticsLL;
        // DebouncingOnClickListener drops a second click that lands before the main thread has
        // re-enabled clicks, so a quick double tap reaches onClick once. The handler gets the
        // tapped view and must tell the shared handlers apart by its id.
        logisticsLL.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.orderAddressNameTV = Utils.findRequiredViewAsType(source, R.id.orderAddressNameTV, "field 'orderAddressNameTV'", TextView.class);
        target.orderAddressTV = Utils.findRequiredViewAsType(source, R.id.orderAddressTV, "field 'orderAddressTV'", TextView.class);
        target.orderDrugRV = Utils.findRequiredViewAsType(source, R.id.orderDrugRV, "field 'orderDrugRV'", RecyclerView.class);

        target.receiptTitleTV = Utils.findRequiredViewAsType(source, R.id.receiptTitleTV, "field 'receiptTitleTV'", TextView.class);
        target.receiptNameTV = Utils.findRequiredViewAsType(source, R.id.receiptNameTV, "field 'receiptNameTV'", TextView.class);
        // Bound to the same id as the fragment's seeReceiptTV field, although the local name is
        // shorter.
        View seeReceipt = Utils.findRequiredView(source, R.id.seeReceiptTV, "field 'seeReceiptTV' and method 'onClick'");
        target.seeReceiptTV = Utils.castView(seeReceipt, R.id.seeReceiptTV, "field 'seeReceiptTV'", TextView.class);
        seeReceiptView = seeReceipt;
        seeReceipt.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View sendEmail = Utils.findRequiredView(source, R.id.sendEmailTV, "field 'sendEmailTV' and method 'onClick'");
        target.sendEmailTV = Utils.castView(sendEmail, R.id.sendEmailTV, "field 'sendEmailTV'", TextView.class);
        sendEmailView = sendEmail;
        sendEmail.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // The order code and timing rows are display-only, so they get fields but no listeners.
        target.orderCodeTV = Utils.findRequiredViewAsType(source, R.id.orderCodeTV, "field 'orderCodeTV'", TextView.class);
        View copyOrderCode = Utils.findRequiredView(source, R.id.copyOrderCodeTV, "field 'copyOrderCodeTV' and method 'onClick'");
        target.copyOrderCodeTV = Utils.castView(copyOrderCode, R.id.copyOrderCodeTV, "field 'copyOrderCodeTV'", TextView.class);
        copyOrderCodeView = copyOrderCode;
        copyOrderCode.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.submitOrderTimeTV = Utils.findRequiredViewAsType(source, R.id.submitOrderTimeTV, "field 'submitOrderTimeTV'", TextView.class);
        target.payMethodTV = Utils.findRequiredViewAsType(source, R.id.payMethodTV, "field 'payMethodTV'", TextView.class);
        target.payMethodLL = Utils.findRequiredViewAsType(source, R.id.payMethodLL, "field 'payMethodLL'", LinearLayout.class);
        target.payTimeTV = Utils.findRequiredViewAsType(source, R.id.payTimeTV, "field 'payTimeTV'", TextView.class);
        target.payTimeLL = Utils.findRequiredViewAsType(source, R.id.payTimeLL, "field 'payTimeLL'", LinearLayout.class);

        target.drugPriceTV = Utils.findRequiredViewAsType(source, R.id.drugPriceTV, "field 'drugPriceTV'", TextView.class);
        target.carriageMoneyTV = Utils.findRequiredViewAsType(source, R.id.carriageMoneyTV, "field 'carriageMoneyTV'", TextView.class);
        target.drugSubsidyLL = Utils.findRequiredViewAsType(source, R.id.drugSubsidyLL, "field 'drugSubsidyLL'", LinearLayout.class);
        target.drugSubsidyTV = Utils.findRequiredViewAsType(source, R.id.drugSubsidyTV, "field 'drugSubsidyTV'", TextView.class);
        target.totalMoneyTV = Utils.findRequiredViewAsType(source, R.id.totalMoneyTV, "field 'totalMoneyTV'", TextView.class);

        // The id ends in TV while the field ends in BT; the cast is to TextView, so the layout
        // view must be a TextView or a subclass of it. All three bottom buttons share the same
        // onClick.
        View bottomLeft = Utils.findRequiredView(source, R.id.bottomLeftTV, "field 'bottomLeftBT' and method 'onClick'");
        target.bottomLeftBT = Utils.castView(bottomLeft, R.id.bottomLeftTV, "field 'bottomLeftBT'", TextView.class);
        bottomLeftView = bottomLeft;
        bottomLeft.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View bottomCenter = Utils.findRequiredView(source, R.id.bottomCenterTV, "field 'bottomCenterBT' and method 'onClick'");
        target.bottomCenterBT = Utils.castView(bottomCenter, R.id.bottomCenterTV, "field 'bottomCenterBT'", TextView.class);
        bottomCenterView = bottomCenter;
        bottomCenter.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View bottomRight = Utils.findRequiredView(source, R.id.bottomRightTV, "field 'bottomRightBT' and method 'onClick'");
        target.bottomRightBT = Utils.castView(bottomRight, R.id.bottomRightTV, "field 'bottomRightBT'", TextView.class);
        bottomRightView = bottomRight;
        bottomRight.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // The container of the three bottom buttons, bound for visibility control only.
        target.mallBottomLL = Utils.findRequiredViewAsType(source, R.id.mallBottomLL, "field 'mallBottomLL'", LinearLayout.class);

        target.logisticsTitleTV = Utils.findRequiredViewAsType(source, R.id.logisticsTitleTV, "field 'logisticsTitleTV'", TextView.class);
        target.logisticsTimeTV = Utils.findRequiredViewAsType(source, R.id.logisticsTimeTV, "field 'logisticsTimeTV'", TextView.class);
        target.receiptTipTV = Utils.findRequiredViewAsType(source, R.id.receiptTipTV, "field 'receiptTipTV'", TextView.class);
        target.waitPayTimeTV = Utils.findRequiredViewAsType(source, R.id.waitPayTimeTV, "field 'waitPayTimeTV'", TextView.class);

        //备注
        target.remarkLL = Utils.findRequiredViewAsType(source, R.id.remarkLL, "field 'remarkLL'", LinearLayout.class);
        target.remarkTV = Utils.findRequiredViewAsType(source, R.id.remarkTV, "field 'remarkTV'", TextView.class);

        //补开发票
        View makeUpInvoice = Utils.findRequiredView(source, R.id.makeUpInvoice, "field 'makeUpInvoice' and method 'onClick'");
        // Unlike the other clickable views, this field name matches its id with no suffix.
        target.makeUpInvoice = Utils.castView(makeUpInvoice, R.id.makeUpInvoice, "field 'makeUpInvoice'", TextView.class);
        makeUpInvoiceView = makeUpInvoice;
        makeUpInvoice.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // Bound without a type, so the field holds a plain View whatever class the layout uses.
        target.diseaseCourseRL = Utils.findRequiredView(source, R.id.diseaseCourseRL, "field 'diseaseCourseRL'");
        target.diseaseCourseDetailRV = Utils.findRequiredViewAsType(source, R.id.diseaseCourseDetailRV, "field 'diseaseCourseDetailRV'", RecyclerView.class);
        // Bound only for its click: the fragment gets no field for this view, and the handler is
        // called with no view argument.
        diseaseCourseNoticeView = Utils.findRequiredView(source, R.id.diseaseCourseNoticeTV, "method 'onDiseaseCourseNoticeClick'");
        diseaseCourseNoticeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDiseaseCourseNoticeClick();
            }
        });

        // The close icon also has no fragment field; it goes to the same onClick as the other
        // views and is passed the icon view.
        topTipsCloseView = Utils.findRequiredView(source, R.id.topTipsCloseIV, "method 'onClick'");
        topTipsCloseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Any subclass that overrides this must call super so these fields and listeners are still
     * released.
     */
    @CallSuper
    @Override
    public void unbind() {
        MallCommonOrderDetailsFragment target = this.target;
        // A second call throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing this first means the binding no longer refers to the fragment, even though the
        // local variable is still used below.
        this.target = null;

        // Only the fields the constructor set are cleared; the fragment must not touch them after
        // unbind.
        target.topTipsTV = null;
        target.topTipsFL = null;
        target.orderStateIV = null;
        target.orderStateTV = null;
        target.logisticsLL = null;
        target.orderAddressNameTV = null;
        target.orderAddressTV = null;
        target.orderDrugRV = null;

        target.receiptTitleTV = null;
        target.receiptNameTV = null;
        target.seeReceiptTV = null;
        target.sendEmailTV = null;

        target.orderCodeTV = null;
        target.copyOrderCodeTV = null;
        target.submitOrderTimeTV = null;
        target.payMethodTV = null;
        target.payMethodLL = null;
        target.payTimeTV = null;
        target.payTimeLL = null;

        target.drugPriceTV = null;
        target.carriageMoneyTV = null;
        target.drugSubsidyLL = null;
        target.drugSubsidyTV = null;
        target.totalMoneyTV = null;
        target.bottomLeftBT = null;
        target.bottomCenterBT = null;
        target.bottomRightBT = null;
        target.mallBottomLL = null;

        target.logisticsTitleTV = null;
        target.logisticsTimeTV = null;
        target.receiptTipTV = null;
        target.waitPayTimeTV = null;

        target.remarkLL = null;
        target.remarkTV = null;
        target.makeUpInvoice = null;

        target.diseaseCourseRL = null;
        target.diseaseCourseDetailRV = null;

        // Removing the listeners releases the anonymous listeners that hold the fragment. Each
        // stored view is then set to null so the binding keeps no views of the dead layout.
        logisticsLLView.setOnClickListener(null);
        logisticsLLView = null;
        seeReceiptView.setOnClickListener(null);
        seeReceiptView = null;
        sendEmailView.setOnClickListener(null);
        sendEmailView = null;
        copyOrderCodeView.setOnClickListener(null);
        copyOrderCodeView = null;
        bottomLeftView.setOnClickListener(null);
        bottomLeftView = null;
        bottomCenterView.setOnClickListener(null);
        bottomCenterView = null;
        bottomRightView.setOnClickListener(null);
        bottomRightView = null;
        makeUpInvoiceView.setOnClickListener(null);
        makeUpInvoiceView = null;
        diseaseCourseNoticeView.setOnClickListener(null);
        diseaseCourseNoticeView = null;
        topTipsCloseView.setOnClickListener(null);
        topTipsCloseView = null;
    }
}
