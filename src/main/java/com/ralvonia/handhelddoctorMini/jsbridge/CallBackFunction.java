/*
 * Single-method callback through which a handler returns its string response.
 */
package com.ralvonia.handhelddoctorMini.jsbridge;

public interface CallBackFunction {
    public void onCallBack(String data);
}
