/*
 * Maps any Throwable to null, so onErrorReturn goes on with a null value.
 */
package unnamed

import rx.functions.Func1

internal object ErrorIgnorer : Func1<Throwable,Nothing?> {
    override fun call(p1: Throwable?): Nothing? {
        return null
    }

}
