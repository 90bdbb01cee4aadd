/*
 * Loads a patient record and a medical record for display, and saves a patient record back. Each
 * method runs one request, passes the payload to one view callback on success and calls one error
 * callback on failure. In three of the chains bindCancelable is composed before Pretreat.pretreat,
 * so there it is typed on the BaseResponse wrapper rather than on the payload. All subscriptions
 * share one CompositeSubscription that onDestroy cancels.
 */
package unnamed

import com.ralvonia.bj.network.impl.Pretreat
import com.ralvonia.bj.network.impl.responses.BaseResponse
import com.ralvonia.handhelddoctorMini.model.record.PatientMedicalRecord
import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord
import rx.Observable
import rx.subscriptions.CompositeSubscription

class HealthRecordPresenter(iView: RecordContract.View) : RecordContract.Presenter {
    var view: RecordContract.View = iView
    /**
     * Created lazily. Cancelling it in onDestroy stops every request still in flight.
     */
    private val subscription by lazy { CompositeSubscription() }

    override fun loadPatientRecord(recordId: String?) {
        subscription.add(ApiServices.getRecordApi()
                .getRecordView(recordId)
                .map { Pretreat.pretreat(it) }
                .compose(Observable.Transformer<PatientRecord, PatientRecord> {
                    it.compose(RxProgressDialog.bindCancelable<PatientRecord>())
                })
                .subscribe(object : ErrorSubscriber<PatientRecord>() {
                    override fun onNext(patientRecord: PatientRecord) {
                        view.onPatientRecordLoaded(patientRecord)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.onLoadError()
                    }
                }))
    }

    override fun loadMedicalRecord(recordId: String?, isEditable: Boolean) {
        subscription.add(ApiServices.getMedicalRecordApi()
                .getMedicalHistoryAssist(recordId)
                .compose(RxProgressDialog.bindCancelable<BaseResponse<PatientMedicalRecord>>())
                .map { Pretreat.pretreat(it) }
                .subscribe(object : ErrorSubscriber<PatientMedicalRecord>() {
                    override fun onNext(patientMedicalRecord: PatientMedicalRecord) {
                        // The presenter passes isEditable through unchanged and does not use it
                        // itself.
                        view.onMedicalRecordLoaded(patientMedicalRecord, isEditable)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.onLoadError()
                    }
                }))

    }

    override fun savePatientRecord(record: PatientRecord?) {
        subscription.add(ApiServices.getRecordApi()
                .updateRecordExt(record)
                .compose(RxProgressDialog.bindCancelable<BaseResponse<PatientRecord>>())
                .map { Pretreat.pretreat(it) }
                .subscribe(object : ErrorSubscriber<PatientRecord>() {
                    // The server returns the saved PatientRecord, but it is ignored; only success
                    // reaches the view.
                    override fun onNext(o: PatientRecord) {
                        view.onSaveSuccess()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.onSaveError()
                    }
                }))

    }

    override fun saveMedicalRecord(record: PatientRecord?) {
        // The inquiry's health items go out through updateMedicalHistory with the whole record,
        // and onDeleteSuccess follows that call's result.
        subscription.add(ApiServices.getMedicalRecordApi()
                .updateMedicalHistory(record)
                .compose(RxProgressDialog.bindCancelable<BaseResponse<Void>>())
                .map { Pretreat.pretreat(it) }
                .subscribe(object : ErrorSubscriber<Any>() {
                    override fun onNext(o: Any?) {
                        view.onDeleteSuccess()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.onDeleteError()
                    }
                }))

    }

    override fun onDestroy() {
        subscription.unsubscribe()
    }
}
