/*
 * Returns Pretreat.pretreat applied to a BaseResponse of OrderStatusBean, turning
 * loadOrderStatus's API response into the bean the view shows.
 */
package unnamed

import com.ralvonia.bj.network.impl.Pretreat
import com.ralvonia.bj.network.impl.responses.BaseResponse
import com.ralvonia.handhelddoctorMini.model.ordersubmit.OrderStatusBean

internal object OrderStatusPretreater : (BaseResponse<OrderStatusBean>) -> OrderStatusBean {
    override fun invoke(p1: BaseResponse<OrderStatusBean>): OrderStatusBean {
        return Pretreat.pretreat(p1)
    }
}
