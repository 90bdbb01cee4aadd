/*
 * Runs both directions of the page bridge over one web view. Outgoing calls and replies become
 * Message objects, which wait in startupMessage until dispatchStartupMessages runs. They then go
 * out as escaped JavaScript through loadUrl. flushMessageQueue fetches what the page has queued
 * and routes each message to a handler or to a waiting callback. handlerReturnData delivers
 * fetched text to whoever asked for it. responseCallbacks holds every pending callback by id, and
 * each entry is removed once it fires.
 */
package com.ralvonia.handhelddoctorMini.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The X5 web view with the JavaScript bridge: pages call the handlers registered here and get their
 * replies; native code calls the page's handlers with callHandler. The bridge script
 * (BridgeConfig.toLoadJs) is injected when each page finishes; calls made before that wait and go
 * out then.
 */
public class TbsBridgeWebView extends WebView implements WebViewJavascriptBridge {

    /**
     * Created in init and set as the web view client; listener calls are passed on to it.
     */
    public BridgeWebViewClient bridgeWebViewClient;

    /**
     * Holds two kinds of entry: callback ids made in doSend, which wait for page replies, and
     * function names from the private loadUrl, which wait for fetch results.
     */
    Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    /**
     * Handlers for page calls, by name; registering a name again replaces the earlier handler.
     */
    Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    /**
     * Used when a page call names no handler or an unregistered one. If this is set to null, such
     * calls are handled by nothing and never get a reply.
     */
    BridgeHandler defaultHandler = new DefaultHandler();

    /**
     * While this is non-null, every outgoing message waits here. Once it is null, messages go out
     * at once.
     */
    private List<Message> startupMessage = new ArrayList<>();
    /**
     * Pre-incremented in doSend, so the first callback id uses 1.
     */
    private long uniqueId = 0;

    public TbsBridgeWebView(Context context) {
        super(context);
        init();
    }

