/*
 * Groups prescription contracts around one shared callback. PrescriptionCallback reports a
 * prescription status with its order info, and the payment, patient and coupon callbacks extend it
 * with failure, save and selection, and coupon and price results. Two presenters load, submit or
 * save a prescription for a patient, and a checkout presenter and view handle coupons, drugs and
 * price calculation.
 */
package unnamed

import android.content.Context
import com.ralvonia.handhelddoctorMini.model.CalculateCouponBean
import com.ralvonia.handhelddoctorMini.model.DrugInfoDeliver
import com.ralvonia.handhelddoctorMini.model.health.PrescriptionBean
import com.ralvonia.handhelddoctorMini.model.ordersubmit.OrderStatusBean
import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord

interface PrescriptionContract3 {

    /**
     * Because the payment, patient and coupon callbacks extend this, each of their implementers
     * must also handle onPrescriptionStatus.
     */
    interface PrescriptionCallback {
        fun onPrescriptionStatus(status:PrescriptionBean?,orderInfo:OrderStatusBean?)
    }

    interface PaymentCallback : PrescriptionCallback {
        fun onPrescriptionFailed(message:String?)
    }

    interface PatientCallback : PrescriptionCallback {
        fun onPrescriptionSaved(patientVo:PatientRecord?)
        fun onPatientSelected(message:String?,flag:Boolean)
    }

    interface CouponCallback : PrescriptionCallback{
        fun showLoading()
        fun hideLoading()
        fun showCouponResult(coupon:CalculateCouponBean?,success:Boolean)
        fun showEmpty()
        fun showSubmitResult(success:Boolean,couponCode:String?)
        fun showMessage(message:String?)
    }

    /**
     * PrescriptionContract3 declares only nested types, so extending it adds no members; the
     * methods come from this interface and BasePresenter2.
     */
    interface PrescriptionPresenter : PrescriptionContract3, BasePresenter2 {
        fun loadPrescription()
        fun submitPrescription(prescription:PrescriptionBean?,patient:PatientRecord?,referrerPackId:String?)
    }

    interface PrescriptionSubmitter : PrescriptionContract3, BasePresenter2 {
        fun savePrescription(prescription:PrescriptionBean?,patient:PatientRecord?,packId:String?)
    }

    interface CheckoutPresenter : BasePresenter2 {
        fun loadCoupons()
        fun loadDrugs(patientId:String?)
        /**
         * count is a Boolean here and in calculatePrice but a String in checkCoupon.
         */
        fun applyCoupon(couponCode:String?,orderId:String?,count:Boolean,orderIds:String?)
        fun calculatePrice(addressId:String?,drugs:List<DrugInfoDeliver>?,count:Boolean)
        fun checkCoupon(orderGoodsId:String?,count:String?)
    }

    interface CheckoutView{
        fun showLoading()
        fun getDrugUsage(medPrescriptionInfo:PrescriptionBean.DrugListBean):String?
        fun showCoupon(calculatePriceInfo:CalculateCouponBean?)
        fun getContext():Context
        fun showPrice(fees:String?,saved:Boolean)
    }
}
