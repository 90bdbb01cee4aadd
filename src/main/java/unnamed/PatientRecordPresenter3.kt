/*
 * Fetches a patient's health record for the view, either the default record of the signed-in
 * account or one record by id. Each request maps its response through Pretreat.pretreat and
 * applies scheduling from RxTransformers. It then ends in an ErrorSubscriber whose onNext and
 * onError pass the outcome to the view. Both requests share one CompositeSubscription. onDestroy
 * clears it, which cancels pending requests but, unlike unsubscribe, leaves it usable for later
 * loads.
 */
package unnamed

import android.app.Activity
import com.ralvonia.bj.network.exception.ResponseException
import com.ralvonia.bj.network.impl.Pretreat
import com.ralvonia.core.account.AccountService
import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord
import rx.Observable
import rx.subscriptions.CompositeSubscription

class PatientRecordPresenter3(
    val view: HealthRecordContract.View
) : HealthRecordContract.Presenter {

    private val subscriptions: CompositeSubscription = CompositeSubscription()

    override fun loadDefaultRecord() {
        // Without a signed-in account nothing is requested and the view gets no callback at all.
        if (!AccountService.getInstance().isLogin) return
        val userInfo = AccountService.getInstance().userInfo

        subscriptions.add(
            ApiServices.getRecordApi()
                .getDefaultRecord(userInfo.userid)
                .map { response ->
                    Pretreat.pretreat(response)
                }
                .compose<PatientRecord>(RxTransformers.schedulers())
                .subscribe(object : ErrorSubscriber<PatientRecord>() {
                    override fun onNext(patientRecord: PatientRecord) {
                        view.hideLoading()
                        view.showRecordAndSwitchTab(patientRecord, 0)
                    }

                    // Any error other than status 20415 shows the load error on the view and then
                    // goes on to the base class handling.
                    override fun onError(e: Throwable) {
                        if (e is ResponseException) {
                            val status = e.getStatus()
                            // Status 20415 counts as a normal outcome. The view gets a null
                            // record, and neither showLoadError nor the base error
                            // handling runs.
                            if (status.getCode() == 20415) {
                                view.showRecordAndSwitchTab(null, 0)
                                return
                            }
                        }
                        view.showLoadError()
                        super.onError(e)
                    }
                })
        )
    }

    override fun loadRecordAndSwitchTab(recordId: String?, reloadInfoCard: Boolean) {
        subscriptions.add(
            ApiServices.getRecordApi()
                .getRecordView(recordId)
                .map { response -> Pretreat.pretreat(response) }
                .compose<PatientRecord>(object : Observable.Transformer<PatientRecord, PatientRecord> {
                    override fun call(observable: Observable<PatientRecord>): Observable<PatientRecord> {
                        // A view that is an Activity gets the lifecycle-bound transformer. Any
                        // other view only gets the default schedulers.
                        return if (view is Activity) {
                            observable.compose(RxTransformers.activityLifecycle(view))
                        } else {
                            observable.compose(RxTransformers.defaultSchedulers())
                        }
                    }
                }).subscribe(object : ErrorSubscriber<PatientRecord>() {
                    override fun onNext(record: PatientRecord?) {
                        // reloadInfoCard picks between showRecord and onRecordLoaded. In both
                        // cases the record may be null.
                        if (reloadInfoCard) {
                            view.showRecord(record)
                        } else {
                            view.onRecordLoaded(record)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        view.showLoading()
                    }
                })
        )
    }

    override fun onDestroy() {
        subscriptions.clear()
    }
}