    public TbsBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TbsBridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        bridgeWebViewClient = new BridgeWebViewClient(this);
        setWebViewClient(bridgeWebViewClient);
    }

    /** Names the page script's object ("" keeps BridgeConfig.defaultJs). */
    public void setCustom(String custom) {
        // customJs is static, so the name applies to every bridge view in the process, not only
        // this one.
        BridgeConfig.customJs = TextUtils.isEmpty(custom) ? BridgeConfig.defaultJs : custom;
    }

    /** Answers page calls to handler names that nothing registered. */
    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void setBridgeWebViewClientListener(SimpleBridgeWebViewClientListener listener) {
        if (bridgeWebViewClient != null) {
            bridgeWebViewClient.setListener(listener);
        }
    }

    public void removeListener() {
        if (bridgeWebViewClient != null) {
            bridgeWebViewClient.removeListener();
        }
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored, leaving any earlier handler for that name in place.
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    public void unregisterHandler(String handlerName) {
        if (handlerName != null) {
            messageHandlers.remove(handlerName);
        }
    }

    /** Calls the page's handler handlerName with data; the page's reply goes to callBack. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        doSend(handlerName, data, callBack);
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        doSend(null, data, responseCallback);
    }

    private void doSend(String handlerName, String data, CallBackFunction responseCallback) {
        Message m = new Message();
        // Empty data stays null, so toJson leaves the data key out.
        if (!TextUtils.isEmpty(data)) {
            m.data = data;
        }
        if (responseCallback != null) {
            // The id puts the counter, BridgeUtil.UNDERLINE_STR and the thread time into
            // CALLBACK_ID_FORMAT; a counter of 3 puts 3 at the front of the inserted text. The
            // rising counter keeps ids from one view distinct.
            String callbackStr = String.format(BridgeUtil.CALLBACK_ID_FORMAT,
                    ++uniqueId + (BridgeUtil.UNDERLINE_STR + SystemClock.currentThreadTimeMillis()));
            responseCallbacks.put(callbackStr, responseCallback);
            m.callbackId = callbackStr;
        }
        if (!TextUtils.isEmpty(handlerName)) {
            m.handlerName = handlerName;
        }
        queueMessage(m);
    }

    private void queueMessage(Message m) {
        // Replies built in flushMessageQueue also come through here, so they wait as well while
        // the list is still open.
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    /** Called when a page has finished and the script is in: sends what waited for it. */
    void dispatchStartupMessages() {
        // The field is cleared before sending, so the list drains only once. A second call finds
        // null and does nothing, and from then on every send goes straight out.
        List<Message> waiting = startupMessage;
        startupMessage = null;
        if (waiting != null) {
            for (Message m : waiting) {
                dispatchMessage(m);
            }
        }
    }

    void dispatchMessage(Message m) {
        String messageJson = m.toJson();
        // The JSON travels inside a single-quoted JS string.
        messageJson = messageJson.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        String javascriptCommand = String.format(BridgeUtil.JS_HANDLE_MESSAGE_FROM_JAVA, BridgeConfig.customJs, messageJson);
        // loadUrl has to run on the main thread, so calls from other threads are posted to it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrl(javascriptCommand);
        } else {
            post(() -> loadUrl(javascriptCommand));
        }
    }

    /** The page's "yy://return/<function>/<data>" answer to a fetch. */
    void handlerReturnData(String url) {
        String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        // An id with no waiting callback is ignored; a callback that is found fires once and is
        // then removed.
        CallBackFunction f = responseCallbacks.get(functionName);
        String data = BridgeUtil.getDataFromReturnUrl(url);
        if (f != null) {
            f.onCallBack(data);
            responseCallbacks.remove(functionName);
        }
    }

    /** The page has queued messages ("yy://__QUEUE_MESSAGE__/"): fetch them and handle each. */
    void flushMessageQueue() {
        // Off the main thread nothing is fetched on this call.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            return;
        }
        // The page's answer is routed by handlerReturnData to the callback that the private
        // loadUrl registers.
        loadUrl(String.format(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA, BridgeConfig.customJs), data -> {
            List<Message> list;
            try {
                list = Message.toArrayList(data);
            } catch (Exception e) {
                // Text that fails to parse is dropped, and none of its messages are handled.
                return;
            }
            for (Message m : list) {
                String responseId = m.responseId;
                if (!TextUtils.isEmpty(responseId)) {
                    // The page's reply to a callHandler from here.
                    CallBackFunction function = responseCallbacks.remove(responseId);
                    if (function != null) {
                        function.onCallBack(m.responseData);
                    }
                } else {
                    // The page calls a handler here; the reply goes back under its callbackId.
                    CallBackFunction responseFunction;
                    final String callbackId = m.callbackId;
                    if (!TextUtils.isEmpty(callbackId)) {
                        // The reply goes out as a message whose responseId is the page's
                        // callbackId. For example, callbackId cb_7 with the result ok becomes
                        // {"responseData":"ok","responseId":"cb_7"}.
                        responseFunction = data1 -> {
                            Message responseMsg = new Message();
                            responseMsg.responseId = callbackId;
                            responseMsg.responseData = data1;
                            queueMessage(responseMsg);
                        };
                    } else {
                        responseFunction = data12 -> {
                            // the page wants no reply
                        };
                    }
                    // An empty or unregistered handlerName falls back to defaultHandler.
                    BridgeHandler handler = !TextUtils.isEmpty(m.handlerName)
                            ? messageHandlers.get(m.handlerName) : null;
                    if (handler == null) {
                        handler = defaultHandler;
                    }
                    if (handler != null) {
                        handler.handler(m.data, responseFunction);
                    }
                }
            }
        });
    }

    private void loadUrl(String jsUrl, CallBackFunction returnCallback) {
        loadUrl(jsUrl);
        // Registered under the name parsed from jsUrl, which is the key handlerReturnData looks
        // up.
        responseCallbacks.put(BridgeUtil.parseFunctionName(jsUrl), returnCallback);
    }
}
