/*
 * Callback interface through which the payment classes report waiting, success, failure and
 * cancellation.
 */
package com.ralvonia.jkpay.listener;

/**
 * 支付结果监听
 */

public interface PayListener {
    void onWaiting();

    void onPaySuccess();

    void onPayFailure(String code, String msg);

    void onPayCancel(String code, String msg);
}
