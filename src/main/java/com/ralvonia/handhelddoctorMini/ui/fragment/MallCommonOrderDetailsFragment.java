/*
 * Shows one mall order's details and lets the user act on it: cancel, pay, ask for a refund or
 * after-sales help, view the prescription, and view, email or add an invoice. A MallOrderPresenter
 * sends the requests, and handleDetail stores the returned MallOrderDetailInfo. It then passes
 * that detail to the update methods, which fill each section and set the bottom buttons for the
 * order's status. onResume reloads the order, and so does switchTab once the countdown reaches
 * zero, so the page is rebuilt from fresh data. Click handlers read the cached orderDetail and
 * orderStatus, so most of them do nothing until the first detail has arrived.
 */
package com.ralvonia.handhelddoctorMini.ui.fragment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.ralvonia.core.account.AccountService;
import com.ralvonia.core.account.entity.UserInfo;
import com.ralvonia.core.context.ContextManager;
import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.model.orderdetail.MallDiseaseCourse;
import com.ralvonia.handhelddoctorMini.model.orderdetail.MallGetInvoicesUrl;
import com.ralvonia.handhelddoctorMini.model.orderdetail.MallOrderDetailInfo;
import com.ralvonia.handhelddoctorMini.model.orderdetail.MallOrderRefundStatus;
import com.ralvonia.handhelddoctorMini.model.orderdetail.MallOrderStatus;
import com.ralvonia.handhelddoctorMini.model.ordersubmit.PlaceOrderBean;
import com.ralvonia.handhelddoctorMini.ui.activity.OrderSuccessActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.PrescriptionDetailActivity;
import com.ralvonia.handhelddoctorMini.ui.activity.WebviewActivity;
import com.ralvonia.handhelddoctorMini.ui.dialog.order.MallSendEmailDialog;
import com.ralvonia.handhelddoctorMini.view.dialog.ConfirmDialog;
import com.ralvonia.handhelddoctorMini.view.dialog.MallConfirmDialog;
import com.ralvonia.handhelddoctorMini.view.dialog.MallContractServiceDialog;
import com.ralvonia.handhelddoctorMini.view.dialog.MallSingleConfirmDialog;
import com.ralvonia.jkpay.listener.PayListener;
import com.ralvonia.jkpay.model.OrderPayBean;
import com.ralvonia.jkpay.pay.AlipayEx;
import com.ralvonia.jkpay.pay.WxPayEx;
import com.ralvonia.x5.DocReaderActivity;
import com.ralvonia.x5.DocReaderInfo;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

import unnamed.UrlConfig;
import unnamed.DiseaseCourseAdapter;
import unnamed.OrderDrugAdapter;
import unnamed.OrderDetailContract;
import unnamed.InternetOrderConstants;
import unnamed.DiseaseCourseNoticeDialog;
import unnamed.BaseListFragment;
import unnamed.FullViewLoadingListener;
import unnamed.BasePresenter2;
import unnamed.MallOrderPresenter;
import unnamed.CustomerServiceConfig;
import unnamed.DateFormatUtils;
import unnamed.UserSession;
import unnamed.UserPrefs;
import unnamed.PaymentHelper;
import unnamed.ClinicSession;
import unnamed.PayParamUtils;
import unnamed.PriceFormatUtils;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import unnamed.Logger;
import unnamed.PermissionHelper;
import unnamed.ToastUtils;

/**
 * Passed to MallOrderPresenter as this, which lets the presenter call back into handleDetail,
 * switchTab, applyInvoice and the other contract methods.
 */
public class MallCommonOrderDetailsFragment extends BaseListFragment implements OrderDetailContract.OrderDetailPresenter {

    /**
     * onActivityResult compares this value with resultCode. On a match, for a loaded non-TCM order
     * with non-empty EXTRA_SURE_INVOICE_BEAN text, that text is stored in UserPrefs.
     */
    public static final int REQUEST_CODE_SURE_INVOICE = 122;// 确认发票的结果码
    /**
     * Orders whose getOrdersType equals this text get internet-hospital handling: an invoiceTip
     * flag on the add-invoice page, the "InternetHospitalOrder" label in invoice requests, and
     * invoice buttons in more statuses.
     */
    private static final String INTERNET_HOSPITAL_ORDER_TYPE = "101";
    /**
     * Used as the request code when openMakeUpInvoice opens the add-invoice web page.
     */
    public static final int REQUEST_CODE_MAKE_UP_INVOICE = 124;// 补开发票请求码

    // 用于保存确认发票中的 SureInvoiceBean
    public static final String EXTRA_SURE_INVOICE_BEAN = "SURE_INVOICE_BEAN";

    private static final int ACTION_TYPE_PRIMARY=0;
    private static final int ACTION_TYPE_SECONDARY=1;

    //top tips
    @BindView(R.id.topTipsTV)                   TextView topTipsTV;
    @BindView(R.id.topTipsFL)                   FrameLayout topTipsFL;

    //物流基本信息
    @BindView(R.id.orderCodeTV)                 TextView orderCodeTV;
    @BindView(R.id.copyOrderCodeTV)             TextView copyOrderCodeTV;
    @BindView(R.id.orderStateTV)                TextView orderStateTV;
    @BindView(R.id.orderStateIV)                ImageView orderStateIV;
    @BindView(R.id.logisticsLL)                 LinearLayout logisticsLL;
    @BindView(R.id.logisticsTitleTV)            TextView logisticsTitleTV;
    @BindView(R.id.logisticsTimeTV)             TextView logisticsTimeTV;

    //物流收货地址信息
    @BindView(R.id.orderAddressNameTV)          TextView orderAddressNameTV;
    @BindView(R.id.orderAddressTV)              TextView orderAddressTV;

    private OrderDrugAdapter orderDrugAdapter;
    @BindView(R.id.orderDrugRV)                 RecyclerView orderDrugRV;

