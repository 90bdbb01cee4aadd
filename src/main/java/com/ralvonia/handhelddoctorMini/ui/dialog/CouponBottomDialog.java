/*
 * Bottom-sheet dialog that lets the user pick one coupon from couponList or choose no discount,
 * and reports the choice to DismissListener when it closes. show() reads couponList and
 * selectedCouponId, so set them before calling it; it builds a new CouponListAdapter, marks either
 * the current coupon or the no-discount checkbox, and fills the list or shows the empty state.
 * Picking a coupon or the no-discount row updates the stored id, the stored name and the checkbox,
 * then dismisses. dismiss() reads the checkbox to decide what to report. A CouponProgressBarView
 * overlay is added once and shows the loading, empty and network-error states.
 */
package com.ralvonia.handhelddoctorMini.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.model.ordersubmit.InitOrderBean;
import com.ralvonia.handhelddoctorMini.view.CouponProgressBarView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseDialog2;
import unnamed.ColorHelper;
import unnamed.CouponListAdapter;
import unnamed.DensityUtils3;
import unnamed.FullViewLoadingListener;
import unnamed.NetworkUtil;

/**
 * des: 优惠券底部弹窗
 */
public class CouponBottomDialog extends BaseDialog2
        implements CouponListAdapter.OnItemClickListener {

    @BindView(R.id.titleTV)
    TextView titleTV;
    @BindView(R.id.listRv)
    RecyclerView listRv;
    @BindView(R.id.noneDiscountTV)
    TextView noneDiscountTV;
    @BindView(R.id.noneDiscountCB)
    CheckBox noneDiscountCB;
    @BindView(R.id.bottomNoneDiscountRL)
    RelativeLayout bottomNoneDiscountRL;
    /**
     * Read in show(); null or empty shows the empty state instead of the list.
     */
    public List<InitOrderBean.CouponListBean> couponList;
    private CouponListAdapter couponAdapter;
    /**
     * Empty means no coupon; the click handlers write it and dismiss() reports it together with
     * selectedCouponName.
     */
    public String selectedCouponId;
    public String selectedCouponName;
    private DismissListener dismissListener;

    protected CouponProgressBarView progressView;

    public CouponBottomDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void show() {
        // Dialog.show() runs onCreate on the first show, so the views bound there exist by the
        // next lines.
        super.show();
        setCanceledOnTouchOutside(true);

        listRv.setLayoutManager(new LinearLayoutManager(getContext()));

        // A new adapter with an empty list is made on every show, so the marked selection always
        // starts from selectedCouponId.
        couponAdapter = new CouponListAdapter(getContext(), new ArrayList<>());
        couponAdapter.setOnItemClickListener(this);
        listRv.setAdapter(couponAdapter);

        // With no stored id, the no-discount box is checked and the adapter hides its check marks.
        if (TextUtils.isEmpty(selectedCouponId)) {
            couponAdapter.setSelectedCouponSn(null);
            couponAdapter.setHideCheck(true);
            noneDiscountCB.setChecked(true);
        } else {
            couponAdapter.setSelectedCouponSn(selectedCouponId);
            couponAdapter.setHideCheck(false);
            noneDiscountCB.setChecked(false);
        }

        // The overlay is added only once per dialog; later shows reuse it.
        if (progressView == null) {
            addProgressView(() -> { });
        }

        // Hidden first so a state left from an earlier show does not cover the list.
        hideProgress();

        if (couponList != null && couponList.size() > 0) {
            couponAdapter.setData(couponList);
        } else {
            showEmpty();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.mi_dialog_coupon_bottom;
    }

    @Override
    public void setWindowSize(int windowSize) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        double height = wm.getDefaultDisplay().getHeight();
        // Height is 60% of the display height, e.g. a 2000-pixel display gives 1200.
        lp.height = (int) (height * 0.60);
        lp.gravity = Gravity.BOTTOM;
        //添加动画
        lp.windowAnimations = R.style.mainBottomInAndOutStyle;
        window.setAttributes(lp);
    }

    @OnClick(R.id.bottomNoneDiscountRL)
    public void bottomNoneDiscountRLClicked() {
        // Empty id and name mean no coupon; because the box is checked, dismiss() then reports
        // false.
        selectedCouponId = "";
        selectedCouponName = "";
        couponAdapter.setSelectedCouponSn(null);
        noneDiscountCB.setChecked(true);
        couponAdapter.setHideCheck(true);
        couponAdapter.notifyDataSetChanged();
        dismiss();
    }

    @Override
    public void onCouponClick(View v, String couponId, String couponName) {
        // Unchecking the box first makes dismiss() report this coupon as selected.
        noneDiscountCB.setChecked(false);
        selectedCouponId = couponId;
        selectedCouponName = couponName;
        couponAdapter.setSelectedCouponSn(couponId);
        couponAdapter.setHideCheck(false);
        couponAdapter.notifyDataSetChanged();
        dismiss();
    }

    protected void addProgressView(CouponProgressBarView.RepeatLoadDataListener listener) {
        progressView = new CouponProgressBarView(getContext());
        progressView.setRepeatLoadDataListener(listener);
        progressView.setBackgroundColor(ColorHelper.getColor(getContext(), R.color.main_color_f5));
        FrameLayout.LayoutParams params
                = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = DensityUtils3.dip2px(getContext(), 53.0F);
        params.bottomMargin = DensityUtils3.dip2px(getContext(), 55.0F);
        // The overlay is added over the dialog's content, inset by the margins above, rather than
        // placed inside the list.
        addContentView(progressView, params);
    }

    protected void loadCoupons(FullViewLoadingListener listener) {
        // Needs progressView, which show() creates. The loading listener is called only when a
        // network is available; otherwise the network-error state is shown.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            progressView.showLoading();
            listener.fullViewLoading();
        } else {
            progressView.showNetworkError();
        }
    }

    protected void hideProgress() {
        if (progressView != null) {
            progressView.hide();
        }
    }

    protected void showEmpty() {
        if (progressView != null) {
            progressView.showEmpty("暂无购药补贴", R.mipmap.mi_img_coupon_blank);
        }
        // Checking the box makes a later dismiss report no coupon.
        noneDiscountCB.setChecked(true);
    }

    protected void showError() {
        if (progressView != null) {
            progressView.showNetworkError();
        }
        // As with showEmpty, the error state checks the box, so no coupon is reported.
        noneDiscountCB.setChecked(true);
    }

    @Override
    public void dismiss() {
        if (dismissListener != null) {
            // A checked box reports (false, "", "") whatever id is stored; otherwise the stored id
            // and name are reported with true. The listener runs before the window closes.
            if (noneDiscountCB.isChecked()) {
                dismissListener.onDismiss(false, "", "");
            } else {
                dismissListener.onDismiss(true, selectedCouponId, selectedCouponName);
            }
        }
        super.dismiss();
    }

    public void setOnDialogDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DismissListener {
        /**
         * selected is false whenever the no-discount option was in effect, and couponId and
         * couponName are then empty.
         */
        void onDismiss(boolean selected, String couponId, String couponName);
    }

}
