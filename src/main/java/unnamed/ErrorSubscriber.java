/*
 * Base RxJava observer that turns errors into toasts and detects expired logins, leaving onNext to
 * subclasses. onError first calls onCompleted, so completion handling in a subclass also runs on
 * failure. It then reads the HTTP error body, a ResponseException status or the exception type. A
 * 401 from either the HTTP status or the body's code field posts a user-expired event after any
 * other toast.
 */
package unnamed;

import android.text.TextUtils;

import com.ralvonia.R;
import com.ralvonia.bj.network.exception.ResponseException;
import com.ralvonia.core.context.ContextManager;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import rx.Observer;

public abstract class ErrorSubscriber<T> implements Observer<T> {
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        onCompleted();

        Logger.error(e);
        String codeString = "";
        String httpCode = "";
        // 后台api
        if (e instanceof HttpException) {
            try {
                // httpCode is set before the body is read, so a 401 status still triggers the
                // expiry step even when the body fails to read or parse.
                httpCode = String.valueOf(((HttpException) e).code());
                String strMessage = ((HttpException) e).response().errorBody().string();

                JSONObject msgJson = new JSONObject(strMessage);
                // The code comes from "code", else "error", and the toast text from "message",
                // else "error_description". For example, status 401 with body
                // {"error":"invalid_token","error_description":"expired"} shows "expired", then
                // the expiry toast, and posts with code "invalid_token".
                if (msgJson.has("code")) {
                    codeString = msgJson.getString("code");
                } else if (msgJson.has("error")) {
                    codeString = msgJson.getString("error");
                }

                if (msgJson.has("message")) {
                    if (!TextUtils.isEmpty(msgJson.getString("message"))) {
                        ToastUtils.show(ContextManager.getContext(), msgJson.getString("message"));
                    }
                } else if (msgJson.has("error_description")) {
                    if (!TextUtils.isEmpty(msgJson.getString("error_description"))) {
                        ToastUtils.show(ContextManager.getContext(),
                                msgJson.getString("error_description")
                        );
                    }
                }
            } catch (IOException ex) {
                Logger.error("" + ex.getMessage());
            } catch (JSONException ex) {
                Logger.error("" + ex.getMessage());
            }
        } else if (e instanceof ResponseException) {
            ResponseException responseException = (ResponseException) e;

            if (!TextUtils.isEmpty(responseException.getStatus().getInfo())) {
                ToastUtils.show(ContextManager.getContext(),
                        responseException.getStatus().getInfo()
                );
            }
        } else if (e instanceof SocketTimeoutException || e instanceof ConnectException) {
            ToastUtils.show(ContextManager.getContext(), R.string.net_error);
        } else {
            ToastUtils.show(ContextManager.getContext(), "网络异常");
        }


        if ("401".equals(codeString) || "401".equals(httpCode)) {
            ToastUtils.show(ContextManager.getContext(), "登录信息已过期，请重新登录");
            UserExpiredPublisher.INSTANCE.postUserExpired("登录信息已过期，请重新登录", codeString);
        }
    }
}
