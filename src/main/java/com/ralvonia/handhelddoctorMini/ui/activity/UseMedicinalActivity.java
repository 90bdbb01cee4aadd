/*
 * Shows the doctor's medication advice for a scanned batch code, or the doctor's profile when
 * there is no batch code. On start, pull-to-refresh and retry, loadData picks one of two presenter
 * requests. With a batch code it asks for the medicine list, which showMedicines renders. Without
 * one it asks for doctor info, which showDoctorInfo renders, or it goes straight to the error
 * state when there is no doctor id either. The presenter's callbacks end the refresh animation and
 * switch progressBar between content, tip and error states. The share callbacks open the
 * prescription screens or the sub-list screen.
 */
package com.ralvonia.handhelddoctorMini.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.model.MutUseMedicinalBean;
import com.ralvonia.handhelddoctorMini.model.PrescriptionListBean;
import com.ralvonia.handhelddoctorMini.model.health.DoctorInfo;
import com.ralvonia.handhelddoctorMini.ui.adapter.MutUseMedicinalAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import unnamed.BasePresenter;
import unnamed.DensityUtils;
import unnamed.OrderPrefixUtil;
import unnamed.PrescriptionContract2;
import unnamed.ToastUtils;
import unnamed.UrlConfig;
import unnamed.UseMedicinalPresenter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 推荐用药
 */
public class UseMedicinalActivity extends BaseMVPActivity implements PrescriptionContract2.ShareFailCallback, PrescriptionContract2.PrescriptionDetailView {
    private boolean isLoaded = false;
    /**
     * 建议
     */
    @BindView(R.id.doctorSuggestTV)
    TextView doctorSuggestTV;
    @BindView(R.id.useMedicinalRV)
    RecyclerView useMedicinalRV;
    @BindView(R.id.useMedicinalSRL)
    SmartRefreshLayout useMedicinalSRL;
    @BindView(R.id.doctorHeadIV)
    ImageView doctorHeadIV;
    @BindView(R.id.doctorInfoTV)
    TextView doctorInfoTV;
    @BindView(R.id.doctorHospitalTV)
    TextView doctorHospitalTV;
    @BindView(R.id.contactDoctorTV)
    TextView contactDoctorTV;
    @BindView(R.id.miTitleTV)
    TextView miTitleTV;
    @BindView(R.id.miBackIV)
    ImageView miBackIV;

    /**
     * 扫码传递的批次编号
     */
    private String batchCode;
    public static final String EXTRA_BATCH_CODE = "extra_batch_code";
    public static final String EXTRA_DOCTOR_ID = "doctorId";
    public static final String EXTRA_IS_FIRST_SCAN = "isFirstScan";
    private String doctorId;
    private DoctorInfo doctorInfo;
    private String firstScan;

