/*
 * Contract for sending string data, optionally with a response callback.
 */
package com.ralvonia.handhelddoctorMini.jsbridge;

public interface WebViewJavascriptBridge {
	public void send(String data);

	public void send(String data, CallBackFunction responseCallback);
}
