/*
 * Intercepts each call and, when the server answers 401, refreshes the access token synchronously
 * with the stored refresh token, then retries the request once with a bearer Authorization header.
 * The retry's response is returned as is, even if it is another 401. A successful refresh writes
 * the new tokens and expiry back through AccountService.
 */
package unnamed;

import android.text.TextUtils;

import com.ralvonia.core.account.AccountService;
import com.ralvonia.core.account.entity.UserInfo;
import com.ralvonia.handhelddoctorMini.model.UserLoginToken;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;
import okhttp3.Interceptor;
import okhttp3.Request;

public class TokenRefreshInterceptor implements Interceptor {

    private static final String TAG = "TokenInterceptor";

    @Override
    public okhttp3.Response intercept(Interceptor.Chain chain)
            throws IOException {

        Request originRequest = chain.request();
        okhttp3.Response responseBefore = chain.proceed(originRequest);

        Logger.debug(TAG, "response.code=" + responseBefore.code());

        if (isUnauthorized(responseBefore)) {
            Logger.debug(TAG, "自动刷新Token,然后重新请求数据");

            String accessToken = refreshToken();

            // Closes the first response so its resources are released before the retry.
            responseBefore.close();

            // With no refresh token or a failed refresh the token is empty, so the retry still
            // goes out carrying "bearer " with no value.
            Request compensateRequest = originRequest.newBuilder()
                    .header("Authorization", "bearer " + accessToken)
                    .build();

            return chain.proceed(compensateRequest);
        } else {
            return responseBefore;
        }
    }

    private boolean isUnauthorized(okhttp3.Response response) {
        return response.code() == 401;
    }

    private String refreshToken()
            throws IOException {
        UserInfo userInfo = AccountService.getInstance().getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getRefreshToken())) {
            return "";
        }

        Call<UserLoginToken> call = UserLoginApi.INSTANCE.refreshTokenCall(userInfo.getRefreshToken());

        Response<UserLoginToken> userLoginTokenResponse = call.execute();

        // Retrofit gives a null body for a non-success refresh, in which case the stored user info
        // is left untouched and an empty token is returned.
        UserLoginToken loginToken = userLoginTokenResponse.body();

        if (loginToken != null) {
            userInfo.setAccessToken(loginToken.getAccess_token());
            userInfo.setRefreshToken(loginToken.getRefresh_token());
            try {
                // expires_in arrives as a string; an unparsable or null value stores 0.
                long expiresInLong = Long.parseLong(loginToken.getExpires_in());
                userInfo.setExpiresIn(expiresInLong);
            } catch (Exception e) {
                userInfo.setExpiresIn(0L);
            }
            AccountService.getInstance().updateUserInfo(userInfo);
        }
        return loginToken != null ? loginToken.getAccess_token() : "";
    }
}
