/*
 * Base RxJava error callback that logs the throwable, turns it into a message and hands that to
 * the subclass through onErrorMessage. HTTP failures are checked for a 401 status or a 401 code in
 * the JSON error body, either of which posts a user-expired event. Timeouts, connection failures
 * and any other error show a toast and pass an empty message. Each path through handleError ends
 * in one onErrorMessage call.
 */
package unnamed;

import android.text.TextUtils;

import com.ralvonia.core.context.ContextManager;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;
import rx.functions.Action1;

public abstract class ErrorAction implements Action1<Throwable> {


    @Override
    public void call(Throwable t) {
        handleError((Throwable) t);
    }

    /**
     * 处理错误
     *
     * @param e 异常信息
     */
    public void handleError(Throwable e) {
        Logger.error(Logger.LogType.NETWORK_LOG, e);
        if (e instanceof HttpException) {
            try {
                HttpException httpException = (HttpException) e;
                if (null == httpException ||
                        null == httpException.response() ||
                        null == httpException.response().errorBody()) {
                    onErrorMessage("");
                    return;
                }
                // The status is compared as text, so 401 becomes "401" and matches
                // UNAUTHORIZED_CODE; this branch posts the expiry event with the code of a fresh
                // UserResponseException but shows no toast, unlike the body-code branch below.
                if (ApiConstants.UNAUTHORIZED_CODE.equals(httpException.code() + "")) {
                    UserResponseException userResponseException = new UserResponseException();
                    userResponseException.setMessage("登录信息已过期，请重新登录");
                    UserExpiredPublisher.INSTANCE.postUserExpired("登录信息已过期，请重新登录",
                            userResponseException.getCode()
                    );

                    onErrorMessage(ApiConstants.LOGIN_EXPIRED_MESSAGE);
                } else {
                    // The error body is consumed by this read and then parsed as JSON. getString
                    // throws JSONException when "message" or "code" is missing, so a body such as
                    // {"message":"x"} with no code ends in the catch below with an empty message.
                    String strMessage = httpException.response().errorBody().string();
                    if (TextUtils.isEmpty(strMessage)) {
                        onErrorMessage("");
                        return;
                    }

                    JSONObject msgJson = new JSONObject(strMessage);
                    String message = msgJson.getString("message");

                    if (ApiConstants.UNAUTHORIZED_CODE.equals(msgJson.getString("code"))) {
                        message = ApiConstants.LOGIN_EXPIRED_MESSAGE;

                        ToastUtils.show(ContextManager.getContext(), "登录信息已过期，请重新登录");
                        UserResponseException userResponseException = new UserResponseException();
                        userResponseException.setMessage("登录信息已过期，请重新登录");
                        UserExpiredPublisher.INSTANCE.postUserExpired("登录信息已过期，请重新登录",
                                userResponseException.getCode()
                        );
                    }

                    onErrorMessage(message);
                }
            } catch (IOException e1) {
                e1.printStackTrace();
                onErrorMessage("");
            } catch (JSONException e1) {
                e1.printStackTrace();
                onErrorMessage("");
            }
        } else if (e instanceof SocketTimeoutException || e instanceof ConnectException) {
            ToastUtils.show(ContextManager.getContext(), ApiConstants.NETWORK_ERROR_MESSAGE);
            onErrorMessage("");
        } else {
            ToastUtils.show(ContextManager.getContext(), "网络异常");
            onErrorMessage("");
        }
    }

    /**
     * 获取错误信息
     *
     * @param message 错误信息
     */
    public abstract void onErrorMessage(String message);
}
