/*
 * Unwraps the pay-order BaseResponse of String through Pretreat.pretreat; submitOrder forwards the
 * result to onPayParams.
 */
package unnamed

import com.ralvonia.bj.network.impl.Pretreat
import com.ralvonia.bj.network.impl.responses.BaseResponse

internal object SubmitResultPretreater : (BaseResponse<String>) -> String {

    override fun invoke(p1: BaseResponse<String>): String {
        return Pretreat.pretreat(p1)
    }
}
