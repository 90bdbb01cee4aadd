/*
 * Unwraps a BaseResponse of InitOrderBean by returning what Pretreat.pretreat yields;
 * loadInitOrder applies it right after InitOrderRequest.
 */
package unnamed

import com.ralvonia.bj.network.impl.Pretreat
import com.ralvonia.bj.network.impl.responses.BaseResponse
import com.ralvonia.handhelddoctorMini.model.ordersubmit.InitOrderBean

internal object InitOrderPretreatAction : (BaseResponse<InitOrderBean>) -> InitOrderBean {

    override fun invoke(p1: BaseResponse<InitOrderBean>): InitOrderBean {
        return Pretreat.pretreat(p1)
    }

}