    //支付信息
    @BindView(R.id.submitOrderTimeTV)           TextView submitOrderTimeTV;
    @BindView(R.id.payMethodTV)                 TextView payMethodTV;
    @BindView(R.id.payTimeTV)                   TextView payTimeTV;
    @BindView(R.id.remarkLL)                    LinearLayout remarkLL;
    @BindView(R.id.payTimeLL)                   LinearLayout payTimeLL;
    @BindView(R.id.payMethodLL)                 LinearLayout payMethodLL;
    @BindView(R.id.remarkTV)                    TextView remarkTV;

    //价格信息
    @BindView(R.id.drugPriceTV)                 TextView drugPriceTV;
    @BindView(R.id.carriageMoneyTV)             TextView carriageMoneyTV;
    @BindView(R.id.drugSubsidyLL)               LinearLayout drugSubsidyLL;
    @BindView(R.id.drugSubsidyTV)               TextView drugSubsidyTV;
    @BindView(R.id.totalMoneyTV)                TextView totalMoneyTV;

    //电子发票
    @BindView(R.id.receiptTitleTV)              TextView receiptTitleTV;
    @BindView(R.id.seeReceiptTV)                TextView seeReceiptTV;
    @BindView(R.id.receiptNameTV)               TextView receiptNameTV;
    @BindView(R.id.makeUpInvoice)               TextView makeUpInvoice;
    @BindView(R.id.sendEmailTV)                 TextView sendEmailTV;
    @BindView(R.id.receiptTipTV)                TextView receiptTipTV;

    //底部操作区
    @BindView(R.id.mallBottomLL)                LinearLayout mallBottomLL;
    @BindView(R.id.waitPayTimeTV)               TextView waitPayTimeTV;
    @BindView(R.id.bottomLeftTV)                TextView bottomLeftBT;
    //处方底部按钮
    @BindView(R.id.bottomCenterTV)              TextView bottomCenterBT;
    @BindView(R.id.bottomRightTV)               TextView bottomRightBT;

    /**
     * Copied from the detail in handleDetail before updateOrderStatus runs. The bottom button
     * handlers and checkLargeAmount map it through MallOrderStatus, so it must match the latest
     * detail.
     */
    private int orderStatus;
    /**
     * Read from the fragment arguments in onCreate. It is used as the order code everywhere: the
     * displayed and copied text, web page URLs and every presenter request.
     */
    private String orderId;
    /**
     * Created on the first notice click and kept, so later clicks reuse the same dialog and
     * onDestroy can dismiss it.
     */
    private DiseaseCourseNoticeDialog noticeDialog;
    //==============疗程信息==============================================
    @BindView(R.id.diseaseCourseRL)                     View diseaseCourseRL;
    @BindView(R.id.diseaseCourseDetailRV)               RecyclerView diseaseCourseDetailRV;
    private DiseaseCourseAdapter diseaseCourseAdapter;

    /**
     * Null until the first non-null handleDetail call; most helpers return early while it is null.
     */
    private MallOrderDetailInfo orderDetail;
    /**
     * Gates switchTab, so countdown ticks neither touch views nor trigger reloads while the
     * fragment is paused.
     */
    private boolean isResumed = false;

    @Override
    @Nullable
    public BasePresenter2 createPresenter() {
        return newPresenter();
    }

    @Nullable
    public MallOrderPresenter newPresenter() {
        return new MallOrderPresenter(this);
    }

    /**
     * Stores the id under "orderId" in the arguments Bundle, which onCreate reads back. Arguments
     * survive fragment recreation, unlike a constructor field.
     */
    public static MallCommonOrderDetailsFragment newInstance(String orderId) {
        MallCommonOrderDetailsFragment f = new MallCommonOrderDetailsFragment();
        Bundle args = new Bundle();
        args.putString("orderId", orderId);
        f.setArguments(args);
        return f;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_fragment_order_details;
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            orderId = getArguments().getString("orderId");
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // Reloads on every resume, so returning from the payment, refund or invoice screens shows
        // the current status.
        loadData(true);
    }

    @Override
    public void onPageShow() {
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onStop() {
        // Before the page is hidden, the presenter is asked to show loading and the countdown text
        // is cleared. The reload started in onResume therefore begins from a blank countdown.
        super.onStop();
        ((MallOrderPresenter) getPresenter()).showLoading();
        waitPayTimeTV.setText("");
    }

    @Override
    public void onDestroy() {
        // Dismissing a dialog that is still showing avoids a leaked-window error when the host
        // activity is destroyed.
        DiseaseCourseNoticeDialog noticeDialog = this.noticeDialog;
        if (noticeDialog != null && noticeDialog.isShowing()) {
            this.noticeDialog.dismiss();
        }
        super.onDestroy();
    }

    private void resetInvoice() {

    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // Both lists start with no data: the drug adapter gets an empty ArrayList and the course
        // adapter gets null. handleDetail and showDiseaseCourse fill them later.
        orderDrugAdapter = new OrderDrugAdapter(getActivity(), new ArrayList<>());
        orderDrugRV.setLayoutManager(new LinearLayoutManager(getActivity()));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.main_layerlist_rv_divider);
        dividerItemDecoration.setDrawable(drawable);
        orderDrugRV.addItemDecoration(dividerItemDecoration);

        orderDrugRV.setAdapter(orderDrugAdapter);
       //疗程
        diseaseCourseDetailRV.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
        diseaseCourseDetailRV.setLayoutManager(linearLayoutManager);

        diseaseCourseAdapter = new DiseaseCourseAdapter(requireContext(), null, DiseaseCourseAdapter.Scene.ORDER_DETAIL);
        diseaseCourseDetailRV.setAdapter(diseaseCourseAdapter);
    }

    private void onOrderRefreshed() {
    }

