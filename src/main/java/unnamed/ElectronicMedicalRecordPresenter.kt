/*
 * Fetches one electronic medical record's details and then its prescription drug list, handing
 * each to the view, and asks the server to email a record's PDF. Each request is an RxJava chain
 * whose response is turned into its payload by Pretreat.pretreat and composed with
 * RxProgressDialog.bindCancelable before a subscriber reports to the view. Every subscription goes
 * into one shared CompositeSubscription, and onDestroy cancels them together.
 */
package unnamed

import com.ralvonia.bj.network.impl.Pretreat
import com.ralvonia.handhelddoctorMini.model.electronic.ElectronicMedicalDetails
import com.ralvonia.handhelddoctorMini.model.electronic.ElectronicMedicalPrescriptionDrugInfo
import rx.subscriptions.CompositeSubscription

class ElectronicMedicalRecordPresenter(iView: ElectronicRecordContract.ElectronicRecordView) : ElectronicRecordContract.ElectronicRecordPresenter {
    var view: ElectronicRecordContract.ElectronicRecordView = iView
    /**
     * Created on first use. After onDestroy unsubscribes it, any later add is unsubscribed at
     * once, so requests started then never reach the view.
     */
    private val subscription by lazy { CompositeSubscription() }

    override fun loadDetails(recordId: String?, detailId: String?) {
        // Two identifiers drive two requests: detailId selects the details and recordId selects
        // the drug list. Because the second request is built inside flatMap, it starts only after
        // the details arrive, and a failed details call skips it and goes straight to onError.
        subscription.add(ApiServices.getMedicalRecordApi()
                .getMedicalHistoryExtByCode(detailId)
                .map { Pretreat.pretreat(it) }
                .compose(RxProgressDialog.bindCancelable<ElectronicMedicalDetails>())
                .flatMap {
                    // The details are shown here as a side effect. If the drug list then fails,
                    // they stay on screen and showNetworkError is called as well.
                    view.showDetails(it)
                    return@flatMap ApiServices.getMemberApi().getMedicalDrugList(recordId).map { Pretreat.pretreat(it) }
                }
                .subscribe(object : ErrorSubscriber<ElectronicMedicalPrescriptionDrugInfo>() {
                    override fun onNext(drugInfo: ElectronicMedicalPrescriptionDrugInfo) {
                        view.showPrescription(drugInfo)
                    }

                    override fun onError(e: Throwable) {
                        // ErrorSubscriber's own error handling runs before the view is told.
                        super.onError(e)
                        view.showNetworkError()
                    }
                }))
    }

    override fun sendEmail(recordId: String?, pdfId: String?) {
        subscription.add(ApiServices.getMedicalRecordApi()
                .sendPdf(recordId, pdfId)
                .map { Pretreat.pretreat(it) }
                .compose(RxProgressDialog.bindCancelable<Void>())
                .subscribe(object : ErrorSubscriber<Void>() {
                    // The payload is Void, so reaching onNext only signals that the send
                    // succeeded.
                    override fun onNext(aVoid: Void?) {
                        view.showEmailSentToast()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // On failure the view only gets dismissDialog; it shows no error message.
                        view.dismissDialog()
                    }
                }))
    }

    /**
     * Same chain as loadDetails, but both requests use recordId and the details go to
     * showDetailsRefresh.
     */
    override fun loadJumpDetails(recordId: String?) {
        subscription.add(ApiServices.getMedicalRecordApi()
                .getMedicalHistoryExtByAsk(recordId)
                .map { Pretreat.pretreat(it) }
                .compose(RxProgressDialog.bindCancelable<ElectronicMedicalDetails>())
                .flatMap {
                    view.showDetailsRefresh(it)
                    return@flatMap ApiServices.getMemberApi().getMedicalDrugList(recordId).map { Pretreat.pretreat(it) }
                }
                .subscribe(object : ErrorSubscriber<ElectronicMedicalPrescriptionDrugInfo>() {
                    override fun onNext(drugInfo: ElectronicMedicalPrescriptionDrugInfo) {
                        view.showPrescription(drugInfo)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showNetworkError()
                    }
                }))
    }

    override fun onDestroy() {
        subscription.unsubscribe()
    }
}
