/*
 * Shows a prescription snapshot identified by a share code and lets the user apply for it.
 * onViewReady reads the snapshot code, onCreate hides the embedded title and calls fetchData, and
 * the PrescriptionApplyPresenter answers through showPrescription or showLoadFailure. For status
 * 3, showPrescription forwards to the detail screen. For any other status, it fills the screen
 * with a PrescriptionUnComplianceFragment holding the patient data, a bottom button chosen by
 * status, the tip text and the price total. Applying reads the patient from that fragment and
 * sends an ApplyForPrescription to the presenter.
 */
package com.ralvonia.handhelddoctorMini.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.ralvonia.core.account.AccountService;
import com.ralvonia.core.account.entity.UserInfo;
import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.model.ApplyForPrescription;
import com.ralvonia.handhelddoctorMini.model.health.PrescriptionBean;
import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord;
import com.ralvonia.handhelddoctorMini.ui.dialog.MiApplyPrescriptionDialog;
import com.ralvonia.handhelddoctorMini.ui.fragment.PrescriptionUnComplianceFragment;
import com.ralvonia.handhelddoctorMini.view.CountdownTextView;
import com.ralvonia.handhelddoctorMini.view.dialog.ConfirmDialog;

import java.math.BigDecimal;

import unnamed.BasePresenter;
import unnamed.CustomerServiceConfig;
import unnamed.Logger;
import unnamed.NetworkUtil;
import unnamed.PrescriptionApplyContract;
import unnamed.PrescriptionApplyPresenter;
import unnamed.PrescriptionPriceUtil;
import unnamed.PriceFormatter;
import androidx.fragment.app.FragmentTransaction;

/**
 * 处方申请
 */
