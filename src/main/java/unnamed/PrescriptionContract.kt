/*
 * Groups three prescription view/presenter pairs. The first is a plain loader fetching one
 * prescription pack by id. The second is a compliant card whose view recalculates prices and
 * receives coupon results. The third is a non-compliant edit view that handles notes, submission
 * and patient changes. Both edit views ask their host for a drug's price text and a Context.
 */
package unnamed

import android.content.Context
import com.ralvonia.handhelddoctorMini.model.CalculateCouponBean
import com.ralvonia.handhelddoctorMini.model.PrescriptionPack
import com.ralvonia.handhelddoctorMini.model.health.PrescriptionBean
import com.ralvonia.handhelddoctorMini.model.ordersubmit.OrderStatusBean
import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord

interface PrescriptionContract {
    interface PrescriptionView {
        fun showPrescription(prescription: PrescriptionPack?)
        fun showError(error: String?)
    }

    interface PrescriptionPresenter: BasePresenter2 {
        fun loadPrescription(prescriptionId: String?, self: Boolean)
    }


    /** A compliant prescription's card (PrescriptionComplianceFragment). */
    interface PrescriptionUpdateView {
        fun updatePrescription(pressType: String?, isPressUpdate: Boolean)
        fun updatePrice()
        /**
         * Returns a drug line's price text, or null; PrescriptionPresenterView declares the same
         * method.
         */
        fun getDrugPrice(listBean: PrescriptionBean.DrugListBean): String?
        fun showHint(message: String?)
        fun getViewContext(): Context
        fun onPrescriptionLoaded(result: CalculateCouponBean?)
        /**
         * Delivers the recalculated prescription together with its order status; either may be
         * null.
         */
        fun onCouponCalculated(prescriptionBean: PrescriptionBean?, statusBean: OrderStatusBean?)
    }

    /** The card's presenter: stores the patient (and editable amounts) chosen on the card. */
    interface Presenter : BasePresenter2 {
        /**
         * Takes the prescription, the chosen patient record and the order id in one call, all
         * nullable.
         */
        fun updatePrescription(prescription: PrescriptionBean?, patientRecord: PatientRecord?, orderId: String?)
    }

    /** A non-compliant prescription's edit (PrescriptionUnComplianceFragment). */
    interface PrescriptionPresenterView {
        fun showPrescription(prescription: PrescriptionBean?, orderStatus: OrderStatusBean?)
        fun onNoteChanged(note: String?, noteTip: Boolean)
        /**
         * remarkCode and standby come together in one submission callback.
         */
        fun onSubmit(remarkCode: String?, standby: Boolean)
        fun onPrescriptionUpdated()
        fun getDrugPrice(listBean: PrescriptionBean.DrugListBean): String?
        fun onCouponLoaded(bean: CalculateCouponBean?)
        /**
         * A property, not a method, so implementers supply it as a Float value.
         */
        val defaultHeaderOffset: Float
        fun onPatientRecordChanged(record: PatientRecord?)
        fun viewContext(): Context
    }
}