    /**
     * Presenter callback carrying the loaded order; a null detail is ignored and the screen keeps
     * its previous content. orderStatus is set before updateOrderStatus and updatePriceInfo
     * because checkLargeAmount reads it. orderStateTV first gets the server's status text, which
     * updateCanceledState may later replace.
     */
    @Override
    public void handleDetail(MallOrderDetailInfo orderDetail) {
        getContext();
        if(orderDetail == null) {
            return;
        }
        this.orderDetail = orderDetail;

        updateTopTips();

        // Shows orderId from the arguments rather than a field of the detail; the copy button
        // copies this displayed text.
        orderCodeTV.setText(orderId);
        orderStateTV.setText(this.orderDetail.getOrderStatusStr());
        orderStatus = this.orderDetail.getOrderStatus();
        updateOrderStatus(orderStatus, orderDetail.isTcmOrder());
        updateLogistics();
        updateAddress();
        updatePayInfo();
        updatePriceInfo();
        updateInvoiceInfo();

        // The drug list is replaced with the detail's product list on every refresh.
        orderDrugAdapter.setData(this.orderDetail.getProductList());
        // 95为处方
        if ("95".equals(this.orderDetail.getOriginType())) {
            bottomCenterBT.setVisibility(View.VISIBLE);
        } else {
            bottomCenterBT.setVisibility(View.GONE);
        }

        //疗程
        showDiseaseCourse(orderDetail.getDiseaseCourse());
    }

    /**
     * Hides the course section when there is no course, or when its service list is null or empty.
     * Otherwise it appends a summary row with showType 1, named after the promotion, whose price
     * is the discount parsed as an int: "30" gives 30, while "12.5", empty or null text gives 0.
     * The row is added to the passed object's own service list, which then goes to the adapter.
     */
    private void showDiseaseCourse(MallDiseaseCourse diseaseCourse){
        if(diseaseCourse == null || diseaseCourse.getServices() == null || diseaseCourse.getServices().isEmpty()){
            diseaseCourseRL.setVisibility(View.GONE);
        }else{
            diseaseCourseRL.setVisibility(View.VISIBLE);
            //疗程折扣添加到详情底部
            MallDiseaseCourse.Service service = new MallDiseaseCourse.Service();
            service.setShowType(1);
            service.setServiceName(diseaseCourse.getPromotionName());
            int price;
            try {
                price = Integer.parseInt(diseaseCourse.getDiscounts());
            } catch (NumberFormatException e) {
                price = 0;
                e.printStackTrace();
            }
            service.setPrice(price);
            diseaseCourse.getServices().add(service);
            diseaseCourseAdapter.setData(diseaseCourse.getServices());
        }
    }

    /**
     * Every click reuses the one notice dialog, creating it only when none exists yet.
     */
    @OnClick(R.id.noticeTV)
    public void onDiseaseCourseNoticeClick(){
        if(noticeDialog == null){
            noticeDialog = new DiseaseCourseNoticeDialog(requireContext());
        }
        noticeDialog.show();
    }

    /**
     * One handler serves all the listed views and dispatches on the view id. The bottom buttons
     * act on the cached orderStatus, so the same button does different things in different
     * statuses.
     */
    @OnClick({R.id.topTipsCloseIV, R.id.logisticsLL, R.id.copyOrderCodeTV,R.id.sendEmailTV,R.id.bottomCenterTV, R.id.bottomLeftTV,R.id.bottomRightTV,R.id.seeReceiptTV,R.id.makeUpInvoice})
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.topTipsCloseIV){
            topTipsFL.setVisibility(View.GONE);

        }else if (id == R.id.logisticsLL) {
            // Opens the order-tracking web page, keyed by orderId, inside the in-app web view.
            String addressUrl = UrlConfig.allH5Url + "orderTrack?orderCode="+orderId;
            WebviewActivity.start(getActivity(), "物流信息", addressUrl);

        } else if (id == R.id.copyOrderCodeTV) {
            // "clipboard" is the value of Context.CLIPBOARD_SERVICE. When no manager is returned,
            // the click does nothing and no toast appears.
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService("clipboard");
            if (clipboard == null) {
                return;
            }
            ClipData clip = ClipData.newPlainText(null, orderCodeTV.getText().toString().trim());
            clipboard.setPrimaryClip(clip);
            ToastUtils.show(getActivity(), "复制成功");
        }else if (id == R.id.sendEmailTV) {
            // 发送邮箱
            requestInvoice(true);

        }else if (id == R.id.bottomLeftTV) {
            // The left button cancels in waitPay and routes by order kind and refund state in
            // waitSend and waitReceive. In alreadyAway it offers after-sales contact, and in
            // refunded or cancelled orders it shows the refund result; other statuses have no
            // case.
            MallOrderStatus status = MallOrderStatus.valueOf(orderStatus);
            switch (status) {
                case waitPay:
                    //取消订单
                    showCancelConfirm();
                    break;
                case waitSend:
                case waitReceive:
                    if (orderDetail == null){
                        return;
                    }
                    // TCM orders can only go through customer service. A non-TCM order still
                    // waiting for its refund gets the contact dialog if shipped is "1" or
                    // isBdOrder is true. If shipped is "0", it opens the refund web page with
                    // orderCode and totalPrice as the amount; any other shipped value does
                    // nothing.
                    if(orderDetail.isTcmOrder()){
                        showContractDialog(  getString(R.string.main_apply_tcm), "返回", ACTION_TYPE_SECONDARY);
                    } else if (MallOrderRefundStatus.refundWait.equals(MallOrderRefundStatus.valueOf(orderDetail.getRefundStatus()))) {
                        if ((TextUtils.equals("1", orderDetail.getShipped()) || orderDetail.isBdOrder())){
                            showContractDialog(String.format(getString(R.string.main_apply_refund),CustomerServiceConfig.getCustomerServicePhone()), "暂不申请", ACTION_TYPE_PRIMARY);
                        } else {
                            if (TextUtils.equals("0", orderDetail.getShipped())) {
                                String addressUrl = UrlConfig.activityH5Url + "applyRefund?orderCode="+orderId+"&amount="+orderDetail.getTotalPrice();
                                WebviewActivity.start(getActivity(), "退款申请", addressUrl);
                            }
                        }
                    } else {
                        showRefundResult();
                    }
                    break;
                case alreadyAway:
                    showContractDialog( String.format(getString(R.string.main_after_service),CustomerServiceConfig.getCustomerServicePhone()), "暂不申请", ACTION_TYPE_PRIMARY);
                    break;
                case alreadyRefund://已退款
                case alreadyCancel://已取消
                    showRefundResult();
                    break;
            }
        } else if (id == R.id.bottomCenterTV) {
            //查看处方
            openPrescription();
        } else if (id == R.id.bottomRightTV) {
            // Only the waitPay status acts on the right button; payOrder starts that flow through
            // the presenter.
            MallOrderStatus status = MallOrderStatus.valueOf(orderStatus);
            switch (status) {
                case waitPay:
                    //去支付
                    payOrder();
                    break;
            }
        } else if(id == R.id.seeReceiptTV){
            //查看发票
            requestInvoice(false);

        } else if(id == R.id.makeUpInvoice){
           // 补开发票
            openMakeUpInvoice();
        }
    }
