/*
 * Bridge handler that ignores the incoming data and replies with a fixed string, but only when it
 * is given a callback.
 */
package com.ralvonia.handhelddoctorMini.jsbridge;

public class DefaultHandler implements BridgeHandler {

    String TAG = "DefaultHandler";

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }

}
