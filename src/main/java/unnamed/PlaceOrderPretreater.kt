/*
 * Passes a BaseResponse of String to Pretreat.pretreat; placeOrder then parses that string as
 * PlaceOrderBean JSON.
 */
package unnamed

import com.ralvonia.bj.network.impl.Pretreat
import com.ralvonia.bj.network.impl.responses.BaseResponse

internal object PlaceOrderPretreater : (BaseResponse<String>) -> String {

    override fun invoke(p1: BaseResponse<String>): String {
        return Pretreat.pretreat(p1)
    }

}
