package com.ralvonia.bj.network;

import unnamed.AndroidSchedulers;
import unnamed.Observable;
import unnamed.Schedulers;

/**
 * 统一的线程调度器
 *
 */
public final class RxSchedulerUtils {

    /**
     * 统一线程处理
     */
    public static <T> Observable.Transformer<T, T> normalSchedulersTransformer() {
        // Every Observable passed through gets the same two scheduler calls.
        return (Observable<T> upstream) ->
                upstream.d(Schedulers.e())
                        .a(AndroidSchedulers.a());
    }
}
