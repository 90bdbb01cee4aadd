/*
 * Does the same unwrapping as InitOrderPretreatAction, passing a BaseResponse of InitOrderBean to
 * Pretreat.pretreat; initOrder applies this one to its API stream.
 */
package unnamed

import com.ralvonia.bj.network.impl.Pretreat
import com.ralvonia.bj.network.impl.responses.BaseResponse
import com.ralvonia.handhelddoctorMini.model.ordersubmit.InitOrderBean

internal object InitOrderPretreater : (BaseResponse<InitOrderBean>) -> InitOrderBean {
    override fun invoke(p1: BaseResponse<InitOrderBean>): InitOrderBean {
        return Pretreat.pretreat(p1)
    }
}
