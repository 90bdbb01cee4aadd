/*
 * Sends an edited prescription. updatePrescription builds an UpdatePrescription from the bean, the
 * patient record and an optional id, then posts it. It checks each response with Pretreat.check
 * and, on success, reports the id to the view. The subscription joins a CompositeSubscription that
 * onDestroy clears.
 */
package unnamed

import android.text.TextUtils
import com.ralvonia.bj.network.impl.responses.BaseResponse
import com.ralvonia.handhelddoctorMini.model.health.PrescriptionBean
import com.ralvonia.handhelddoctorMini.model.health.UpdatePrescription
import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord
import rx.subscriptions.CompositeSubscription

class UpdatePrescriptionPresenter(view: UpdatePrescriptionContract.UpdatePrescriptionView) : UpdatePrescriptionContract.UpdatePrescriptionPresenter {
    var view = view
    private val subscriptions = CompositeSubscription()


    override fun updatePrescription(bean: PrescriptionBean?, record: PatientRecord?, id: String?) {
        val drugListBeanList: MutableList<UpdatePrescription.DrugListBean?> =java.util.ArrayList<UpdatePrescription.DrugListBean?>()
        // Drug amounts are copied only when the bean allows editing and has drugs; each copy keeps
        // just amount and productId.
        if (bean?.drugAmountEditable() == true && !bean.getDrugList().isEmpty()) {
            for (drugList in bean.getDrugList()) {
                val drugListBean = UpdatePrescription.DrugListBean()
                drugListBean.amount = drugList.amount
                drugListBean.productId = drugList.productId
                drugListBeanList.add(drugListBean)
            }
        }

        // A null or empty id falls back to bean?.id. The drug list is sent only when editable:
        // editable with no drugs sends an empty list, and non-editable sends null.
        val updatePrescription = UpdatePrescription(
            if (TextUtils.isEmpty(id)) bean?.id else id,
            bean?.diagnosis,
            record?.id,
            record?.ageView,
            record?.name,
            record?.sex,
            if (bean?.drugAmountEditable() == true) drugListBeanList else null
        )
        // doOnNext runs the check before the dialog transformer and the subscriber; if the check
        // throws, RxJava routes the exception to onError instead of onNext.
        subscriptions.add(ApiServices.getOrderApi().updatePrescription(updatePrescription)
            .doOnNext(CheckResultConsumer(CheckResponseFunction))
            .compose<BaseResponse<Any>>(ResponseSchedulerTransformer)
            .subscribe(object : ErrorSubscriber<Any>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun onNext(aVoid: Any) {
                    // Reports the id argument as given, not the bean?.id fallback.
                    view.onPrescriptionUpdated(id)
                }

            })
        )
    }

    override fun onDestroy() {
        // clear() unsubscribes current requests but leaves the composite usable for later ones.
        subscriptions.clear()
    }
}
