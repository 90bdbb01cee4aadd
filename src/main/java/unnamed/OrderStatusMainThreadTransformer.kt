/*
 * Composes an OrderStatusBean stream with RxProgressDialog.bindCancelable() for loadOrderStatus; a
 * null upstream throws NullPointerException at the !! operator.
 */
package unnamed

import com.ralvonia.handhelddoctorMini.model.ordersubmit.OrderStatusBean
import rx.Observable

internal object OrderStatusMainThreadTransformer : Observable.Transformer<OrderStatusBean,OrderStatusBean> {

    override fun call(orderStatusBeanObservable: Observable<OrderStatusBean>?): Observable<OrderStatusBean> {
        return orderStatusBeanObservable!!.compose(RxProgressDialog.bindCancelable())
    }
}
