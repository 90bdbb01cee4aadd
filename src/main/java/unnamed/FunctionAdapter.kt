/*
 * Wraps a Kotlin (T) -> R as an RxJava Func1, returning its result.
 */
package unnamed

import rx.functions.Func1

class FunctionAdapter<T, R>(
        private val function: (T) -> R
) : Func1<T, R> {

    override fun call(t: T): R {
        return function(t)
    }
}
