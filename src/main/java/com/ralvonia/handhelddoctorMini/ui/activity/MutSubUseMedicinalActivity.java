/*
 * Shows the recommended medicines for a batch code and a pack id taken from the launching Intent.
 * initViews reads both extras, hooks pull-to-refresh to loadData and asks the
 * MedicinalUsePresenter for data. The presenter answers through showMedicinalList or onLoadFailed,
 * and both stop the refresh animation. Taps on a list item's share action come back through
 * onShare, which opens either the apply screen or the prescription detail screen.
 */
package com.ralvonia.handhelddoctorMini.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.model.MutUseMedicinalBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import unnamed.BasePresenter;
import unnamed.MedicinalUseAdapter;
import unnamed.MedicinalUseContract;
import unnamed.MedicinalUsePresenter;
import unnamed.OrderPrefixUtil;
import unnamed.PrescriptionContract2;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 用药建议
 */
public class MutSubUseMedicinalActivity extends BaseMVPActivity implements MedicinalUseContract.MedicinalUseView,PrescriptionContract2.ShareCallback {

    @BindView(R.id.doctorSuggestTV)
    TextView doctorSuggestTV;
    @BindView(R.id.useMedicinalRV)
    RecyclerView useMedicinalRV;
    @BindView(R.id.useMedicinalSRL)
    SmartRefreshLayout useMedicinalSRL;
    @BindView(R.id.miTitleTV)
    TextView miTitleTV;
    @BindView(R.id.miBackIV)
    ImageView miBackIV;

    /**
     * Intent extra keys shared by start and initViews; both sides must use the same key or the
     * codes arrive as null.
     */
    public static final String EXTRA_BATCH_CODE = "extra_batch_code";
    public static final String EXTRA_PACK_ID = "extra_pack_id";
    private String batchCode;
    //对应方案编号
    private String packId;

    @Override
    public BasePresenter createPresenter() {
        // Delegates to newPresenter so the presenter type can be swapped by overriding; loadData
        // casts the result to MedicinalUsePresenter, so an override must return that type or a
        // subclass.
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mi_activity_mut_sub_use_medicinal;
    }


    public static void start(Context context, String batchCode, String packId) {
        Intent intent = new Intent(context, MutSubUseMedicinalActivity.class);
        // Null or empty arguments are stored as "", so a launch through start never hands
        // initViews a null code.
        intent.putExtra(MutSubUseMedicinalActivity.EXTRA_BATCH_CODE, TextUtils.isEmpty(batchCode) ? "" : batchCode);
        intent.putExtra(MutSubUseMedicinalActivity.EXTRA_PACK_ID, TextUtils.isEmpty(packId) ? "" : packId);
        // A context that is not an Activity has no task to join, so NEW_TASK is needed for
        // startActivity to succeed.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        batchCode = getIntent().getStringExtra(EXTRA_BATCH_CODE);
        packId = getIntent().getStringExtra(EXTRA_PACK_ID);
        miTitleTV.setText("用药建议");

        // Only pull-down refresh is used because the whole list comes back in one request with no
        // paging.
        useMedicinalSRL.setEnableLoadMore(false);
        useMedicinalSRL.setOnRefreshListener((OnRefreshListener) refreshLayout -> MutSubUseMedicinalActivity.this.onRefresh(refreshLayout));
        loadData();
    }

    //刷新
    private void onRefresh(RefreshLayout refreshLayout) {
        loadData();
    }

    @OnClick(R.id.miBackIV)
    public void backIVClick() {
        finish();
    }

    @Override
    public void repeatLoadData() {
        // Re-sends the same request with the stored batch code and pack id.
        this.loadData();
    }

    //加载用药建议数据
    private void loadData() {
        ((MedicinalUsePresenter) presenter).loadMedicinalUse(batchCode, packId);
    }


    @Override
    public void showMedicinalList(MutUseMedicinalBean bean) {
        // The refresh is finished first so the spinner stops on every outcome, including a null
        // bean.
        useMedicinalSRL.finishRefresh();
        if (bean != null) {
            if (progressBar != null) progressBar.showContent();
            //暂存订单处方字段处理
            if (OrderPrefixUtil.getPrefixType(batchCode) == 2) {
                // When getPrefixType returns 2 for the batch code, the snapshot list replaces the
                // prescription list, so everything below reads the snapshot entries.
                bean.setPrescriptionList(bean.getSnapshotList());
            }
            // A null or empty pack name leaves only the fixed suffix as the heading.
            doctorSuggestTV.setText((TextUtils.isEmpty(bean.getPackName()) ? "" : bean.getPackName()) + "用药建议：");
            if (bean.getPrescriptionList() != null && bean.getPrescriptionList().size() > 0) {
                // A new layout manager and adapter are built on each successful load, so a refresh
                // replaces the old list instead of adding to it.
                useMedicinalRV.setLayoutManager(new LinearLayoutManager(this));
                // The activity is passed twice: as the context and as the ShareCallback that
                // receives onShare.
                MedicinalUseAdapter adapter = new MedicinalUseAdapter(this,this);
                useMedicinalRV.setAdapter(adapter);
                adapter.setData(bean.getPrescriptionList());
            } else {
                // An empty or missing list shows a tip with an image rather than an error;
                // progressBar is null-checked because it may not exist.
                if (progressBar != null) progressBar.showTip("暂无推荐用药,请联系医生或重新扫码",R.mipmap.mi_paycart);
            }
        } else {
            if (progressBar != null) progressBar.showError("数据加载失败");
        }
    }

    @Override
    public void onLoadFailed(String message) {
        // A failed request shows the same error text as a null bean.
        if (progressBar != null) progressBar.showError("数据加载失败");
        useMedicinalSRL.finishRefresh();
    }

    protected MedicinalUsePresenter newPresenter() {
        return new MedicinalUsePresenter(this);
    }

    @Override
    public void onShare(String id, String shareCode, String prescriptionCodeNew, String branchPrescriptionType) {
        // Type "1" opens the apply screen with the share code even when it is empty; for any other
        // type, the detail screen opens only if a share code exists, and otherwise the tap does
        // nothing.
        if ("1".equals(branchPrescriptionType)) {
            PrescriptionApplyActivity.start(this, shareCode);
        } else {
            if (!TextUtils.isEmpty(shareCode)) {
                PrescriptionDetailActivity.Companion.start(this,id, "", "" , prescriptionCodeNew,shareCode);
            }
        }

    }
}