public class PrescriptionApplyActivity extends MainBaseActivity
        implements PrescriptionApplyContract.PrescriptionApplyView {

    /**
     * Extra key for the share code: start writes it and onViewReady reads it into snapshotCode.
     */
    public static final String EXTRA_SNAPSHOT_CODE = "extra_snapshotcode";
    @BindView(R.id.sumMoneyTV)
    TextView mTvSumMoney;
    @BindView(R.id.mi_tv_rmb)
    TextView mTvRmb;
    @BindView(R.id.rmbHintTV)
    TextView rmbHintTV;
    @BindView(R.id.mi_btn_confirm)
    Button mBtnConfirmPay;
    @BindView(R.id.commitRL)
    RelativeLayout mRlyCommit;
    @BindView(R.id.mi_tv_state_tips)
    CountdownTextView tvStateTips;
    @BindView(R.id.includeTitle)
    View includeTitle;
    /**
     * The last prescription shown; the apply dialog reads the customer id, diagnosis and drug list
     * from it.
     */
    private PrescriptionBean prescription;
    private PrescriptionUnComplianceFragment complianceFragment;

    private String snapshotCode;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        // Sets the base-class showProgress flag as a side effect of returning the layout id.
        showProgress = true;
        return R.layout.main_activity_prescription_detail;
    }

    @Override
    public void initCustomView() {

    }

    public static void start( Context context,  String shareCode) {
        Intent intent = new Intent(context, PrescriptionApplyActivity.class);
        intent.putExtra(PrescriptionApplyActivity.EXTRA_SNAPSHOT_CODE, shareCode);
        // NEW_TASK is always added, so any Context can be used to launch this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    public void onViewReady() {
        super.onViewReady();

        // fetchData in onCreate sends snapshotCode, so this value must be read before that call.
        snapshotCode = getIntent().getStringExtra(EXTRA_SNAPSHOT_CODE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        includeTitle.setVisibility(View.GONE);
        fetchData(true);
    }

    private void fetchData(boolean show) {
        // With show true (first load or retry), the loading view appears and false is passed to
        // the presenter; refreshData passes show false, so nothing is shown and true is passed.
        // With no network, only the no-network hint appears and no request is made.
        if (NetworkUtil.isConnected(activity)) {
            if (show) progressView.showLoading();
            ((PrescriptionApplyContract.PrescriptionApplyPresenter) presenter).loadPrescription(snapshotCode, !show);
        } else {
            progressView.showNoNetWithDefaultHint();
        }
    }

    protected PrescriptionApplyPresenter newPresenter() {
        return new PrescriptionApplyPresenter(this);
    }

    //展示处方
    @Override
    public void showPrescription(PrescriptionBean prescription) {
        if (prescription == null) {
            // A null result still sets the title, so the error screen is not left untitled.
            titleBar.setTitle(R.string.main_prescription_apply);
            if (progressView != null)
                progressView.showError(getResources().getString(R.string.main_load_failure_tips));
            return;
        }
        this.prescription = prescription;
        //判断状态
        if (prescription.getSnapshotStatus() == 3) {
            //特殊处理,跳转详情
            Intent intent = new Intent(PrescriptionApplyActivity.this, PrescriptionDetailActivity.class);
            // Status 3 forwards to the detail screen with only the prescription code, empty ids
            // and no transition, then finishes so Back does not return here.
            intent.putExtra("prescriptionId", "");
            intent.putExtra("prescription_code", this.prescription.getPrescriptionCode());
            intent.putExtra("EXTRA_COUPONSN", "");
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        } else {
            if (progressView != null) progressView.showContent();
            titleBar.setTitle(R.string.main_prescription_apply);
            addComplianceFragment(prescription);
            setupBottomButton(prescription);
            showStateTips(prescription);
            //更新价格显示
            updatePrice(prescription);
        }
    }

    //展示加载失败
    @Override
    public void showLoadFailure() {
        if (progressView != null)
            progressView.showError(getResources().getString(R.string.main_load_failure_tips));
    }

    @Override
    public void refreshData() {
        fetchData(false);
    }


    private void addComplianceFragment(PrescriptionBean prescription) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        complianceFragment = new PrescriptionUnComplianceFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("PRESCRIPTION_DETAIL", prescription);
        bundle.putInt("PRESCRIPTION_TYPE", 2);
        complianceFragment.setArguments(bundle);
        transaction.replace(R.id.layout_container, complianceFragment);
        // commitNow applies the replacement at once, so the fragment is attached when this method
        // returns. Each call replaces the previous fragment, and complianceFragment then points to
        // the new one.
        transaction.commitNow();
    }

    private void showStateTips(PrescriptionBean prescription) {
        tvStateTips.setText(prescription.getSnapshotTip());
        // The tip view is hidden when the text is null or empty.
        tvStateTips.setVisibility(TextUtils.isEmpty(prescription.getSnapshotTip()) ? View.GONE : View.VISIBLE);
    }

    private SpannableString buildHighlightSpan(String origin, ClickableSpan clickableSpan) {
        String phoneNumber = CustomerServiceConfig.getCustomerServicePhone();
        // The number's own span starts where the number begins in the text; for example, if the
        // number starts at index 10 and is 11 characters long, the first colour covers 0–10 and
        // the second colour plus the click span cover 10–21.
        int phoneStart = origin.indexOf(phoneNumber);
        int phoneEnd = phoneStart + phoneNumber.length();

        SpannableString spannableString = new SpannableString(origin);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color_e56767)), 0, phoneStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_blue02)), phoneStart, phoneEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan, phoneStart, phoneEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void dialPhone(String number) {
        new ConfirmDialog(this, "是否要拨打：" + number + " ？", "取消", "呼叫") {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                // ACTION_DIAL only opens the dialer with the number filled in, and only after the
                // user confirms the dialog.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                getContext().startActivity(intent);
            }
        }.show();
    }

    private void setupBottomButton(PrescriptionBean prescription) {
        if (prescription == null) return;
        // Status 2 shows the applied label with no listener, so tapping does nothing; 4 and 5 show
        // contact doctor; every other status shows the apply button.
        switch (prescription.getSnapshotStatus()) {
            default:
                setConfirmButton(
                        "处方申请", getResources().getColor(R.color.font_blue02), this::onApplyClick
                );
                break;
            case 2:
                setConfirmButton(
                        "已申请",
                        getResources().getColor(R.color.font_blue02), null
                );
                break;
            case 4:
            case 5:
                setConfirmButton(
                        "联系医生",
                        getResources().getColor(R.color.font_blue02),
                        v -> onContactDoctorClick(prescription, v)
                );
                break;
        }
    }

    private void onContactDoctorClick(PrescriptionBean prescription, View v) {
        showMessage(prescription.getDoctorId());
    }

    private void onApplyClick(View v) {
        showApplyDialog();
    }

    private void showApplyDialog() {
        // If the fragment reports invalid input, no dialog is shown.
        if (complianceFragment != null && !complianceFragment.isSubmitValid()) return;
        MiApplyPrescriptionDialog applyDialog = new MiApplyPrescriptionDialog(this) {
            @Override
            public void onApply(Dialog dialog, String text) {
                // 关闭弹窗
                dialog.dismiss();
                // If the fragment or its patient is null, nothing is sent, even though the dialog
                // has already closed.
                if (complianceFragment != null) {
                    PatientRecord patient = complianceFragment.getPatientRecord();
                    if (patient != null) {
                        UserInfo userInfo = AccountService.getInstance().getUserInfo();
                        // The doctor name falls back to "" when there is no user info.
                        String doctorName = userInfo != null ? userInfo.getNickname() : "";
                        ((PrescriptionApplyContract.PrescriptionApplyPresenter) presenter).applyPrescription(new ApplyForPrescription(
                                patient.getAgeView(),
                                text,
                                patient.getId(),
                                prescription.getCustomerId(),
                                patient.getName(),
                                patient.getSex(),
                                prescription.getDiagnosis(),
                                snapshotCode,
                                doctorName,
                                prescription.getDrugList()
                        ));
                    }
                }
            }

            @Override
            public void onCancelled(Dialog dialog) {
                super.onCancelled(dialog);
            }
        };
        applyDialog.show();
    }

    /**
     * 底部按钮
     */
    private void setConfirmButton(String title, int color, @Nullable View.OnClickListener listener) {
        // Returns quietly if the button was not bound.
        if (mBtnConfirmPay == null) {
            return;
        }
        mBtnConfirmPay.setVisibility(View.VISIBLE);
        mBtnConfirmPay.setText(title);
        mBtnConfirmPay.setBackgroundColor(color);
        // A null listener clears any earlier one, so the applied state cannot start a new apply.
        mBtnConfirmPay.setOnClickListener(listener);

    }

    private void showMessage(String doctorId) {

    }

    @Override
    public int getTitleRes() {
        return 0;
    }

    @Override
    public void repeatLoadData() {
        // A retry shows the loading view again.
        fetchData(true);
    }

    public void updatePrice(PrescriptionBean prescription) {

        if (prescription != null) {
            // The total is the sum of unit price times amount for each drug, using BigDecimal to
            // avoid floating-point error; for example, 12.50 × 2 plus 3.00 × 1 gives 28.00.
            BigDecimal sumPrice = new BigDecimal("0.00");
            if (prescription.getDrugList() != null && prescription.getDrugList().size() > 0) {
                for (PrescriptionBean.DrugListBean drugListBean : prescription.getDrugList()) {
                    BigDecimal price = new BigDecimal(PrescriptionPriceUtil.getDrugPrice(drugListBean));
                    BigDecimal num = new BigDecimal(drugListBean.getAmount());
                    sumPrice = sumPrice.add(price.multiply(num));

                    Logger.e(drugListBean.getProductName()+"==="+drugListBean.getAmount());
                }

            }
            // The total is written back onto the bean as a string, and the price label then reads
            // it from there.
            prescription.setPrice(sumPrice.toString());
            Logger.e("总数量===="+sumPrice.toString());
            mTvRmb.setText(PriceFormatter.formatPrice(this, prescription.getPrice(), "", false, false));
            String price = prescription.getPostagePriceLimit() == null ? "" : prescription.getPostagePriceLimit();
            BigDecimal postagePrice;
            try {
                // The postage limit is divided by 100 and rounded half-up to two decimals, so
                // "9900" becomes 99.00; a null, empty or unparsable value throws and falls back to
                // 0.
                postagePrice = new BigDecimal(price).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
            } catch (Exception e) {
                postagePrice = new BigDecimal("0.00");
            }
            // The free-postage hint is shown only when the limit is above zero; otherwise the view
            // is hidden.
            if (postagePrice.compareTo(new BigDecimal("0.00")) == 1) {
                rmbHintTV.setVisibility(View.VISIBLE);
                rmbHintTV.setText(String.format("满%s元包邮", postagePrice.toString()));
            } else {
                rmbHintTV.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Removing the exit animation here also covers the finish called from showPrescription.
        overridePendingTransition(0, 0);
    }
}
