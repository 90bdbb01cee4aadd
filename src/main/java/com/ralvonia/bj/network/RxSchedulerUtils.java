/*
 * Provides one reusable Observable transformer that subscribes on the IO scheduler and delivers
 * results on the Android main thread.
 */
package com.ralvonia.bj.network;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 统一的线程调度器
 *
 */
public final class RxSchedulerUtils {

    /**
     * 统一线程处理
     */
    public static <T> Observable.Transformer<T, T> normalSchedulersTransformer() {
        return (Observable<T> upstream) ->
                upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
    }
}
