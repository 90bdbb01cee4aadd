/*
 * RxJava Func1 that runs a body-less response through Pretreat.pretreat and returns its Void
 * result.
 */
package unnamed

import com.ralvonia.bj.network.impl.Pretreat
import com.ralvonia.bj.network.impl.responses.BaseResponse
import rx.functions.Func1

object VoidResponseMapper : Func1<BaseResponse<Void>, Void> {

    override fun call(t: BaseResponse<Void>?): Void? {
        return Pretreat.pretreat(t)
    }
}