//    补开发票
    private void openMakeUpInvoice(){
        // Builds the add-invoice page URL from orderId, ifAddInvoice=1, the user's id and access
        // token, and the TCM flag; both user fields stay empty when no user info exists. An order
        // "A1" of type "101" ends in
        // "?orderId=A1&ifAddInvoice=1&userId=…&userToken=…&chineseMedicine=…&invoiceTip=1". The
        // page opens for a result under REQUEST_CODE_MAKE_UP_INVOICE.
        if (orderDetail  == null){
            return;
        }
        String url = UrlConfig.allH5Url + "invoicePage";

        UserInfo userInfo = AccountService.getInstance().getUserInfo();
        String userId = "", userToken = "";
        if(userInfo != null){
            userId = userInfo.getUserid();
            userToken = userInfo.getAccessToken();
        }
        url += "?orderId=" + orderId + "&ifAddInvoice=1&userId=" + userId + "&userToken=" + userToken
                + "&chineseMedicine=" + orderDetail.getIsTcmOrder();
        if (INTERNET_HOSPITAL_ORDER_TYPE.equals(orderDetail.getOrdersType())) {
            url += "&invoiceTip=1";
        }
        // 日志中不输出 token
        Logger.info("发票url=" + url.replace("&userToken=" + userToken, "&userToken=***"));
        WebviewActivity.startForResult(getActivity(), "补开发票", url, REQUEST_CODE_MAKE_UP_INVOICE);
    }
    /**
     * Returns at once unless the refund is being handled, done or failed. Otherwise it starts a
     * reload and picks the dialog from the refund status already held: done shows the finished
     * text, while handling or failed show the in-progress text.
     */
    private void showRefundResult() {
        if (!isRefundStarted()) {
            return;
        }

        loadData(false);
        if (MallOrderRefundStatus.refundDone.equals(MallOrderRefundStatus.valueOf(orderDetail.getRefundStatus()))) {
            showSingleConfirm( getString(R.string.main_refund_done));
        } else {
            showSingleConfirm( getString(R.string.main_refund_handle));
        }
    }
    //处理本地码表
    private void updateTopTips(){
        // Tips come from a locally stored map: TCM orders read the twelfth key, and all others
        // read the sixth. A null map leaves the banner as it was, and an empty or missing tip
        // hides it.
        HashMap<String,String> localTips = ClinicSession.getInstance().getLocalTips();
        if(localTips == null ){
            return;
        }
        String topTips;
        if(orderDetail.isTcmOrder()){
            //中药
            topTips = localTips.get(CustomerServiceConfig.ErrorCodes.twelfthMessageKey);
        } else {
            topTips = localTips.get(CustomerServiceConfig.ErrorCodes.sixthMessageKey);
        }

        if(!TextUtils.isEmpty(topTips)){
            topTipsFL.setVisibility(View.VISIBLE);
            topTipsTV.setText(topTips);
        }else{
            topTipsFL.setVisibility(View.GONE);
        }
    }

    private void updateLogistics(){
        if(orderDetail == null){
            return;
        }
        // The section hides only when both the logistics text and the time are empty; either one
        // alone keeps it visible.
        boolean empty = TextUtils.isEmpty(orderDetail.getLogisticsInfo()) && TextUtils.isEmpty(orderDetail.getLogisticsTime());
        logisticsLL.setVisibility(empty ? View.GONE : View.VISIBLE);
        logisticsTitleTV.setText(orderDetail.getLogisticsInfo());
        logisticsTimeTV.setText(DateFormatUtils.formatDate(orderDetail.getLogisticsTime(), DateFormatUtils.DATE_FORMAT_PATTERN));
    }

    private void updateAddress(){
        if(orderDetail == null){
            return;
        }
        // Name and phone are joined with three spaces, and either part is skipped when empty. A
        // null address returns and leaves the previous address text in place.
        MallOrderDetailInfo.RecieveAddressBean address = orderDetail.getRecieveAddress();
        StringBuilder addressName = new StringBuilder();
        if(address == null){
            return;
        }
        if(!TextUtils.isEmpty(address.getRecieveName())){
            addressName.append(address.getRecieveName()).append("   ");
        }
        if(!TextUtils.isEmpty(address.getTelephone())){
            addressName.append(address.getTelephone());
        }
        orderAddressNameTV.setText(addressName.toString());
        orderAddressTV.setText(address.getDetailAddress());
    }

    private void updatePayInfo(){
        if(orderDetail == null){
            return;
        }
        submitOrderTimeTV.setText(orderDetail.getCreateTime());
        // Both pay rows hide only when the pay type text and the pay time are both empty. With
        // status 0 the method row shows "在线支付" instead of the server's pay type text. The time row
        // also hides on its own when only the pay time is missing.
        boolean noPayInfo = TextUtils.isEmpty(orderDetail.getPayTypeStr()) && TextUtils.isEmpty(orderDetail.getPayTime());
        if(noPayInfo){
            payMethodLL.setVisibility(View.GONE);
            payTimeLL.setVisibility(View.GONE);
        }else{
            payMethodLL.setVisibility(View.VISIBLE);
            if(orderDetail.getOrderStatus() == 0){
                payMethodTV.setText("在线支付");
            }else{
                payMethodTV.setText(orderDetail.getPayTypeStr());
            }
            if(TextUtils.isEmpty(orderDetail.getPayTime())){
                payTimeTV.setText("");
                payTimeLL.setVisibility(View.GONE);
            }else{
                payTimeTV.setText(DateFormatUtils.formatDate(orderDetail.getPayTime(), DateFormatUtils.DATE_FORMAT_PATTERN));
                payTimeLL.setVisibility(View.VISIBLE);
            }
        }
        remarkLL.setVisibility(TextUtils.isEmpty(orderDetail.getRemark()) ? View.GONE : View.VISIBLE);
        remarkTV.setText(orderDetail.getRemark());
    }

    private void updatePriceInfo(){
        if(orderDetail == null ){
            return;
        }
        // Prices pass through formatPriceWithPrefix with a "¥" prefix. The coupon row shows only
        // for non-empty values other than the exact text "0", prefixed with "-¥".
        drugPriceTV.setText(PriceFormatUtils.formatPriceWithPrefix("¥", orderDetail.getProductPrice()));
        carriageMoneyTV.setText(PriceFormatUtils.formatPriceWithPrefix("¥", orderDetail.getTransportPrice()));
        if(!TextUtils.isEmpty(orderDetail.getCouponValue()) && !"0".equals(orderDetail.getCouponValue())){
            drugSubsidyLL.setVisibility(View.VISIBLE);
            drugSubsidyTV.setText(PriceFormatUtils.formatPriceWithPrefix("-¥", orderDetail.getCouponValue()));
        }else{
            drugSubsidyLL.setVisibility(View.GONE);
        }
        checkLargeAmount(orderDetail.getTotalPrice());
        totalMoneyTV.setText(PriceFormatUtils.formatPriceWithPrefix("¥", orderDetail.getTotalPrice()));
    }

    /**
     * The total text is divided by 100 before the comparison, so "1500000" becomes 15000.0, which
     * exceeds 10000. Together with a waitPay status, that meets the large-amount condition.
     * Unparseable text is logged and leaves the price at 0, so the condition fails.
     */
    private void checkLargeAmount(String totalprice) {
        String serviceNumberFormat = String.format(getString(R.string.main_question), CustomerServiceConfig.getCustomerServicePhone());
        double price = 0;
        try {
            price = Double.parseDouble(totalprice) / 100;
        } catch (Exception e) {
            Logger.e(e);
        }
        if (price > 10000 && orderStatus == MallOrderStatus.waitPay.getStatus()) {
            String largeAmountTip = String.format(getString(R.string.main_out_of_money), CustomerServiceConfig.getCustomerServicePhone(), getString(R.string.main_service_work_time_tip) + CustomerServiceConfig.getCustomerServiceHours());
        }
    }

    /**
     * Builds the invoice summary as type prefix, then consignee kind, then the invoice text in
     * parentheses. For example, type "1", consignee "2" and invoice "ABC" give "电子-企业(ABC)".
     * Without invoice text the summary is "不开发票", and the add-invoice link shows unless the status
     * is 3 or 4. An invoice with a null OrderInvoiceBean yields just "(ABC)" and leaves the link's
     * visibility unchanged.
     */
    private void updateInvoiceInfo(){
        if(orderDetail == null){
            return;
        }
        StringBuilder invoiceInfo = new StringBuilder();
        if(!TextUtils.isEmpty(orderDetail.getInvoice())){
            MallOrderDetailInfo.OrderInvoiceBean orderInvoiceBean = orderDetail.getOrderInvoice();
            if(orderInvoiceBean != null){
                makeUpInvoice.setVisibility(View.GONE);
                if("1".equals(orderInvoiceBean.getInvoiceType())){
                    // 1：电子发票
                    invoiceInfo.append("电子-");
                }else if("2".equals(orderInvoiceBean.getInvoiceType())){
                    // 2：纸质发票
                    invoiceInfo.append("纸质-");
                }

                if("1".equals(orderInvoiceBean.getConsigneeType())){
                    // 1：个人
                    invoiceInfo.append("个人");
                }else if("2".equals(orderInvoiceBean.getConsigneeType())){
                    // 2：企业
                    invoiceInfo.append("企业");
                }
            }
            invoiceInfo.append("(");
            invoiceInfo.append(orderDetail.getInvoice());
            invoiceInfo.append(")");
        } else {
            invoiceInfo.append("不开发票");
            if (orderDetail.getOrderStatus() == 3 || orderDetail.getOrderStatus() == 4){
                makeUpInvoice.setVisibility(View.GONE);
            }else {
                makeUpInvoice.setVisibility(View.VISIBLE);
            }
        }
        receiptNameTV.setText(invoiceInfo.toString());
    }

    @Override
    public void getInvoice(String invoiceUrl) {
        if(TextUtils.isEmpty(invoiceUrl)){
            return;
        }
        ToastUtils.show(getActivity(), invoiceUrl);
    }

    @Override
    public void requestRefund(String result) {
        getInvoice(result);
        getActivity().finish();
    }

    /**
     * index is the remaining payment time in seconds. When it is 0 or less, the text is cleared,
     * loading is requested and the order reloads so the page shows the expired order. Otherwise
     * the text uses seconds below 60, whole minutes below 3600, and hours plus minutes above that:
     * 45 gives "支付剩余45秒", 150 gives "支付剩余2分钟", and 3725 gives "支付剩余1小时2分钟".
     */
    @Override
    public void switchTab(int index) {
        if(!isResumed || waitPayTimeTV == null){
            return;
        }
        if(index <= 0){
            waitPayTimeTV.setText("");
            ((MallOrderPresenter) getPresenter()).showLoading();
            loadData(true);
        }else {
            if(index < 60){//60s
                waitPayTimeTV.setText("支付剩余"+index+"秒");
            }else if(index < 3600){//60m
                waitPayTimeTV.setText("支付剩余"+index/60+"分钟");
            }else{
                waitPayTimeTV.setText("支付剩余"+index/3600+"小时"+(index%3600)/60+"分钟");
            }
        }
    }

    @Override
    public void fetchOrderDetail() {
        onOrderRefreshed();
    }

    @Override
    public void refreshOrder() {
        onOrderRefreshed();
    }

    @Override
    public void remindShip(String msg) {
        getContext();
        requireContext();
    }

    /**
     * A null response shows the default invoice-error dialog through copyOrderNo, and a response
     * with an empty URL is ignored. With email set, a dialog prefilled with the consignee's email
     * sends the invoice through the presenter with a "Bearer " token header. Otherwise storage
     * permissions are requested, and once they are granted the URL opens in DocReaderActivity as a
     * PDF titled "电子发票".
     */
    @Override
    public void applyInvoice(MallGetInvoicesUrl url, boolean email) {
        if(url == null) {
            copyOrderNo("");
            return;
        }
        if(TextUtils.isEmpty(url.getUrl())) {
            return;
        }

        if(email){
            // 发送邮箱
            String email_address = (orderDetail.getOrderInvoice() == null) ? "" : orderDetail.getOrderInvoice().getConsigneeEmail();
            new MallSendEmailDialog(getActivity(), email_address) {
                @Override
                public void sendEmail(String emailAddress) {
                    // An empty address only shows a toast and keeps the dialog open; dismiss runs
                    // only after the send request is made.
                    if (TextUtils.isEmpty(emailAddress)) {
                        ToastUtils.show(ContextManager.getContext(), R.string.main_email_empty);
                    } else {
                        ((MallOrderPresenter) MallCommonOrderDetailsFragment.this.getPresenter()).sendInvoiceEmail(
                                "Bearer " + AccountService.getInstance().getUserInfo().getAccessToken(),
                                orderId,
                                emailAddress);
                        dismiss();
                    }
                }
            }.show();
        }else{
            //自己查看
            String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
            PermissionHelper.request(getActivity(), new PermissionHelper.Callback() {
                @Override
                public void onGranted() {
                    String pdfUrl = url.getUrl();
                    if(!TextUtils.isEmpty(pdfUrl)) {
                        DocReaderActivity.start(null,new DocReaderInfo(pdfUrl,"pdf", "电子发票"));
                    } else {
                        ToastUtils.show(MallCommonOrderDetailsFragment.this.getActivity(), "返回数据错误，无法查看发票");
                    }
                }

                @Override
                public void onDenied(boolean b) {
                    ToastUtils.show(MallCommonOrderDetailsFragment.this.getActivity(), "申请权限失败！");
                }
            }, permissions);
        }
    }

    @Override
    public void copyOrderNo(String msg) {
        String message = TextUtils.isEmpty(msg) ? getResources().getString(R.string.main_error_invoice) : msg;
        showContractDialog(message,"确定",ACTION_TYPE_PRIMARY);
    }

    @Override
    public void confirmReceipt(String msg, String attachOrderNo, String payType) {
        if (!TextUtils.isEmpty(msg)) {
            startPayment(msg, payType);
        } else {
            startPayment(attachOrderNo, payType);
        }
    }

    @Override
    public void cancelOrder(String msg, String data) {
        startPayment(msg, data);
    }

    /**
     * Maps the order's pay type code through PaymentHelper to its code string and shows a loading
     * message. It then calls the presenter's showOrderDetail with the user id, data, a fixed text,
     * two empty fields, that pay type code and msg. The pay type is read without a null check, so
     * orderDetail must be loaded.
     */
    private void startPayment(String msg, String data) {
        String userId = PayParamUtils.getUserId();

        PaymentHelper.PayType payType = PaymentHelper.PayType.fromCode(orderDetail.getPayType());
        String payTypeStr = PaymentHelper.payTypeCode(payType);

        showLoading("正在加载");
        ((MallOrderPresenter) getPresenter()).showOrderDetail(userId, data, "示例网", "", "", payTypeStr, msg);
    }

    @Override
    public void deleteOrder(String msg, String code) {
        getHost();
        launchPayment(code, msg);
    }

    /**
     * Builds the PlaceOrderBean that is later handed to OrderSuccessActivity. getPayType must hold
     * integer text, since Integer.parseInt throws otherwise. Alipay receives msg as it is, while
     * WeChat expects msg to be URL-encoded JSON of an OrderPayBean, which is decoded and then
     * parsed. Pay types other than these two start nothing.
     */
    private void launchPayment(String data, String msg) {
        if(null == orderDetail ){
            return;
        }
        PaymentHelper.PayType payType = PaymentHelper.PayType.fromCode(orderDetail.getPayType());
        PlaceOrderBean orderBean = new PlaceOrderBean();
        orderBean.setOrdersCode(data);
        orderBean.setPaymentType(Integer.parseInt(orderDetail.getPayType()));
        orderBean.setOrderStatus(orderDetail.getOrderStatus() + "");
        orderBean.setOrdersType(orderDetail.getOrdersType());
        switch (payType) {
            case PAY_ALI:
                AlipayEx.toALiPay(getActivity(), msg, createPayListener(orderBean));
                break;
            case PAY_WECHAT:
                OrderPayBean wxOrderPayBean = JSON.parseObject(URLDecoder.decode(msg), OrderPayBean.class);
                new WxPayEx(getActivity()).sendToWeixin(wxOrderPayBean, createPayListener(orderBean));
                break;
        }
    }

    /**
     * On success it shows a toast and opens the success screen with the bean; failure and cancel
     * only show a toast, and onWaiting does nothing.
     */
    private PayListener createPayListener(final PlaceOrderBean placeOrderBean){
       return new PayListener() {
            @Override
            public void onPaySuccess() {
                ToastUtils.show(ContextManager.getContext(), "支付成功");
                openOrderSuccess(placeOrderBean);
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
     * Finishing the host activity after starting the success screen removes this detail page from
     * the back stack.
     */
    private void openOrderSuccess(PlaceOrderBean bean) {
        Intent intent = new Intent(getActivity(), OrderSuccessActivity.class);
        intent.putExtra("orderBean",bean);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onPageHide() {
        getHost();
    }

    @Override
    public void onPageClose() {
        getHost();
    }

    /**
     * The order was cancelled: tell the user and show its new state.
     */
    @Override
    public void showSuccessMessage(String msg) {
        ToastUtils.show(getActivity(), msg);
        loadData(true);
    }

    /**
     * Shows msg with the given button as the dismiss text, plus a contact button that closes the
     * dialog and opens callCustomerService.
     */
    private void showContractDialog(String msg, String button, int type){
        new MallContractServiceDialog(getActivity(),"提示",msg, button,"联系客服") {

            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                callCustomerService();
            }

        }.show();
    }

    /**
     * A single-button notice used to report refund results.
     */
    private void showSingleConfirm(String msg){
        new MallSingleConfirmDialog(getActivity(),"提示", msg,"返回").show();
    }

    /**
     * Only the confirm button acts: it closes the dialog and calls the presenter's showOrderTimes
     * with the session's login name, user id and orderId.
     */
    private void showCancelConfirm(){
        new MallConfirmDialog(getActivity(), "提示", "确定取消订单吗？", "暂不取消", "确定", R.color.main_color_66) {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                ((MallOrderPresenter) MallCommonOrderDetailsFragment.this.getPresenter()).showOrderTimes(UserSession.loginName, UserSession.userId, orderId);
            }
        }.show();
    }

    /**
     * Needs the linked order code from getOtherOrderCode; when it is empty, a toast appears
     * instead of the prescription screen.
     */
    private void openPrescription(){
        if (orderDetail == null){
            return;
        }
        if (TextUtils.isEmpty(orderDetail.getOtherOrderCode())) {
            ToastUtils.show(getActivity(), " 处方不存在");
        } else {
            PrescriptionDetailActivity.Companion.start(getActivity(), "", "", orderDetail.getOtherOrderCode(), "");
        }
    }

    /**
     * Payment starts by calling the presenter's showOrderStatus with orderId.
     */
    private void payOrder(){
        ((MallOrderPresenter)getPresenter()).showOrderStatus(orderId);
    }

    /**
     * type is true from the email button and false from the view-invoice button, and it is passed
     * to the presenter as showPatientInfo's third argument. Nothing is sent before the detail and
     * the presenter exist.
     */
    private void requestInvoice(boolean type){
        if (orderDetail == null || getPresenter() == null) {
            return;
        }
        // 判断是否为互联网医院订单，互联网医院订单为101
        String ordersType = INTERNET_HOSPITAL_ORDER_TYPE.equals(orderDetail.getOrdersType()) ? "InternetHospitalOrder" : "";
        ((MallOrderPresenter)getPresenter()).showPatientInfo(orderId, ordersType, type, orderDetail.getOrdersType());
    }

    /**
     * Resets the shared bottom controls first, so a refresh never keeps buttons from an earlier
     * status; each state method then turns on only what it needs. TCM orders hide the right button
     * up front, and only updateWaitPayState makes it visible again. Unknown statuses fall to
     * default and keep the reset state.
     */
    private void updateOrderStatus(int status, boolean isTcm){
        setReceiptButtonsVisible(false);
        bottomLeftBT.setVisibility(View.GONE);
        waitPayTimeTV.setText("");
        if(isTcm){
            bottomRightBT.setVisibility(View.GONE);  //中药不显示再次购买
        }
        MallOrderStatus mallOrderStatus = MallOrderStatus.valueOf(status);
        switch (mallOrderStatus) {
            case waitPay:
                updateWaitPayState(isTcm);
                break;
            case waitSend:
            case waitReceive:
                updateSendingState(isTcm);
                break;
            case alreadyAway:
                updateAwayState(isTcm);
                break;
            case alreadyRefund: //已退款
                updateRefundState(isTcm);
                break;
            case alreadyCancel: // 已取消
                updateCanceledState(isTcm);
                break;
            default:
                break;
        }
    }

    /**
     * For non-TCM orders, the left button shows refund details only once a refund has started. The
     * status text replaces the server text that handleDetail set earlier.
     */
    private void updateCanceledState(boolean isTcm) {
        if(isTcm){
            bottomLeftBT.setVisibility(View.GONE);
        }else{
            if(!isRefundStarted()){
                bottomLeftBT.setVisibility(View.GONE);
            }else{
                setBottomLeftButton("退款详情");
            }
            bottomRightBT.setText("再次购买");
        }
        orderStateTV.setText("已取消");
        orderStateIV.setImageResource(R.mipmap.mall_state_cancel);
    }

    /**
     * Follows the same button rules as the cancelled state but keeps the server's status text.
     */
    private void updateRefundState(boolean isTcm) {
        if(isTcm){
            bottomLeftBT.setVisibility(View.GONE);
        }else{
            if(!isRefundStarted()){
                bottomLeftBT.setVisibility(View.GONE);
            }else{
                setBottomLeftButton("退款详情");
            }
            bottomRightBT.setText("再次购买");
        }
        orderStateIV.setImageResource(R.mipmap.mall_state_to_send);
    }

    /**
     * Invoice buttons show here as the handled-receipt case, and the left button offers
     * after-sales service for TCM and other orders alike.
     */
    private void updateAwayState(boolean isTcm) {
        if(!isTcm){
            bottomRightBT.setText("再次购买");
        }
        setBottomLeftButton("申请售后");
        updateReceiptViews(true, false);
        orderStateIV.setImageResource(R.mipmap.mall_state_receoved);
    }

    /**
     * Non-TCM orders still waiting for a refund get "申请退款". Otherwise the left button shows refund
     * details only once a refund has started. Invoice views use the can-receipt case.
     */
    private void updateSendingState(boolean isTcm) {
        if (isTcm) {
            setBottomLeftButton("申请售后");
        } else {
            if (MallOrderRefundStatus.refundWait.equals(MallOrderRefundStatus.valueOf(orderDetail.getRefundStatus()))) {
                setBottomLeftButton("申请退款");
            } else {
                if (!isRefundStarted()) {
                    bottomLeftBT.setVisibility(View.GONE);
                } else {
                    setBottomLeftButton("退款详情");
                }
            }
            bottomRightBT.setText("再次购买");
        }
        updateReceiptViews(false, true);
        orderStateIV.setImageResource(R.mipmap.mall_state_to_send);
    }

    /**
     * The only state that makes the right button visible and starts the payment countdown.
     */
    private void updateWaitPayState(boolean isTcm) {
        setBottomLeftButton("取消订单");
        bottomRightBT.setText("立即支付");
        bottomRightBT.setVisibility(View.VISIBLE);
        orderStateIV.setImageResource(R.mipmap.mall_state_to_pay);
        startCountdown();
    }

    /**
     * Hands getCountdown to the presenter's showTotalPrice; the remaining-time text itself is
     * written in switchTab.
     */
    private void startCountdown(){
        if(orderDetail == null){
            waitPayTimeTV.setText("");
            return;
        }
        ((MallOrderPresenter)getPresenter()).showTotalPrice(orderDetail.getCountdown());
    }

    /**
     * Each matching case falls through into the single assignment. Any other refund status, or a
     * missing detail, gives false.
     */
    private boolean isRefundStarted() {
        if(orderDetail == null){
            return false;
        }
        //已经处理、已退款和退款失败说明已经开始退款了
        boolean refundStarted = false;
        MallOrderRefundStatus refundStatus = MallOrderRefundStatus.valueOf(orderDetail.getRefundStatus());
        switch (refundStatus) {
            case refundHandle:
            case refundDone:
            case refundFail:
                refundStarted = true;
            default:
                break;
        }
        return refundStarted;
    }

    private void setBottomLeftButton(String msg) {
        bottomLeftBT.setVisibility(View.VISIBLE);
        bottomLeftBT.setText(msg);
    }

    /**
     * The view and email invoice buttons always share one visibility.
     */
    private void setReceiptButtonsVisible(boolean visible) {
        seeReceiptTV.setVisibility(visible ? View.VISIBLE : View.GONE);
        sendEmailTV.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns without changes when the order has no invoice text, leaving the buttons as
     * updateOrderStatus hid them. Internet-hospital orders show the buttons in either case. Other
     * orders show them only when the receipt is handled, and show the tip only when a receipt is
     * possible but not yet handled. Sending orders get hidden buttons with the tip shown, and
     * received orders get shown buttons with the tip hidden.
     */
    private void updateReceiptViews(boolean handledReceipt, boolean canReceipt){
        if(orderDetail == null){
            setReceiptButtonsVisible(false);
            return;
        }
        if (TextUtils.isEmpty(orderDetail.getInvoice())) {
            return;
        }
        if (INTERNET_HOSPITAL_ORDER_TYPE.equals(orderDetail.getOrdersType())) {
            // 互联网医院订单 随时都可以申请 查看发票 功能
            setReceiptButtonsVisible(handledReceipt || canReceipt);
        } else {// 处方商城普通订单
            setReceiptButtonsVisible(handledReceipt);
            receiptTipTV.setVisibility(handledReceipt || !canReceipt ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * ACTION_DIAL only fills in the dialer, so no call permission is needed. The phone number is
     * read once and reused for both the prompt and the tel: URI.
     */
    private void callCustomerService(){
        final String phone = CustomerServiceConfig.getCustomerServicePhone();
        new ConfirmDialog(getActivity(), "是否要拨打：" + phone + " ？", "取消", "呼叫") {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        }.show();
    }

    /**
     * The order request runs only inside the fullViewLoading callback of loadIfNetworkAvailable.
     */
    public void loadData(boolean initRefresh) {
        loadIfNetworkAvailable(new FullViewLoadingListener() {
            @Override
            public void fullViewLoading() {
                requestOrderDetail();
            }
        });
    }

    /**
     * Calls the presenter's launchPay with the current activity and orderId.
     */
    private void requestOrderDetail(){
        ((MallOrderPresenter) getPresenter()).launchPay(getActivity(), orderId);
    }

    /**
     * Public entry point that reloads the order the same way onResume does.
     */
    public void reload() {
        loadData(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionHelper.onActivityResult(getActivity(), requestCode, resultCode, data);
        if (resultCode == REQUEST_CODE_SURE_INVOICE) {
            if(orderDetail == null || orderDetail.isTcmOrder()){
                return;
            }
            if (data != null) {
                String sureInvoiceBeanStr = data.getStringExtra(EXTRA_SURE_INVOICE_BEAN);
                // 存储确认发票的发票信息到本地
                if(!TextUtils.isEmpty(sureInvoiceBeanStr)){
                    UserPrefs.getInstance().setInvoiceBean(sureInvoiceBeanStr);
                }
            }
        }
    }
}