    /**
     * Null or empty extras are stored as "", so the TextUtils.isEmpty checks in loadData treat
     * them alike. The first-scan extra is not set here, so firstScan stays null unless a caller
     * adds it.
     */
    public static void start(Context context, String batchCode, String doctorId) {
        Intent intent = new Intent(context, UseMedicinalActivity.class);
        intent.putExtra(EXTRA_BATCH_CODE, TextUtils.isEmpty(batchCode) ? "" : batchCode);
        intent.putExtra(EXTRA_DOCTOR_ID, TextUtils.isEmpty(doctorId) ? "" : doctorId);
        if (!(context instanceof Activity)) {
            //如果不是在activity里面启动activity需要在intent中加入该标记
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mi_activity_use_medicinal;
    }

    @Override
    public void initViews() {
        miTitleTV.setText("用药建议");
        // The extras must be read before loadData runs, because loadData chooses its branch from
        // batchCode and doctorId.
        batchCode = getIntent().getStringExtra(EXTRA_BATCH_CODE);
        doctorId = getIntent().getStringExtra(EXTRA_DOCTOR_ID);
        firstScan = getIntent().getStringExtra(EXTRA_IS_FIRST_SCAN);
        useMedicinalSRL.setEnableLoadMore(false);
        // Only pull-to-refresh is used; each pull reruns loadData with the current batchCode and
        // doctorId.
        useMedicinalSRL.setOnRefreshListener((OnRefreshListener) refreshLayout -> onRefresh(refreshLayout));
        loadData();
    }


    private void onRefresh(RefreshLayout refreshLayout) {
        loadData();
    }

    /**
     * 重新加载数据
     */
    @Override
    public void repeatLoadData() {
        loadData();
    }

    @OnClick(R.id.contactDoctorTV)
    public void contactDoctorClick() {
        // Nothing opens until showDoctorInfo has stored a doctor; after that the tap opens a fixed
        // consult page under h5Url.
        if (doctorInfo != null) {
            WebviewActivity.start(this, "", UrlConfig.h5Url + "jkDoctorMini/consultOnline.html");
        }
    }


    @OnClick(R.id.miBackIV)
    public void miBackIVClick() {
        finish();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // An empty batch code means there is no medicine list to fetch, so only the doctor's
        // profile is requested.
        if (TextUtils.isEmpty(batchCode)) {
            loadDoctorInfo();
        } else {
            ((UseMedicinalPresenter) presenter).getMedicinalList(batchCode, doctorId);
        }

    }

    @Override
    public void showMedicines(List<MutUseMedicinalBean> useMedicinalBeans) {
        // The refresh animation stops on every result, including an empty one.
        useMedicinalSRL.finishRefresh();
        if (useMedicinalBeans == null || useMedicinalBeans.size() == 0) {
            showEmptyTip();
        } else {
            if (progressBar != null) {
                progressBar.showContent();
            }
            MutUseMedicinalBean bean = useMedicinalBeans.get(0);
            if (bean != null) {
                // When the batch code's prefix type is 2, each item's prescription list is
                // replaced by its snapshot list, if it has one. This happens before the
                // single-item check, so that check sees the replaced list.
                for (MutUseMedicinalBean mutUseMedicinalBean : useMedicinalBeans) {
                    if (mutUseMedicinalBean != null && OrderPrefixUtil.getPrefixType(batchCode) == 2) {
                        if (mutUseMedicinalBean.getSnapshotList() != null) {
                            mutUseMedicinalBean.setPrescriptionList(mutUseMedicinalBean.getSnapshotList());
                        }
                    }
                }
                // A lone item is forced unfolded ("1") and marked single. If it has no
                // prescriptions, the empty tip is shown and the method returns before any adapter
                // is attached.
                if (useMedicinalBeans.size() == 1) {
                    bean.setUnfold("1");
                    bean.setSingle(true);
                    if (bean.getPrescriptionList() == null || bean.getPrescriptionList().size() == 0) {
                        showEmptyTip();
                        return;
                    }

                } else {
                    bean.setSingle(false);
                }
                if (bean.isSingle()) {
                    doctorSuggestTV.setGravity(Gravity.START);
                } else {
                    doctorSuggestTV.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                // The header text comes only from the first item's first prescription. If that
                // list is null, the header keeps whatever showDoctorInfo set earlier.
                List<PrescriptionListBean> prescriptListBeans = bean.getPrescriptionList();
                if (prescriptListBeans != null) {
                    if (prescriptListBeans.size() > 0 && prescriptListBeans.get(0) != null && !TextUtils.isEmpty(prescriptListBeans.get(0).getDoctorName())) {
                        PrescriptionListBean prescriptionListBean = prescriptListBeans.get(0);
                        doctorSuggestTV.setVisibility(View.VISIBLE);
                        // The word 医生 is added only when the name does not already contain it, so
                        // a name that already ends in it is not doubled.
                        doctorSuggestTV.setText(prescriptionListBean.getDoctorName() + (prescriptionListBean.getDoctorName().contains("医生") ? "" : "医生") + "结合您的疾病情况，给您如下建议：");
                    } else {
                        doctorSuggestTV.setText("");
                        doctorSuggestTV.setVisibility(View.GONE);
                    }
                }
                // A new adapter is built on each load, so a refresh replaces the whole list rather
                // than appending to it.
                useMedicinalRV.setLayoutManager(new LinearLayoutManager(this));
                MutUseMedicinalAdapter mutUseMedicinalAdapter = new MutUseMedicinalAdapter(this);
                useMedicinalRV.setAdapter(mutUseMedicinalAdapter);
                mutUseMedicinalAdapter.setItems(useMedicinalBeans);
                // This turns refresh back on, which loadDoctorInfo had switched off.
                if (mutUseMedicinalAdapter.getItemCount() > 0) {
                    useMedicinalSRL.setEnableRefresh(true);
                }
            }
        }
    }

    @Override
    public void showCollectState(String msg, boolean isFromApi) {
        // An API failure shows a toast only when there is a message, then the error state; any
        // other failure counts as "no data" and shows the empty tip.
        if (isFromApi) {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showToast(this, msg);
            }
            if (progressBar != null) {
                progressBar.showError("数据加载失败");
            }
        } else {
            showEmptyTip();
        }
        useMedicinalSRL.finishRefresh();
    }

    private void showEmptyTip() {
        if (progressBar != null) {
            progressBar.showTip("暂无推荐用药,请联系医生或重新扫码", R.mipmap.mi_paycart);
        }
    }

    @Override
    public void showError(String batchCode) {
        // An empty value keeps the current code. A non-empty one replaces it, so the next loadData
        // or refresh uses it.
        if (!TextUtils.isEmpty(batchCode)) {
            this.batchCode = batchCode;
        }
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showDoctorInfo(DoctorInfo doctorInfo) {
        if (doctorInfo != null) {
            this.doctorInfo = doctorInfo;
            TextUtils.isEmpty(doctorInfo.getHeadImg());
            StringBuilder docInfo = new StringBuilder();
            int len = 0;
            // len records only the name's length, so the styling below covers just the name. For
            // example, a three-character name with a department and a title gives "name dept
            // title", and only characters 0 to 3 are drawn black at 15dp.
            if (!TextUtils.isEmpty(doctorInfo.getRealName())) {
                len = doctorInfo.getRealName().length();
                docInfo.append(doctorInfo.getRealName());
                docInfo.append(" ");
            }
            if (!TextUtils.isEmpty(doctorInfo.getDepartmentName())) {
                docInfo.append(doctorInfo.getDepartmentName());
                docInfo.append(" ");
            }
            if (!TextUtils.isEmpty(doctorInfo.getDoctorTitle())) {
                docInfo.append(doctorInfo.getDoctorTitle());
            }

            // Without a name there is nothing to style, so the plain joined text is shown.
            if (len > 0) {
                Spannable spannable = new SpannableString(docInfo.toString());
                spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.Companion.dpToPx(this, 15.0F)), 0, len, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                doctorInfoTV.setText(spannable);
            } else {
                doctorInfoTV.setText(docInfo.toString());
            }

            doctorHospitalTV.setText(doctorInfo.getHospitalName());
            // This sets the same header text as showMedicines, built from the profile name, and
            // hides the header when there is no name.
            if (TextUtils.isEmpty(doctorInfo.getRealName())) {
                doctorSuggestTV.setText("");
                doctorSuggestTV.setVisibility(View.GONE);
            } else {
                doctorSuggestTV.setVisibility(View.VISIBLE);
                doctorSuggestTV.setText(doctorInfo.getRealName() + (doctorInfo.getRealName().contains("医生") ? "" : "医生") + "结合您的疾病情况，给您如下建议：");
            }

        }
    }

    protected UseMedicinalPresenter newPresenter() {
        return new UseMedicinalPresenter(this);
    }

    @Override
    public void showContent() {
    }

    /**
     * With no doctor id, showCollectState("", true) shows the error state without a toast, because
     * its message is empty.
     */
    private void loadDoctorInfo() {
        if (TextUtils.isEmpty(doctorId)) {
            showCollectState("", true);
        } else {
            ((UseMedicinalPresenter) presenter).getDoctorInfo(doctorId, firstScan);
        }
        // Refresh is switched off on this path whether or not a request was made.
        useMedicinalSRL.setEnableRefresh(false);
    }

    @Override
    public void showRetry() {
    }

    @Override
    public void showMessage(String msg) {
        // This opens the sub-list screen for the current batch code, passing msg on to it.
        MutSubUseMedicinalActivity.start(this, batchCode, msg);
    }


    @Override
    public void onShare(String shareUrl, String shareCode, String guid, String remark) {
        //开方
        if ("1".equals(remark)) {
            PrescriptionApplyActivity.start(this, shareCode);
        } else if (!TextUtils.isEmpty(shareCode)) {
            PrescriptionDetailActivity.Companion.start(this, shareUrl, "", "", guid, shareCode);
        }
    }

    /**
     * "查看详情" of a folded pack: the pack's own list.
     */
    @Override
    public void onShareFailed(String msg) {
        showMessage(msg);
    }
}
