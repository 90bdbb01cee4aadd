/*
 * Shows one tab of the user's shop orders as a paged list with pull-to-refresh, and lets the user
 * pay an unpaid order from it. Each load calls MallItemPresenter.loadOrderItems with the tab's
 * payment type and the current page. The view callback onOrdersLoaded then appends the results and
 * decides whether more pages exist. Tapping an unpaid order's pay button stores the order in
 * selectedOrder. The later payment callbacks submit that order and pass the returned data to the
 * WeChat or Alipay SDK, chosen by the order's own pay type. A successful payment opens
 * OrderSuccessActivity.
 */
package com.ralvonia.handhelddoctorMini.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.ralvonia.core.account.AccountService;
import com.ralvonia.core.account.entity.UserInfo;
import com.ralvonia.core.context.ContextManager;
import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.model.MallOrderItem;
import com.ralvonia.handhelddoctorMini.model.ordersubmit.PlaceOrderBean;
import com.ralvonia.handhelddoctorMini.ui.activity.OrderSuccessActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.WebviewActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.orderdetail.MallOrderDetailsActivity;
import com.ralvonia.handhelddoctorMini.ui.adapter.MallMyOrderListAdapter;
import com.ralvonia.handhelddoctorMini.view.MiniProgressBarView;
import com.ralvonia.jkpay.listener.PayListener;
import com.ralvonia.jkpay.model.OrderPayBean;
import com.ralvonia.jkpay.pay.AlipayEx;
import com.ralvonia.jkpay.pay.WxPayEx;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityManager;
import unnamed.BasePresenter2;
import unnamed.FullViewLoadingListener;
import unnamed.MallItemContract;
import unnamed.MallItemPresenter;
import unnamed.MvpFragment;
import unnamed.OnItemClickListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import unnamed.PayParamUtils;
import unnamed.PaymentHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.ToastUtils;
import unnamed.UrlConfig;

