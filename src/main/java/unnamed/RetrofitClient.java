/*
 * Builds Retrofit service proxies through DataEmitter, using FastJson conversion and RxJava call
 * adapters. Without custom headers, every service shares one lazily created OkHttpClient. With an
 * IHeader, each call builds a new client whose interceptor adds those headers to every request.
 * Each client logs full request and response bodies through Logger and uses 30-second connect,
 * read and write timeouts.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvonia.bj.network.core.DataEmitter;
import com.ralvonia.bj.network.core.IHeader;
import com.ralvonia.bj.network.impl.HttpLoggingInterceptor;
import com.ralvonia.bj.network.retrofit2.convert.retrofit.FastJsonConverterFactory;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RetrofitClient {


    /**
     * 共享OkHttpClient，静态变量 保证只有一个Client
     */
    public static volatile OkHttpClient sharedClient;


    /**
     * Shortcut for the header-free path, which reuses sharedClient.
     */
    public static <T> T createService(String baseUrl, Class<T> serviceClass) {
        return createServiceWithHeader(baseUrl, serviceClass, null);
    }

    /**
     * @param baseUrl      基础地址
     * @param serviceClass 接口类
     * @param header       自定义头信息
     * @param <T>          接口类
     * @return 接口实体类
     */
    public static <T> T createServiceWithHeader(String baseUrl, Class<T> serviceClass, @Nullable IHeader header) {
        // Double-checked lazy setup. The volatile field lets later calls skip the lock once it is
        // set, and the second check inside the lock stops two threads from both building a client.
        // Only the header-free path creates the shared client.
        if (sharedClient == null && header == null) {
            synchronized (OkHttpClient.Builder.class) {
                if (sharedClient == null) {
                    sharedClient = buildClient(null);
                }
            }
        }
        OkHttpClient client;
        if (header == null) {
            client = sharedClient;
        } else {
            // A header client is built anew on every call and never cached, so each service
            // created with headers gets its own OkHttpClient.
            client = buildClient(header);
        }
        // A new DataEmitter is built on each call, and obtain returns a proxy for serviceClass
        // bound to the chosen client.
        return new DataEmitter.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client).build().obtain(serviceClass);
    }

    private static OkHttpClient buildClient(IHeader header) {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        // 日志拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor((message) -> {
            logNetwork(message);
        });
        // BODY level logs headers and full bodies. As a network interceptor it runs after the
        // application interceptors, so it also logs the headers they add.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addNetworkInterceptor(loggingInterceptor);
        if (header != null) {
            // Added as an application interceptor, so it runs once per call, before any retries or
            // redirects.
            builder.addInterceptor(new HeaderInterceptor(header));
        }
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        builder.writeTimeout(30L, TimeUnit.SECONDS);
        return builder.build();
    }

    /**
     * 日志拦截
     */
    private static void logNetwork(String message) {
        Logger.debug(Logger.LogType.NETWORK_LOG, message);
    }


    static class HeaderInterceptor implements Interceptor {

        private IHeader header;

        HeaderInterceptor(IHeader header) {
            this.header = header;
        }

        @Override
        public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
            Request originRequest = chain.request();
            Request.Builder requestBuilder = originRequest.newBuilder();
            // Headers are read from the IHeader on every request, so the values it returns at that
            // moment are the ones sent, without rebuilding the client.
            Map<String, String> headers = header.getHeaders();
            if (headers != null && !headers.isEmpty()) {
                Set<String> keys = headers.keySet();
                Iterator<String> iterator = keys.iterator();
                for (; iterator.hasNext(); ) {
                    String key = iterator.next();
                    // addHeader appends rather than replaces, so a name already present on the
                    // request ends up with two values.
                    requestBuilder.addHeader(key, headers.get(key));
                }
            }
            requestBuilder.method(originRequest.method(), originRequest.body());
            return chain.proceed(requestBuilder.build());
        }
    }
}
