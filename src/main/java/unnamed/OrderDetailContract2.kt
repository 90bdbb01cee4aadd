/*
 * Declares an order detail screen. The presenter loads the order, its tracking and its invoice,
 * cancels or confirms receipt with a reason, and submits invoice and address forms; the view
 * receives the matching results plus loading, refreshing, empty, retry, message and finish
 * signals.
 */
package unnamed

import com.ralvonia.handhelddoctorMini.model.orderdetail.GetInvoicesUrl
import com.ralvonia.handhelddoctorMini.model.orderdetail.InvoicesSendEmail
import com.ralvonia.handhelddoctorMini.model.orderdetail.OrderCancel
import com.ralvonia.handhelddoctorMini.model.orderdetail.OrderDetail

interface OrderDetailContract2 {

    interface View2{
        fun showLoading()
        fun showInvoiceUrl(invoiceUrl:GetInvoicesUrl?,isOpenWeb:Boolean)
        fun showEmailResult(result:InvoicesSendEmail?)
        fun showOrderCancel(detail:OrderCancel)
        fun showOrderDetail(detail:OrderDetail)
        fun showError(message:String?)
        /**
         * showPayResult and showDeliveryInfo take non-null Strings, unlike showError and
         * showMessage, so callers must resolve nulls first.
         */
        fun showPayResult(message:String,outTradePno:String)
        fun showDeliveryInfo(address:String,time:String,money:String)
        fun hideLoading()
        fun showMessage(message:String?)
        fun showTrackingInfo(trackingNo:String,carrierCode:String)
        fun onCancelSuccess()
        fun showWarning(message:String?)
        fun dismissDialog()
        fun showToast(message:String?)
        fun showRetry()
        fun showEmpty()
        fun showRefreshing()
        fun hideRefreshing()
        fun onFinish()
    }

    interface Presenter : BasePresenter2 {
        fun loadTrackingInfo(company:String,trackingNo:String,token:String)
        fun loadOrderDetail()
        fun loadInvoice(contactNumber:String?,email:String?,isDownloading:Boolean)
        fun cancelOrder(reason:String)
        fun confirmReceipt(reason:String)
        fun submitInvoice(email:String?,subject:String?,comment:String?)
        /**
         * Seven adjacent String parameters, some nullable and some not, mean swapped arguments can
         * still compile; keep the order exact.
         */
        fun submitAddress(contactName:String?,contactNumber:String,country:String,subject:String,email:String,comment:String,flag:String)
    }
}
