/*
 * Starts an Alipay payment and turns its result status into PayListener callbacks. setPayDebug
 * switches the SDK's global environment between sandbox and online. toALiPay runs PayTask.payV2 on
 * a new thread, then moves to the UI thread, wraps the returned map in Result and dispatches on
 * its resultStatus. "9000" maps to success, "8000" to waiting, "6001" to cancel, and any other
 * value to failure. The listener may be null, and every branch checks for that.
 */
package com.ralvonia.jkpay.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.ralvonia.jkpay.listener.PayListener;
import com.ralvonia.jkpay.model.Result;

import java.util.Map;

import com.alipay.sdk.app.EnvUtils;
import unnamed.Logger;

/**
 * 支付宝支付类
 */
public class AlipayEx {
    public static final String TAG = "AlipayEx";
    public static final String ALIPAY_PAY_STATUS_CANCEL = "6001";//支付取消
    public static final String ALIPAY_PAY_STATUS_CONFIRMING = "8000";//支付结果确认中
    public static final String ALIPAY_PAY_STATUS_SUCCESSFUL = "9000";//支付成功

    /**
     * 配置支付所使用的环境
     *
     * @param isDebug true:沙箱环境  false:正式环境
     */
    public static void setPayDebug(boolean isDebug) {
        if (isDebug) {
            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
        } else {
            EnvUtils.setEnv(EnvUtils.EnvEnum.ONLINE);
        }
    }

    /**
     * @param context             the context
     * @param orderInfo           后台返回的订单信息
     * @param onPayResultListener 支付结果回调接口 PayListener
     */
    public static void toALiPay(final Activity context, final String orderInfo, final PayListener onPayResultListener) {
        // The raw order string is logged as received.
        Logger.log(TAG, "后台返回的支付信息: " + orderInfo);
        // payV2 waits until the payment flow finishes, so it runs on a new thread instead of the
        // calling one.
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(context);
                // 调用支付接口，获取支付结果
                final Map<String, String> result = alipay.payV2(orderInfo, true);
                // Callbacks are posted to the Activity's UI thread, so listeners can update views
                // directly.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log(TAG, "支付结果: " + String.valueOf(result));
                        Result resultObj = new Result(result);
                        String resultStatus = resultObj.resultStatus;
                        // 判断resultStatus 为“9000”则代表支付成功
                        if (TextUtils.equals(resultStatus, ALIPAY_PAY_STATUS_SUCCESSFUL)) {
                            if (null != onPayResultListener) {
                                onPayResultListener.onPaySuccess();
                            }
                        } else if (TextUtils.equals(resultStatus, ALIPAY_PAY_STATUS_CONFIRMING)) {
                            if (null != onPayResultListener) {
                                onPayResultListener.onWaiting();
                            }
                        } else if (TextUtils.equals(resultStatus, ALIPAY_PAY_STATUS_CANCEL)) {
                            if (null != onPayResultListener) {
                                onPayResultListener.onPayCancel(resultStatus, resultObj.toString());
                            }
                        } else {
                            // Every unrecognised status ends here, with the Result's string form
                            // passed as the message.
                            if (null != onPayResultListener) {
                                onPayResultListener.onPayFailure(resultStatus, resultObj.toString());
                            }
                        }
                    }
                });
            }
        };
        // A new thread is started for each call, and no reference to it is kept.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
