package unnamed

import com.ralvonia.handhelddoctorMini.model.SureInvoiceBean
import com.ralvonia.handhelddoctorMini.model.ordersubmit.InitOrderBean
import com.ralvonia.handhelddoctorMini.model.ordersubmit.ManagerAddress
import com.ralvonia.handhelddoctorMini.model.ordersubmit.OrderStatusBean
import com.ralvonia.handhelddoctorMini.model.ordersubmit.PlaceOrderBean

/**
 * Order confirmation flow: order initialisation, address, order status, placing the order and the
 * payment URL.
 */
interface OrderSubmitContract {

    interface View2 : BusyListener {
        fun showLoading()
        fun showInitOrder(initOrder:InitOrderBean?)
        fun showAddress(address:ManagerAddress?)
        fun showOrderStatus(status:OrderStatusBean?)
        fun showPlaceOrder(placeOrder:PlaceOrderBean?)
        /**
         * Unlike showPlaceOrder, this also carries the order id, which may be null.
         */
        fun showPlaceOrderResult(result:PlaceOrderBean?,orderId:String?)
        fun showMessage(message:String?)
        fun showError(message:String?)
        fun showPayUrl(payUrl:String?)
    }

    interface Presenter : BasePresenter2 {
        fun initOrder(orderId:String?,couponType:String?)
        fun placeOrder(invoiceNo:String?,placeOrder:PlaceOrderBean?)
        fun updateAddress(addressId:String?,province:String?,district:String?,flag:Boolean)
        /**
         * Most parameters are adjacent nullable Strings, so swapping city, district or province
         * still compiles. Keep the argument order exact.
         */
        fun submitOrderWithInvoice(invoiceNo:String?,city:String?,district:String?,province:String?,totalPrice:String?,orderId:String?,invoice:SureInvoiceBean.OrdersInvoiceEntityBean?)
    }
}
