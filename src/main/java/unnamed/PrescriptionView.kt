/*
 * Declares the contracts among the detail screen (Listener), its presenter and the card
 * (FragmentView). In PrescriptionDetailPresenter, each request's result comes back to the screen
 * through a Listener callback. For example, loadPrescription answers with showPrescription or
 * onRequestError, and reset answers with onCheckResult or onCancelled.
 */
package unnamed

import com.ralvonia.handhelddoctorMini.model.CalculateCouponBean
import com.ralvonia.handhelddoctorMini.model.DrugInfoDeliver
import com.ralvonia.handhelddoctorMini.model.health.PrescriptionBean
import com.ralvonia.handhelddoctorMini.model.ordersubmit.OrderStatusBean

/**
 * The prescription detail screen (PrescriptionDetailActivity), its presenter and the card fragment
 * it drives.
 */
interface PrescriptionView {
    interface Listener {
        /**
         * orderInfo is null when no order lookup was made or the server reported status 20045.
         */
        fun showPrescription(bean: PrescriptionBean?, orderInfo: OrderStatusBean?)
        fun onRequestError()
        fun onCheckResult(result: String?)
        fun onCancelled()
        fun onCouponCalculated(bean: CalculateCouponBean?, showBuy: Boolean)
        /**
         * PrescriptionDetailPresenter passes the tradeType given to prepareOrder as snapShotCode.
         * visiting is true only when the limit response is not null and isIdCardLimit.
         */
        fun onSendAction(visiting: Boolean, snapShotCode: String?)
        fun onReload()
    }

    interface Presenter : BasePresenter2 {
        fun reset()
        /**
         * In PrescriptionDetailPresenter a non-empty preCode outranks code, and a non-empty code
         * outranks prescriptionId.
         */
        fun loadPrescription(prescriptionId: String?, code: String?, isUserPrescriptionId: Boolean, preCode: String?)
        fun loadDrugs(prescriptionId: String?, productList: List<DrugInfoDeliver?>?, isShowDialog: Boolean)
        fun prepareOrder(orderCode: String?, tradeType: String?)
        fun applyCoupon(sendActSn: String?)
        fun cancelOrderByCode(orderId: String?)
    }

    /** The card shown in the detail screen. */
    interface FragmentView {
        fun loadData(prescriptionId: String?, showBuy: Boolean)
        fun updateCoupon(bean: CalculateCouponBean)
    }
}
