package unnamed

import android.app.Activity
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Schedulers for the presenters' requests: the work on the io threads, the answer on the main
 * thread; activityLifecycle also drops answers that arrive once the activity is finishing.
 */
object RxTransformers {

    @JvmStatic
    fun <T> schedulers(): Observable.Transformer<T, T> {
        return Observable.Transformer { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }
    }

    @JvmStatic
    fun <T> defaultSchedulers(): Observable.Transformer<T, T> {
        return schedulers()
    }

    @JvmStatic
    fun <T> activityLifecycle(activity: Activity): Observable.Transformer<T, T> {
        return Observable.Transformer { observable ->
            observable.compose(schedulers<T>()).filter { !activity.isFinishing }
        }
    }
}
