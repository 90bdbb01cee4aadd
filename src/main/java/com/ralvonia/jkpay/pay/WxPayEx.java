/*
 * Sends a WeChat payment request built from an order bean, and reports the outcome to a
 * PayListener. The outcome arrives later as a local broadcast. sendToWeixin stores the listener
 * and calls initPay to register a fresh receiver and create the API object, then copies the bean's
 * fields into a PayReq and sends it. The receiver listens for ACTION_WX_PAY and maps the int
 * "code" extra to a callback: 0 is success, -2 is cancel, and anything else, including a missing
 * code (-1), is failure; then it unregisters. The result has to be broadcast through
 * LocalBroadcastManager in the same process for the receiver to see it.
 */
package com.ralvonia.jkpay.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralvonia.jkpay.config.ConstantValues;
import com.ralvonia.jkpay.listener.PayListener;
import com.ralvonia.jkpay.model.OrderPayBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.Logger;

/**
 * 微信支付类
 */
public class WxPayEx {
    public static final String TAG = "WxPayEx";

    /**
     * Normally the Activity starting the payment; used for the API object and the broadcast
     * manager.
     */
    private Context mContext;
    private IWXAPI wxApi;
    /**
     * Replaced on each sendToWeixin call; the receiver reads it when the broadcast arrives, not
     * when it was registered.
     */
    private PayListener mPayListener;

    /**
     * Static, so it is shared by all instances and refers only to the most recently registered
     * receiver.
     */
    private static BroadcastReceiver broadcastReceiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * The action string the result broadcast must carry.
     */
    public static final String ACTION_WX_PAY = "com.ralvonia.jkpay.pay.WxPayEx.PayBroadcastReceiver";

    /**
     * @param context 一般为调用微信支付的Activity
     */
    public WxPayEx(Context context) {
        mContext = context;
    }

    /**
     * The receiver is registered before any request is sent, so the result broadcast cannot arrive
     * unheard.
     */
    private void initPay(String wxAppid) {
        Logger.log(TAG, "initPay wxAppid: " + wxAppid);
        initBroadcastManager();
        // Publishes the app id for other code to read through ConstantValues.
        ConstantValues.WX_APP_ID = wxAppid;
        wxApi = WXAPIFactory.createWXAPI(mContext, wxAppid);
        wxApi.registerApp(wxAppid);
    }

    /**
     * 调起微信支付
     *
     * @param payBean       后台返回的支付信息
     * @param payResultlistener 支付结果回调接口 PayListener
     */
    public void sendToWeixin(OrderPayBean payBean, PayListener payResultlistener) {
        if (null != payBean) {
            Logger.log(TAG, "后台返回的支付信息: " + payBean.toString());
        } else {
            Logger.log(TAG, "后台返回的支付信息: null");
        }
        // The app id comes from the bean, so each order can target its own app id.
        String wxAppid = payBean.getAppid();
        this.mPayListener = payResultlistener;
        initPay(wxAppid);
        PayReq request = new PayReq();
        request.appId = wxAppid;
        request.partnerId = payBean.getPartnerid();
        request.nonceStr = payBean.getNoncestr();
        request.sign = payBean.getSign();
        request.timeStamp = payBean.getTimestamp();
        request.prepayId = payBean.getPrepayid();
        // The package value is taken from getPackageX.
        request.packageValue = payBean.getPackageX();
        wxApi.registerApp(wxAppid);
        // sendReq returns right away; the outcome only arrives later through the broadcast
        // receiver.
        wxApi.sendReq(request);
    }

    private void initBroadcastManager() {
        // Created once per instance and reused afterwards.
        if (null == localBroadcastManager) {
            localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        }
        // Any receiver registered earlier is removed before a new one replaces it.
        unregisterReceiver();
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // With no intent or no listener the result is dropped, but the receiver still
                // unregisters below.
                if (null != intent && null != mPayListener) {
                    int code = intent.getIntExtra("code", -1);
                    String errStr = intent.getStringExtra("errStr");
                    Logger.log(TAG, "支付结果: code = " + code + " errStr = " + errStr);
                    if (0 == code) {
                        mPayListener.onPaySuccess();
                    } else if (-2 == code) {
                        mPayListener.onPayCancel(String.valueOf(code), errStr);
                    } else {
                        mPayListener.onPayFailure(String.valueOf(code), errStr);
                    }
                }
                // The receiver is one-shot: after the first delivery it is gone, so each payment
                // needs a new sendToWeixin call.
                unregisterReceiver();
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(ACTION_WX_PAY));
    }

    private void unregisterReceiver() {
        // Does nothing until initBroadcastManager has created the manager and a receiver exists.
        if (null != localBroadcastManager && null != broadcastReceiver) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }
}
