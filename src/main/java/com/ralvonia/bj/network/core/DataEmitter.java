/*
 * Wraps a Retrofit instance built through its Builder and hands out dynamic proxies for service
 * interfaces. Each proxy forwards calls to the service object that ServiceCache loads for that
 * Retrofit. For methods returning an Observable, the proxy wraps the result so it subscribes on
 * the IO thread and emits on the main thread. Calls with any other return type pass through
 * unchanged.
 */
package com.ralvonia.bj.network.core;

import com.ralvonia.bj.network.RxSchedulerUtils;

import java.lang.reflect.Proxy;
import java.util.concurrent.Executor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import unnamed.Logger;
import rx.Observable;
import okhttp3.OkHttpClient;

/**
 * 用户自定义的DataEmitter 统一拦截，在统一地方执行线程调度机制，使得后续的所有rx调整默认在io线程进行，主线程更新UI
 *
 */
public class DataEmitter {
    private Retrofit mRetrofit;

    private DataEmitter(Retrofit retrofit) {
        mRetrofit = retrofit;
    }

    private DataEmitter() {
    }

    /**
     * 接管业务接口，完成自定义操作
     *
     * @param service 需要拦截的接口
     */
    public <T> T obtain(final Class<T> service) {
        final Object realRequest = ServiceCache.loadService(service, mRetrofit);
        Logger.logWithTag(DataEmitter.class.getSimpleName(), "DataEmitter takes over interface:" + service.getName());
        return (T) Proxy.newProxyInstance(
                service.getClassLoader(),
                new Class[]{service},
                (proxy, method, args) -> {
                    // Only an exact Observable return type is rewritten; any other declared type
                    // falls through to the plain call below.
                    if (method.getReturnType() == Observable.class) {
                        // 自定义执行操作
                        Observable observable = (Observable) method.invoke(realRequest, args);
                        // The service call's Observable is emitted through flatMap after
                        // just(null), and compose then applies the shared schedulers so that
                        // subscription happens on IO and results arrive on the main thread.
                        return Observable.just((Object) null).flatMap(o -> observable)
                                .compose(RxSchedulerUtils.normalSchedulersTransformer())
                                ;
                    }
                    return method.invoke(realRequest, args);
                });
    }

    /**
     * Collects Retrofit settings by delegating each call to a Retrofit.Builder. build() creates
     * the Retrofit instance, so a base URL must be set before build is called.
     */
    public static final class Builder {
        Retrofit.Builder retrofitBuilder;

        public Builder() {
            retrofitBuilder = new Retrofit.Builder();
        }

        public Builder client(OkHttpClient client) {
            retrofitBuilder.client(client);
            return this;
        }

        public Builder callFactory(Call.Factory factory) {
            retrofitBuilder.callFactory(factory);
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            retrofitBuilder.baseUrl(baseUrl);
            return this;
        }

        public Builder baseUrl(HttpUrl baseUrl) {
            retrofitBuilder.baseUrl(baseUrl);
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            retrofitBuilder.addConverterFactory(factory);
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            retrofitBuilder.addCallAdapterFactory(factory);
            return this;
        }

        public Builder callbackExecutor(Executor executor) {
            retrofitBuilder.callbackExecutor(executor);
            return this;
        }

        public Builder validateEagerly(boolean validateEagerly) {
            retrofitBuilder.validateEagerly(validateEagerly);
            return this;
        }

        public DataEmitter build() {
            return new DataEmitter(retrofitBuilder.build());
        }
    }
}
