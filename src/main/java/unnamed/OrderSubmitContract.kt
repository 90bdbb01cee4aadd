/*
 * Declares an order submission flow. The presenter prepares the order from a prescription and
 * coupon, places it with address, notes, payment type and optional invoice, or pays and submits in
 * one step; the view gets the initial order, address, status, placement and pay parameters, plus
 * messages and dialogs.
 */
package unnamed

import com.ralvonia.handhelddoctorMini.model.SureInvoiceBean
import com.ralvonia.handhelddoctorMini.model.ordersubmit.InitOrderBean
import com.ralvonia.handhelddoctorMini.model.ordersubmit.ManagerAddress
import com.ralvonia.handhelddoctorMini.model.ordersubmit.OrderStatusBean
import com.ralvonia.handhelddoctorMini.model.ordersubmit.PlaceOrderBean

interface OrderSubmitContract {

    interface OrderSubmitView {
        fun setLoading(loading: Boolean)
        fun showInitOrder(initOrder:InitOrderBean?)
        fun showAddress(address:ManagerAddress?)
        fun showOrderStatus(status:OrderStatusBean?)
        fun onOrderPlaced(placeOrder:PlaceOrderBean?)
        /**
         * Unlike onOrderPlaced, this also carries the pay parameters, which may be null.
         */
        fun onPayParams(result:PlaceOrderBean?,payParams:String?)
        fun showMessage(message:String?)
        fun onPrescriptionCancelled()
        fun showBackDialog(msg:String?)
        fun showConfirmDialog(msg:String?)
    }

    interface Presenter : BasePresenter2 {
        fun loadInitOrder(prescriptionId:String?,couponSn:String?)
        /**
         * initOrder takes the same prescription and coupon as loadInitOrder plus a city code and
         * the useManual flag.
         */
        fun initOrder(prescriptionId:String?,cityCode:String?,couponSn:String?,useManual:Boolean)
        /**
         * Most parameters are adjacent nullable Strings, so swapping them still compiles. Keep the
         * argument order exact.
         */
        fun placeOrder(deliveryAddressId:String?,orderNotes:String?,orderCode:String?,paymentType:String?,prescriptionId:String?,couponSn:String?,invoice:SureInvoiceBean.OrdersInvoiceEntityBean?)
        /**
         * payAndSubmit takes the PlaceOrderBean type that onOrderPlaced and onPayParams hand to
         * the view.
         */
        fun payAndSubmit(deliveryAddressId:String?,bean:PlaceOrderBean?)
    }
}
