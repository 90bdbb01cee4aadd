/*
 * Single-method callback receiving a data string and a CallBackFunction.
 */
package com.ralvonia.handhelddoctorMini.jsbridge;

public interface BridgeHandler {
	void handler(String data, CallBackFunction function);
}
