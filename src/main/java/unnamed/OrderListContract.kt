/*
 * Pairs an order list view that replaces or appends orders and toggles refreshing with a presenter
 * that loads by tracking status and cancels by order id.
 */
package unnamed

import com.ralvonia.handhelddoctorMini.model.order.NewOrderList

interface OrderListContract {

    interface View2 : ViewStateListener {
        fun showLoading()
        fun showOrderList(list:List<NewOrderList>,status:String?)
        fun setRefreshing(refreshing:Boolean)
        fun appendOrderList(list:List<NewOrderList>,status:String?)
        fun showError(errorMessage:String?)
    }

    interface Presenter : BasePresenter2 {
        fun loadOrders(trackingStatus:Int)
        fun cancelOrder(orderId:Int)
    }
}
