/*
 * Runs the suggestion screen's dictionary and record requests. Each method starts one call on a
 * record or medical-record API and unwraps the BaseResponse with a mapper object. It subscribes
 * with an ErrorSubscriber whose onError runs the base onError and then signals the view, and it
 * forwards success to a view method. Three of the four requests show the cancelable progress
 * dialog; showError's request does not. All subscriptions share one lazily created
 * CompositeSubscription that onDestroy unsubscribes.
 */
package unnamed

import com.ralvonia.bj.network.impl.responses.BaseResponse
import com.ralvonia.handhelddoctorMini.model.suggestion.CommonInputTags
import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord

class SuggestionPresenter(iView: SuggestionContract.SuggestionView) : SuggestionContract.SuggestionPresenter {

    /**
     * SubscriptionFactory creates this on first use, so calling onDestroy before any request
     * creates the composite only to unsubscribe it.
     */
    private val subscription by lazy(SubscriptionFactory)

    var view : SuggestionContract.SuggestionView = iView

    override fun showTip(s: String?) {
        // The dialog is composed on the raw response before map, which is why its type argument
        // names BaseResponse. The nullable mapper lets a null tag list reach showSymptomTags.
        subscription.add(
                ApiServices.getRecordApi().listDict(s)
                        .compose(RxProgressDialog.bindCancelable<BaseResponse<List<CommonInputTags>>>())
                        .map(NullableSuggestionListMapper)
                        .subscribe(object : ErrorSubscriber<List<CommonInputTags>?>() {
                            override fun onError(e: Throwable) {
                                super.onError(e)
                                view.showLoading()
                            }

                            override fun onNext(list: List<CommonInputTags>?) {
                                showSymptoms(list)
                            }

                            private fun showSymptoms(list: List<CommonInputTags>?) {
                                view.showSymptomTags(list)
                            }
                        })
        )
    }

    override fun showRecordDetail(record: PatientRecord?) {
        // VoidResponseMapper yields no data, so onNext ignores its argument and only signals the
        // view.
        subscription.add(
                ApiServices.getMedicalRecordApi().updateMedicalHistory(record)
                        .compose(RxProgressDialog.bindCancelable<BaseResponse<Void>>())
                        .map(VoidResponseMapper)
                        .subscribe(object : ErrorSubscriber<Any>() {
                            override fun onError(e: Throwable) {
                                super.onError(e)
                                view.showDrugList()
                            }

                            override fun onNext(o: Any?) {
                                view.showSymptomList()
                            }
                        })
        )

    }

    override fun showError(s: String?) {
        // Same listDict request as showTip, but with no progress dialog and with the non-null
        // mapper; the tags go to showDiseaseTags.
        subscription.add(
                ApiServices.getRecordApi().listDict(s)
                        .map(SuggestionListMapper)
                        .subscribe(object : ErrorSubscriber<List<CommonInputTags>>() {
                            override fun onError(e: Throwable) {
                                super.onError(e)
                                view.showContext()
                            }

                            override fun onNext(list: List<CommonInputTags>?) {
                                showDiseases(list)
                            }

                            private fun showDiseases(list: List<CommonInputTags>?) {
                                view.showDiseaseTags(list)
                            }
                        })
        )
    }

    override fun showRecord(record: PatientRecord?) {
        // The record returned by updateRecordExt is unwrapped but not used; success only calls
        // hideLoading2.
        subscription.add(ApiServices.getRecordApi().updateRecordExt(record)
                .compose(RxProgressDialog.bindCancelable<BaseResponse<PatientRecord>>())
                .map(PatientRecordMapper)
                .subscribe(object : ErrorSubscriber<PatientRecord>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showDiseaseList()
                    }

                    override fun onNext(t: PatientRecord) {
                        handleRecord(t)
                    }

                    private fun handleRecord(it: PatientRecord) {
                        view.hideLoading2()
                    }
                })
        )
    }

    override fun onDestroy() {
        subscription.unsubscribe()
    }
}
