/*
 * Turns a failure from an RxJava Observable into a single UserResponseException and hands it to
 * the subclass's onError. call forwards to handleError, which logs the throwable and then picks a
 * code and message by the throwable's type: an HTTP error body, an existing UserResponseException,
 * a ResponseException status, or anything else. A 401, found either in the HTTP status or in the
 * resulting code, also shows an expired-login toast and posts a user-expired event before onError
 * receives the result.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ralvonia.bj.network.exception.ResponseException;
import com.ralvonia.core.context.ContextManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import rx.functions.Action1;

/**
 * 接口错误信息处理基类
 */
public abstract class ErrorSubscriber2 implements Action1<Throwable> {

    /**
     * Called with the failure of the subscribed Observable.
     */
    @Override
    public void call(Throwable o) {
        Throwable error = (Throwable) o;
        // Every failure goes through handleError, which is public, so callers can also pass a
        // throwable to it directly.
        handleError(error);
    }

    public void handleError(Throwable error) {
        // Every failure is logged before any branch runs, so even errors mapped to the generic
        // message reach the network log.
        Logger.error(Logger.LogType.NETWORK_LOG, error);
        UserResponseException responseException = new UserResponseException();
        // httpCode is set only for an HttpException. For other types, the 401 check below depends
        // only on the code taken from the status or the existing exception.
        String httpCode = "";
        if (error instanceof HttpException) {
            try {

                httpCode = String.valueOf(((HttpException) error).code());
                // Reading the error body can throw IOException, and a body that is not JSON throws
                // JSONException. Both catches set the network-error message and leave the code
                // unset.
                String errorBodyStr = ((HttpException) error).response().errorBody().string();
                JSONObject errorBody = new JSONObject(errorBodyStr);
                // Two body shapes are accepted: code/message, or error/error_description. code
                // wins over error, and message wins over error_description. Example:
                // {"error":"invalid_token","error_description":"expired"} gives code invalid_token
                // and message expired.
                if (errorBody.has("code")) {
                    responseException.setCode(errorBody.getString("code"));
                } else if (errorBody.has("error")) {
                    responseException.setCode(errorBody.getString("error"));
                }
                if (errorBody.has("message")) {
                    responseException.setMessage(errorBody.getString("message"));
                } else if (errorBody.has("error_description")) {
                    responseException.setMessage(errorBody.getString("error_description"));
                }
            } catch (IOException e) {
                responseException.setMessage("网络连接异常，请检查您的网络设置");
                Logger.error(e.getMessage());
            } catch (JSONException e) {
                responseException.setMessage("网络连接异常，请检查您的网络设置");
                Logger.error(e.getMessage());
            }
        } else if (error instanceof UserResponseException) {
            // An error that is already a UserResponseException is passed on unchanged, keeping its
            // own code and message.
            responseException = (UserResponseException) error;
            if (responseException == null) {
                responseException = new UserResponseException("网络连接异常，请检查您的网络设置");
            }
        } else if (error instanceof ResponseException) {
            ResponseException responseException2 = (ResponseException) error;
            try {
                // The numeric status code becomes a string through + "" so it can be compared with
                // "401" further down.
                responseException.setCode(responseException2.getStatus().getCode() + "");
                if (TextUtils.isEmpty(responseException2.getStatus().getInfo())) {
                    error.printStackTrace();
                    Logger.error(error.getLocalizedMessage());
                    // The default createError builds a new exception from the message only, so the
                    // code set just above is not carried into the result.
                    responseException = createError(error, "网络连接异常，请检查您的网络设置");
                } else {
                    responseException.setMessage(responseException2.getStatus().getInfo());
                }
            } catch (Exception e) {

            }
        } else {
            error.printStackTrace();
            Logger.error(error.getLocalizedMessage());
            // Any other throwable gets the network-error message through createError, which a
            // subclass can override to map it differently.
            responseException = createError(error, "网络连接异常，请检查您的网络设置");
        }
        // Both checks are exact string comparisons, so only the literal "401" matches. The toast,
        // the message overwrite and the expiry post all happen before onError, so the subscriber
        // sees the expired-login message.
        if ("401".equals(responseException.getCode()) || "401".equals(httpCode)) {
            ToastUtils.show(ContextManager.getContext(), "登录信息已过期，请重新登录");
            responseException.setMessage("登录信息已过期，请重新登录");
            UserExpiredPublisher.INSTANCE.postUserExpired("登录信息已过期，请重新登录",
                    responseException.getCode());
        }
        onError(responseException);
    }

    /**
     * 自定义错误信息
     */
    @NonNull
    public UserResponseException createError(Throwable error, String message) {
        // The default ignores the throwable and wraps only the given message in a new
        // UserResponseException.
        return new UserResponseException(message);
    }

    /**
     * Receives the mapped error once per handled failure, after any 401 side effects have run.
     */
    public abstract void onError(UserResponseException error);
}
