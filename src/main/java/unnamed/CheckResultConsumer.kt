/*
 * Wraps a Kotlin (T) -> Unit as an RxJava Action1, forwarding each call.
 */
package unnamed

import rx.functions.Action1

class CheckResultConsumer<T>(private val function: (T) -> Unit) : Action1<T> {

    override fun call(t: T) {
        function(t)
    }
}
