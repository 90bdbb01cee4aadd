/*
 * Lazily builds and caches one Retrofit service proxy per API interface, each against its own base
 * URL from UrlConfig, so callers across the app share instances. Most getters use double-checked
 * locking on ApiServices.class, and the proxies come from DefaultApiGenerator.initService,
 * RetrofitClient.createService or this class's own createService. createService pairs a base URL
 * with an OkHttp client from createClient. That client's interceptor chain first retries
 * unauthorized calls with a refreshed token and then stamps headers on every request. When a
 * header source is given, getCommonHeaders is read again for each request, so token changes show
 * up without rebuilding the proxy; without one, a single shared client is reused.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvonia.bj.network.core.DataEmitter;
import com.ralvonia.bj.network.core.IHeader;
import com.ralvonia.bj.network.impl.DefaultApiGenerator;
import com.ralvonia.bj.network.retrofit2.convert.retrofit.FastJsonConverterFactory;
import com.ralvonia.core.account.AccountService;
import com.ralvonia.core.context.ContextManager;
import com.ralvonia.handhelddoctorMini.model.UserBaseResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiServices {

    /**
     * Shared client for services created without a header source; volatile so the double-checked
     * read in getDefaultClient sees a fully built instance.
     */
    public static volatile OkHttpClient okHttpClient;
    /**
     * Cached proxies, each written at most once by its own getter; several field names differ from
     * the interface they hold, for example addressApi holds an AuthApi and passportApi an
     * OrderListApi.
     */
    private static UserApi userApi;
    private static PrescriptionService commonApi;
    private static AuthApi addressApi;
    private static VersionApi versionApi;
    private static OrderApi memberApi;
    private static PrescriptionUpdateApi orderApi;
    private static MedicalRecordApi medicalRecordApi;
    private static ConfigApi configApi;
    private static OrderListApi passportApi;
    private static OrderDetailApi cityApi;
    private static InvoiceEmailApi captchaApi;
    private static InvoiceApi smsApi;
    private static CouponApi couponApi;
    private static TipsApi tipsApi;

    public static UserApi getUserApi() {
        // The unlocked null check skips synchronization once the proxy exists; the second check
        // inside the lock stops two threads that both saw null from building it twice.
        if (userApi == null) {
            synchronized (ApiServices.class) {
                if (userApi == null) {
                    // Built with this class's createService against acgiUrl with getCommonHeaders
                    // as the header source, so this proxy gets a dedicated client rather than the
                    // shared one; getAccountApi returns the same instance.
                    userApi = createService(UrlConfig.acgiUrl,
                            UserApi.class,
                            ApiServices::getCommonHeaders
                    );
                }
            }
        }

        return userApi;
    }

    /**
     * PrescriptionService proxy on apiUrl; getDefaultCommonApi is an alias that yields this same
     * instance.
     */
    public static PrescriptionService getCommonApi() {
        if (commonApi == null) {
            synchronized (ApiServices.class) {
                if (commonApi == null) {
                    commonApi = DefaultApiGenerator.initService(UrlConfig.apiUrl,
                            PrescriptionService.class
                    );
                }
            }
        }

        return commonApi;
    }

    /**
     * AuthApi proxy bound to passportUrl, stored in the addressApi field.
     */
    public static AuthApi getAddressApi() {
        if (addressApi == null) {
            synchronized (ApiServices.class) {
                if (addressApi == null) {
                    addressApi = DefaultApiGenerator.initService(UrlConfig.passportUrl,
                            AuthApi.class
                    );
                }
            }
        }

        return addressApi;
    }

    /**
     * VersionApi proxy bound to apiHostUrl rather than apiUrl.
     */
    public static VersionApi getVersionApi() {
        if (versionApi == null) {
            synchronized (ApiServices.class) {
                if (versionApi == null) {
                    versionApi = DefaultApiGenerator.initService(UrlConfig.apiHostUrl,
                            VersionApi.class
                    );
                }
            }
        }

        return versionApi;
    }

    /**
     * Alias of getUserApi: both return the single UserApi proxy, so client and headers are
     * identical.
     */
    public static UserApi getAccountApi() {
        return getUserApi();
    }

    /**
     * OrderApi proxy on apiUrl, cached in memberApi.
     */
    public static OrderApi getMemberApi() {
        if (memberApi == null) {
            synchronized (ApiServices.class) {
                if (memberApi == null) {
                    memberApi = DefaultApiGenerator.initService(UrlConfig.apiUrl, OrderApi.class);
                }
            }
        }

        return memberApi;
    }

    /**
     * PrescriptionUpdateApi proxy on apiUrl, cached in the orderApi field.
     */
    public static PrescriptionUpdateApi getOrderApi() {
        if (orderApi == null) {
            synchronized (ApiServices.class) {
                if (orderApi == null) {
                    orderApi = DefaultApiGenerator.initService(UrlConfig.apiUrl,
                            PrescriptionUpdateApi.class
                    );
                }
            }
        }

        return orderApi;
    }

    public static PrescriptionService getDefaultCommonApi() {
        return getCommonApi();
    }

    /**
     * ConfigApi proxy on baseApiUrl.
     */
    public static ConfigApi getConfigApi() {
        if (configApi == null) {
            synchronized (ApiServices.class) {
                if (configApi == null) {
                    configApi = DefaultApiGenerator.initService(UrlConfig.baseApiUrl,
                            ConfigApi.class
                    );
                }
            }
        }

        return configApi;
    }

    /**
     * MedicalRecordApi proxy on archivesUrl; getRecordApi returns the same instance.
     */
    public static MedicalRecordApi getMedicalRecordApi() {
        if (medicalRecordApi == null) {
            synchronized (ApiServices.class) {
                if (medicalRecordApi == null) {
                    medicalRecordApi = DefaultApiGenerator.initService(UrlConfig.archivesUrl,
                            MedicalRecordApi.class
                    );
                }
            }
        }

        return medicalRecordApi;
    }

    public static MedicalRecordApi getRecordApi() {
        return getMedicalRecordApi();
    }

    /**
     * OrderListApi proxy on apiUrl, cached in passportApi.
     */
    public static OrderListApi getPassportApi() {
        if (passportApi == null) {
            synchronized (ApiServices.class) {
                if (passportApi == null) {
                    passportApi = DefaultApiGenerator.initService(UrlConfig.apiUrl,
                            OrderListApi.class
                    );
                }
            }
        }

        return passportApi;
    }

    /**
     * OrderDetailApi proxy on apiUrl, cached in cityApi.
     */
    public static OrderDetailApi getCityApi() {
        if (cityApi == null) {
            synchronized (ApiServices.class) {
                if (cityApi == null) {
                    cityApi = DefaultApiGenerator.initService(UrlConfig.apiUrl,
                            OrderDetailApi.class
                    );
                }
            }
        }

        return cityApi;
    }


    public static InvoiceEmailApi getCaptchaApi() {
        if (captchaApi == null) {
            synchronized (ApiServices.class) {
                if (captchaApi == null) {
                    // Unlike most getters, this one and getSmsApi go through
                    // RetrofitClient.createService, using csAcgiUrl here and bjAcgiUrl for
                    // InvoiceApi.
                    captchaApi = RetrofitClient.createService(UrlConfig.csAcgiUrl,
                            InvoiceEmailApi.class
                    );
                }
            }
        }

        return captchaApi;
    }


    public static InvoiceApi getSmsApi() {
        if (smsApi == null) {
            synchronized (ApiServices.class) {
                if (smsApi == null) {
                    smsApi = RetrofitClient.createService(UrlConfig.bjAcgiUrl, InvoiceApi.class);
                }
            }
        }

        return smsApi;
    }

    /**
     * CouponApi proxy on apiUrl.
     */
    public static CouponApi getCouponApi() {
        if (couponApi == null) {
            synchronized (ApiServices.class) {
                if (couponApi == null) {
                    couponApi = DefaultApiGenerator.initService(UrlConfig.apiUrl, CouponApi.class);
                }
            }
        }

        return couponApi;
    }

    public static TipsApi getTipsApi() {
        if (tipsApi == null) {
            // Locks on TipsApi.class instead of ApiServices.class, so it does not contend with the
            // other getters; only this method writes tipsApi, which is built on bjCgiUrl.
            synchronized (TipsApi.class) {
                if (tipsApi == null) {
                    tipsApi = DefaultApiGenerator.initService(UrlConfig.bjCgiUrl, TipsApi.class);
                }
            }
        }

        return tipsApi;
    }

    /**
     * Treats a response with both a non-empty code and a non-empty message as a failure and throws
     * UserResponseException carrying them. If either is empty, the response itself is returned
     * cast to R: code "401" with message "x" throws, while code "" with message "x" passes
     * through. The response must be non-null, since its getters are called directly.
     */
    public static <R> R unwrapResponse(UserBaseResponse<R> response) {
        if (!TextUtils.isEmpty(response.getCode()) && !TextUtils.isEmpty(response.getMessage())) {
            throw new UserResponseException(response.getCode(), response.getMessage());
        }

        return (R) response;
    }

    /**
     * Builds a fresh map on each call, so the token read here is current at request time when this
     * method serves as the IHeader for getUserApi. A missing account service, user info or token
     * gives an empty X_JK_UID value instead of dropping the key, and X_JK_IMEI is always empty.
     */
    public static Map<String, String> getCommonHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("X-JK-UDID",
                DeviceIdentity.getInstance(ContextManager.getContext()).getUdid()
        );

        AccountService accountService = AccountService.getInstance();
        if (accountService == null ||
                accountService.getUserInfo() == null ||
                TextUtils.isEmpty(accountService.getUserInfo()
                        .getAccessToken())) {
            headers.put("X_JK_UID", "");
        } else {
            headers.put("X_JK_UID", accountService.getUserInfo().getAccessToken());
        }

        headers.put("X_JK_IMEI", "");
        headers.put("versionName", AppInfoUtil.getVersionName(ContextManager.getContext()));
        return headers;
    }

    /**
     * Lazily creates the shared client with no header source, which installs DefaultApiGenerator's
     * default header interceptor; the lock object here is OkHttpClient.Builder.class, not
     * ApiServices.class.
     */
    public static OkHttpClient getDefaultClient() {
        if (okHttpClient == null) {
            synchronized (OkHttpClient.Builder.class) {
                if (okHttpClient == null) {
                    okHttpClient = createClient(null);
                }
            }
        }

        return okHttpClient;
    }

    /**
     * Application interceptor that copies every entry of the IHeader map onto each outgoing
     * request just before it is sent.
     */
    static class HeaderInterceptor implements Interceptor {
        private IHeader header;

        HeaderInterceptor(IHeader header) {
            this.header = header;
        }

        @Override
        public Response intercept(@NonNull Interceptor.Chain chain)
                throws IOException {
            Request request = chain.request(); // 原始请求

            Request.Builder requestBuilder = request.newBuilder();
            // The map is fetched per request rather than once in the constructor, so values such
            // as the access token can change between calls; a null or empty map leaves the
            // request's headers as they were.
            Map<String, String> headers = header.getHeaders();
            if (headers != null && !headers.isEmpty()) {
                for (String key : headers.keySet()) {
                    // addHeader appends, so a name the request already carries is sent twice
                    // rather than replaced.
                    requestBuilder.addHeader(key, headers.get(key));
                }
            }

            // Re-applies the original method and body, so POST and PUT payloads stay on the
            // rebuilt request.
            requestBuilder.method(request.method(), request.body());// 请求方式

            Request newRequest = requestBuilder.build(); // 新请求
            return chain.proceed(newRequest);
        }
    }

    /**
     * Builds a proxy for api at baseUrl with FastJson conversion and RxJava call adapting. A null
     * header reuses the shared default client. A non-null one builds a new client, with its own
     * interceptors and cache, on every call, which is why the getters cache the result.
     */
    public static <T> T createService(String baseUrl,
                                      Class<T> api,
                                      @Nullable IHeader header
    ) {
        OkHttpClient okHttpClient = (header == null ? getDefaultClient() : createClient(header));

        return new DataEmitter.Builder().baseUrl(baseUrl)
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okHttpClient)
                .build()
                .obtain(api);
    }

    /**
     * Interceptors run in the order added: the token-refresh interceptor sees the response first,
     * and its retry passes back through the header interceptor, so the retried request is stamped
     * with headers too.
     */
    private static OkHttpClient createClient(IHeader header) {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();

        builder.addInterceptor(new TokenRefreshInterceptor());

        if (header == null) {
            builder.addInterceptor(new DefaultApiGenerator.DefaultHeaderInterceptor());
        } else {
            builder.addInterceptor(new HeaderInterceptor(header));
        }

        // Connect, read and write each time out after 30 seconds.
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        builder.writeTimeout(30L, TimeUnit.SECONDS);

        // Response cache in the app cache directory, capped at 10 * 1024 * 1024 = 10,485,760
        // bytes.
        builder.cache(new Cache(ContextManager.getContext().getCacheDir(),
                10 * 1024 * 1024
        ));

        return builder.build();
    }
}
