/*
 * Dialog that fetches the subsidies available for a list of drugs and shows them in a
 * CouponAdapter list. initViews binds views, sizes the window, sets up the adapter and starts
 * loadSubsidies. That request sends the drug list to getCouponList, runs the response through
 * Pretreat.pretreat and a progress dialog, and hands the result to the adapter. The request is
 * tracked in a CompositeSubscription, which dismiss() clears before it releases the adapter and
 * the bindings, so a response that arrives after closing does not reach released views.
 */
package com.ralvonia.handhelddoctorMini.ui.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralvonia.bj.network.impl.Pretreat;
import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.model.CouponInfoBean;
import com.ralvonia.handhelddoctorMini.model.DrugInfoDeliver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ApiServices;
import unnamed.BaseDialog2;
import unnamed.CouponAdapter;
import unnamed.ErrorSubscriber;
import unnamed.RxProgressDialog;
import rx.subscriptions.CompositeSubscription;

public class MiReceiveSubsidyDialog extends BaseDialog2 {

    private CouponAdapter subsidyAdapter;
    private Unbinder unbinder;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private CompositeSubscription subscriptions;
    /**
     * May be null or empty; in that case no productList is sent.
     */
    private List<DrugInfoDeliver> drugList;

    public MiReceiveSubsidyDialog(@NonNull Context context, List<DrugInfoDeliver> drugList) {
        super(context);
        this.drugList = drugList;
        // Created in the constructor, so loadSubsidies and dismiss() can use it whether or not the
        // views exist yet.
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mi_dialog_receive_subsidy;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this);
        setWindowSize(80);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        subsidyAdapter = new CouponAdapter(context, new ArrayList<>());
        recyclerView.setAdapter(subsidyAdapter);

        // Runs after the adapter is attached, because the response is written into that adapter.
        loadSubsidies();
    }

    private void loadSubsidies() {
        HashMap<String, Object> queryMap = new HashMap<>();
        if (drugList != null && !drugList.isEmpty()) {
            // For a null or empty list the key is left out entirely rather than sent empty.
            queryMap.put("productList", drugList);
        }
        subscriptions.add(
                ApiServices.getCommonApi()
                        .getCouponList(queryMap)
                        .map(Pretreat::pretreat)
                        .compose(RxProgressDialog.bindProgress())
                        .subscribe(new ErrorSubscriber() {
                            @Override
                            public void onNext(Object jsonObject) {
                                // Casts the mapped result to a list of CouponInfoBean without
                                // checking; a null list leaves the adapter unchanged.
                                showCoupons((List<CouponInfoBean>) jsonObject);
                            }

                            public void showCoupons(List<CouponInfoBean> couponLists) {
                                if (couponLists != null) {
                                    subsidyAdapter.setData(couponLists);
                                }
                            }
                        })
        );
    }

    @OnClick(R.id.closeIV)
    public void onCloseClick() {
        dismiss();
    }

    @Override
    public void dismiss() {
        // clear() unsubscribes the pending request and leaves the composite usable for later adds.
        subscriptions.clear();
        if (subsidyAdapter != null) {
            subsidyAdapter.release();
        }
        if (unbinder != null) {
            unbinder.unbind();
            // Nulled so that a repeated dismiss does not unbind twice, which would throw.
            unbinder = null;
        }
        super.dismiss();
    }
}
