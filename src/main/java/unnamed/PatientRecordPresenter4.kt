/*
 * Sends a prescription update built from a prescription and a patient record, and loads the
 * signed-in user's default patient record, passing each result to the view. Both requests are
 * added to one subscription set, and onDestroy clears that set. Until onDestroy is called, a
 * finished request still calls back into the view. Drug amounts are sent only when the
 * prescription allows them to be edited. A failed record load decides for itself whether the error
 * dialog appears.
 */
package unnamed

import android.text.TextUtils
import com.ralvonia.bj.network.exception.ResponseException
import com.ralvonia.bj.network.impl.Pretreat
import com.ralvonia.core.account.AccountService
import com.ralvonia.handhelddoctorMini.model.health.PrescriptionBean
import com.ralvonia.handhelddoctorMini.model.health.UpdatePrescription
import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord
import rx.subscriptions.CompositeSubscription
import java.net.ConnectException
import java.net.SocketTimeoutException

class PatientRecordPresenter4(private var view: PrescriptionContract.PrescriptionPresenterView) : PrescriptionContract3.PrescriptionPresenter {

    /**
     * Holds every request this presenter starts, so onDestroy can cancel all of them at once.
     */
    private val subscriptions: CompositeSubscription

    init {
        this.subscriptions = CompositeSubscription()
    }

    fun getView(): PrescriptionContract.PrescriptionPresenterView {
        return view
    }

    /**
     * Callbacks read the view field when they fire, so requests that are still running report to
     * the newly set view.
     */
    fun setView(view: PrescriptionContract.PrescriptionPresenterView) {
        this.view = view
    }

    override fun submitPrescription(pPrescriptionBean: PrescriptionBean?, patientRecord: PatientRecord?, orderId: String?) {
        val list = ArrayList<UpdatePrescription.DrugListBean>()
        // The drug list is filled only for a non-null prescription whose amounts are editable.
        // Otherwise it stays empty, and null is sent in its place below.
        if (pPrescriptionBean != null && pPrescriptionBean.drugAmountEditable()) {
            if (!pPrescriptionBean.drugList.isEmpty()) {
                for (drugListBean1 in pPrescriptionBean.drugList) {
                    val drugListBean = UpdatePrescription.DrugListBean()
                    drugListBean.setAmount(drugListBean1.amount)
                    drugListBean.setProductId(drugListBean1.productId)
                    list.add(drugListBean)
                }
            }
        }

        // A null prescription sends nothing and produces no view callback.
        if (pPrescriptionBean != null) {
            // A non-empty orderId wins over the prescription id. For example, an orderId of "" or
            // null sends pPrescriptionBean.id. A null patientRecord sends null for every patient
            // field.
            val prescription = UpdatePrescription(
                    if (TextUtils.isEmpty(orderId)) pPrescriptionBean.id else orderId,
                    pPrescriptionBean.diagnosis,
                    patientRecord?.id,
                    patientRecord?.ageView,
                    patientRecord?.name,
                    patientRecord?.sex, if (pPrescriptionBean.drugAmountEditable()) list else null)
            // Each response goes through Pretreat.pretreat before onNext, and a loading dialog is
            // bound for the duration. Failures are left to ErrorSubscriber's own handling.
            subscriptions.add(ApiServices.getOrderApi().updatePrescription(prescription)
                    .map { Pretreat.pretreat(it) }
                    .compose(RxProgressDialog.bindLoading())
                    .subscribe(object : ErrorSubscriber<Any>() {
                        override fun onNext(aVoid: Any) {
                            view.onPrescriptionUpdated()
                        }
                    })
            )
        }
    }

    override fun loadPrescription() {
        // userInfo is used without a null check, so this needs a signed-in account.
        val userInfo = AccountService.getInstance().userInfo
        subscriptions.add(
                ApiServices.getRecordApi().getDefaultRecord(userInfo.userid)
                        .map { Pretreat.pretreat(it) }
                        .compose(RxProgressDialog.bindCancelable())
                        .subscribe(object : ErrorSubscriber<PatientRecord>() {
                            override fun onNext(patientRecord: PatientRecord) {
                                view.onPatientRecordChanged(patientRecord)
                            }

                            override fun onError(e: Throwable) {
                                super.onCompleted()
                                Logger.e(e)
                                // The flag starts as true, so any other kind of exception shows
                                // the dialog. A ResponseException with code 20415 never shows it.
                                // Any other ResponseException shows it only when its status info
                                // is empty; for example, code 500 with info "x" is only logged.
                                // Timeouts and connect failures always show it.
                                var isShowErrorDialog = true
                                if (e is ResponseException) {
                                    val type = e.status.code
                                    if (type == 20415) {
                                        isShowErrorDialog = false
                                    } else {
                                        isShowErrorDialog = TextUtils.isEmpty(e.status.info)

                                    }
                                } else if (e is SocketTimeoutException
                                        || e is ConnectException) {
                                    isShowErrorDialog = true
                                }
                                // When the flag is false, the error is only logged, and the base
                                // error handling is skipped.
                                if (isShowErrorDialog) {
                                    super.onError(e)
                                }
                            }
                        })
        )
    }

    override fun onDestroy() {
        // clear cancels pending requests but leaves the set usable, so later requests can still be
        // added.
        subscriptions.clear()
    }
}