public class MallMyOrderListFragment extends MvpFragment implements MallItemContract.MallItemView,
        OnItemClickListener {
    public static final int    TAB_ALL      = 0;
    public static final int    TAB_UNPAID   = 1;
    public static final int    TAB_SHIPPED  = 3;
    /**
     * 支付类型
     */
    public static final String PAYMENT_TYPE = "payment_type";
    private static final int   FIRST_PAGE = 1;
    public static final           int REQUEST_PAY = 21;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout   smartRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView         recyclerView;
    private String              orderKeyword;
    private List<MallOrderItem> orderList;
    private MallMyOrderListAdapter     orderAdapter;
    /**
     * Read from the arguments in onCreate. It stays 0 when no arguments were given and is sent as
     * the first request parameter.
     */
    private int                 paymentType;
    /**
     * The next page to request; onRefresh and onLazyLoad reset it, and only a full page in
     * onOrdersLoaded moves it forward.
     */
    private int                 pageIndex = 1;
    /**
     * Also the test for further pages: a response with fewer items than this turns load-more off.
     */
    private int                 pageSize  = 20;
    /**
     * 未支付订单
     */
    private MallOrderItem       selectedOrder;

    @Override
    public BasePresenter2 getPresenter() {
        return getOrderPresenter();
    }

    /**
     * The type goes through the arguments Bundle, which Android restores when it re-creates the
     * fragment; a plain field would be lost.
     */
    public static MallMyOrderListFragment newInstance(int paymentType) {
        MallMyOrderListFragment fragment = new MallMyOrderListFragment();
        Bundle args = new Bundle();
        args.putInt(PAYMENT_TYPE, paymentType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.main_fragment_my_order_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            paymentType = getArguments().getInt(PAYMENT_TYPE);
        }
    }

    @Override
    public void afterBind() {
        orderList = new ArrayList<>();
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setOnLoadmoreListener((OnLoadmoreListener) refreshLayout -> {
            onLoadMore(refreshLayout);
        });
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout -> {
            onRefresh(refreshLayout);
        });
        initProgressBar((MiniProgressBarView.RepeatLoadDataListener) () -> {
            reloadData();
        });
        orderAdapter = new MallMyOrderListAdapter(orderList, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(orderAdapter);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        pageIndex = FIRST_PAGE;
        loadOrders(false, false);
    }

    /**
     * Uses pageIndex as already advanced by the last full page, so it fetches the next page
     * without changing anything here.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        loadOrders(false, false);
    }

    private void reloadData() {
        loadOrders(false, false);
    }

    /**
     * The request is sent only when loadIfNetworkAvailable calls the listener back.
     */
    private void loadOrders(boolean needShowLoading, boolean onlyProgressBar) {
        loadIfNetworkAvailable(new FullViewLoadingListener() {
            @Override
            public void fullViewLoading() {
                UserInfo userInfo = AccountService.getInstance().getUserInfo();
                // With no logged-in user the not-logged-in handling runs and no request is sent.
                if (userInfo == null) {
                    ActivityManager.getInstance().handleNotLoggedIn();
                    return;
                }
                // Every value is sent as a string, for example "0", "20", "1" for the all-orders
                // first page.
                getOrderPresenter().loadOrderItems(paymentType + "", pageSize + "", pageIndex + "",
                        userInfo.getUserid(), "1");
            }
        });
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // The first visible load always starts from page 1.
        pageIndex = FIRST_PAGE;
        loadOrders(true, false);
    }

    /**
     * Trace with pageSize 20: on page 1 the list is cleared first. Twenty items move pageIndex to
     * 2 and keep load-more on; fifteen items or a null list turn load-more off and leave pageIndex
     * unchanged, so only a refresh starts over.
     */
    @Override
    public void onOrdersLoaded(List<MallOrderItem> list) {
        getProgressBarView().hideLoading();
        finishRefresh();
        if (pageIndex == FIRST_PAGE) {
            orderList.clear();
        }
        if (list != null) {
            orderList.addAll(list);
            if (list.size() < pageSize) {
                smartRefreshLayout.setEnableLoadMore(false);
            } else {
                pageIndex = pageIndex + 1;
                smartRefreshLayout.setEnableLoadMore(true);
            }
        } else {
            smartRefreshLayout.setEnableLoadMore(false);
        }
        orderAdapter.setItems(orderList);
        // With no orders, the empty tip is shown as well.
        if (orderList.isEmpty()) {
            getProgressBarView().showTip("您暂时没有相关订单", R.mipmap.main_empty_order_list);
        }
    }

    @Override
    public void onNoMoreData() {
    }

    /**
     * Both indicators are ended because this same callback serves both refresh and load-more.
     */
    private void finishRefresh() {
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
    }


    @Override
    public void showLoading() {
        getProgressBarView().showLoadFailed("");
    }


    @Override
    public void onPaymentSelected(String paymentType, String ordersCode, String paymentTypeName) {
        if (!TextUtils.isEmpty(paymentType)) {
            submitPayment(paymentType, paymentTypeName);
        } else {
            submitPayment(ordersCode, paymentTypeName);
        }
    }

    @Override
    public void onPaymentConfirmed(String code, String paymentType) {
        submitPayment(code, paymentType);
    }

    /**
     * Does nothing unless onItemClick has stored an order from its unpaid-order button. The pay
     * channel sent comes from that order's own pay type, converted through PaymentHelper.PayType;
     * the loading shown here is hidden in onPayFinished or the failure callbacks.
     */
    private void submitPayment(String code, String paymentType) {
        if (selectedOrder == null) {
            return;
        }
        String userId = PayParamUtils.getUserId();
        String payType = PaymentHelper
                .payTypeCode(PaymentHelper.PayType.fromCode(selectedOrder.getPayType()));
        showLoading("正在加载");
        getOrderPresenter()
                .submitPrescription(userId, paymentType, "示例商城", "", "", payType, code);
    }

    @Override
    public void onPayFinished(String payData, String code) {
        hideLoading();
        payWithChannel(code, payData);
    }

    /**
     * selectedOrder's pay type picks the channel; Integer.parseInt throws NumberFormatException if
     * that type is not numeric. Pay types other than WeChat and Alipay build the bean but start no
     * payment.
     */
    private void payWithChannel(String code, String data) {
        if (selectedOrder == null) {
            return;
        }
        PaymentHelper.PayType payType = PaymentHelper
                .PayType.fromCode(selectedOrder.getPayType());
        PlaceOrderBean orderBean = new PlaceOrderBean();
        orderBean.setOrdersCode(code);
        orderBean.setPaymentType(Integer.parseInt(selectedOrder.getPayType()));
        orderBean.setOrderStatus(selectedOrder.getOrderStatus() + "");
        switch (payType) {
            case PAY_WECHAT:
                // The WeChat data is URL-encoded JSON: it is decoded with the platform's default
                // charset, then parsed into OrderPayBean.
                String decode = URLDecoder.decode(data);
                OrderPayBean orderPayBean = JSON.parseObject(decode, OrderPayBean.class);
                WxPayEx weChatPay = new WxPayEx(getActivity());
                weChatPay.sendToWeixin(orderPayBean, createPayListener(orderBean));
                break;
            case PAY_ALI:
                // Alipay is given the data string unchanged.
                AlipayEx.toALiPay(getActivity(), data, createPayListener(orderBean));
                break;
            default:
                break;
        }
    }

    /**
     * Only success leaves the list; failure and cancel just show a toast, and onWaiting does
     * nothing.
     */
    private PayListener createPayListener(PlaceOrderBean orderBean) {
        return new PayListener() {
            @Override
            public void onPaySuccess() {
                ToastUtils.show(ContextManager.getContext(), "支付成功");
                openOrderSuccess(orderBean);
            }

            @Override
            public void onPayFailure(String code, String message) {
                ToastUtils.show(ContextManager.getContext(), "支付失败");
            }

            @Override
            public void onPayCancel(String code, String message) {
                ToastUtils.show(ContextManager.getContext(), "支付取消");
            }

            @Override
            public void onWaiting() {

            }
        };
    }

    /**
     * Finishing the host activity means back does not return to this list; this needs the fragment
     * to still be attached, since getActivity() is used directly.
     */
    private void openOrderSuccess(PlaceOrderBean orderBean) {
        Intent intent = new Intent(getActivity(), OrderSuccessActivity.class);
        intent.putExtra("orderBean", orderBean);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onRequestFailed() {
        hideLoading();
    }

    @Override
    public void onRequestError() {
        hideLoading();
    }


    /**
     * For host screens. Unlike onRefresh it does not reset pageIndex, so it requests whichever
     * page is next.
     */
    public void refresh() {
        loadOrders(true, false);
    }

    /**
     * Each call builds a new presenter bound to this view, so no presenter state carries over from
     * one call to the next.
     */
    public MallItemPresenter getOrderPresenter() {
        return new MallItemPresenter(this);
    }

    @Override
    public void onItemClick(View parentView, View view, RecyclerView.ViewHolder holder, int position, Object data) {
        int viewId = view.getId();
        MallOrderItem item = (MallOrderItem) data;
        if (item == null) return;
        if (viewId == R.id.mallOrderItemLL) {
            MallOrderDetailsActivity.Companion.start(getContext(), item.getOrderCode());
        } else if (viewId == R.id.mallLookTV) {
            String url = UrlConfig.allH5Url + "orderTrack?orderCode=" + item.getOrderCode();
            WebviewActivity.start(getActivity(), "物流信息", url);
        } else if (viewId == R.id.mallPayNotBT) {
            selectedOrder = item;
            getOrderPresenter().loadShareInfo(item.getOrderCode());
        }
    }

    @Override
    public float getDefaultHeaderOffset() {
        return 0;
    }
}
