/*
 * Creates service proxies for a base URL and interface by building a DataEmitter with FastJson
 * conversion and an RxJava call adapter. Calls without a header source share one lazily created
 * OkHttpClient, whose interceptor adds headers from Session. Calls with an IHeader get a new
 * client each time, and its interceptor adds that source's headers. In debug mode, set through
 * setIsDebug before a client is built, each client also logs full request and response bodies.
 */
package com.ralvonia.bj.network.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvonia.bj.network.core.DataEmitter;
import com.ralvonia.bj.network.core.IHeader;
import com.ralvonia.bj.network.core.Session;
import com.ralvonia.bj.network.retrofit2.convert.retrofit.FastJsonConverterFactory;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import okhttp3.Interceptor;
import unnamed.Logger;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 默认API生成
 *
 *
 */
public class DefaultApiGenerator {
    /**
     * Shared client for calls without an IHeader; volatile so other threads see the fully built
     * client after the double-checked creation.
     */
    public static volatile OkHttpClient okHttpClient;
    /**
     * Read only when a client is built, so changing it later does not affect the shared client
     * already created.
     */
    private static boolean isDebug;

    public static void setIsDebug(boolean isDebug) {
        DefaultApiGenerator.isDebug = isDebug;
    }

    public static <T> T initService(String baseUrl, final Class<T> clz) {
        return initService(baseUrl, clz, null);
    }

    public static <T> T initService(String baseUrl, final Class<T> clz, @Nullable IHeader headerInterceptor) {
        // The null check is repeated inside the lock, so two threads racing here create only one
        // shared client.
        if (okHttpClient == null && headerInterceptor == null) {
            synchronized (OkHttpClient.Builder.class) {
                if (okHttpClient == null) {
                    okHttpClient = createOkhttpClient(null);
                }
            }
        }
        OkHttpClient httpClient = headerInterceptor == null ? okHttpClient : createOkhttpClient(headerInterceptor);
        DataEmitter dataEmitter = new DataEmitter.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(httpClient)
                .build();
        return dataEmitter.obtain(clz);
    }

    /**
     * 构造okhttpclient   每个接口都加header
     */
    private static OkHttpClient createOkhttpClient(IHeader headerInterceptor) {
        OkHttpClient.Builder mBuilder = new OkHttpClient().newBuilder();
        if (isDebug) {
            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(message -> {
                Logger.logByType(Logger.LogType.NETWORK_LOG, new Object[]{message});
            });
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            // Added as a network interceptor, so it logs the request as sent, including headers
            // added by the application interceptor below.
            mBuilder.addNetworkInterceptor(logInterceptor);
        }
        if (headerInterceptor == null) {
            mBuilder.addInterceptor(new DefaultHeaderInterceptor());
        } else {
            mBuilder.addInterceptor(new HeaderInterceptor(headerInterceptor));
        }

        mBuilder.connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS);
        return mBuilder.build();
    }

    static class HeaderInterceptor implements Interceptor {
        private IHeader mHeader;

        HeaderInterceptor(IHeader header) {
            mHeader = header;
        }

        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            Request original = chain.request();
            Request.Builder builder = original.newBuilder();
            Map<String, String> headerMap = mHeader.getHeaders();
            // A null or empty map leaves the request's headers unchanged.
            if (headerMap != null && headerMap.isEmpty() == false) {
                Set<String> keys = headerMap.keySet();
                for (String key : keys) {
                    // addHeader appends rather than replaces, so a key already on the request ends
                    // up with two values.
                    builder.addHeader(key, headerMap.get(key));
                }
            }
            // Reapplying the original method and body keeps the rebuilt request identical apart
            // from the added headers.
            builder.method(original.method(), original.body());
            Request request = builder.build();
            return chain.proceed(request);
        }
    }

    public static class DefaultHeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            Request original = chain.request();
            Request.Builder builder = original.newBuilder();
            // Headers are read from the Session singleton on every request, so changes there apply
            // to later calls without rebuilding the client.
            Map<String, String> headerMap = Session.getInstance().getHeaders();
            if (headerMap != null && headerMap.isEmpty() == false) {
                Set<String> keys = headerMap.keySet();
                for (String key : keys) {
                    builder.addHeader(key, headerMap.get(key));
                }
            }
            builder.method(original.method(), original.body());
            Request request = builder.build();
            return chain.proceed(request);
        }
    }
}
