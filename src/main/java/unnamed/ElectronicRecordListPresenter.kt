package unnamed

import com.ralvonia.core.context.ContextManager
import com.ralvonia.bj.network.impl.Pretreat
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.model.record.MiElectronicMedicalRecord
import rx.Observable
import rx.subscriptions.CompositeSubscription

class ElectronicRecordListPresenter(iView: MedicalRecordContract.View) : MedicalRecordContract.Presenter {
    companion object {
        /**
         * A single companion value serves every instance. It is both the page size sent to the
         * server and the threshold that updateHasMore compares against.
         */
        private var pageSize = 10
    }

    var view: MedicalRecordContract.View = iView
    /**
     * Starts at 0, so refresh should run first. Otherwise the first loadMore advances it to 1 and
     * fetches page 1 instead of page 2.
     */
    private var pageIndex = 0
    private val subscription by lazy { CompositeSubscription() }

    override fun refresh(keyword: String?) {
        // When offline, the method returns before pageIndex or the list changes, so the current
        // paging position is kept.
        if (!NetworkUtil.isNetworkAvailable(ContextManager.getContext())) {
            view.showError()
            return
        }
        // Pages are 1-based. With pageSize 10, this fetches records one to ten.
        pageIndex = 1
        val request = ApiServices.getMedicalRecordApi()
                .listMedicalHistory(keyword, pageSize, pageIndex)
                .map { Pretreat.pretreat(it) }
                .compose(Observable.Transformer<List<MiElectronicMedicalRecord>, List<MiElectronicMedicalRecord>> {
                    // The Transformer does nothing but apply bindCancelable, so it acts the same
                    // as composing bindCancelable directly.
                    it.compose(RxProgressDialog.bindCancelable<List<MiElectronicMedicalRecord>>())
                })
                .subscribe(object : ErrorSubscriber<List<MiElectronicMedicalRecord>?>() {
                    override fun onNext(t: List<MiElectronicMedicalRecord>?) {
                        if (t != null) {
                            updateHasMore(t.size)
                            view.setRecords(t)
                            view.showContent()
                            // An empty list still replaces the records and shows content, and the
                            // empty-state icon and text are then shown on top.
                            if (t.size <= 0) {
                                view.showEmptyState("暂无电子病历", R.mipmap.main_icon_empty_health)
                            }
                        } else {
                            // A null payload is reported the same way as a failed request.
                            view.showLoadError()
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showLoadError()
                    }

                    override fun onCompleted() {
                        super.onCompleted()
                        // RxJava does not call onCompleted after onError, so a failed refresh does
                        // not reach this showProgress(false).
                        view.showProgress(false)
                    }
                })
        subscription.add(request)
    }

    override fun loadMore(keyword: String?) {
        val request = ApiServices.getMedicalRecordApi()
                .listMedicalHistory(keyword, pageSize, ++pageIndex)
                .map { Pretreat.pretreat(it) }
                .subscribe(object : ErrorSubscriber<List<MiElectronicMedicalRecord>?>() {
                    override fun onNext(data: List<MiElectronicMedicalRecord>?) {
                        if (data != null) {
                            updateHasMore(data.size)
                            view.appendRecords(data)
                        } else {
                            // Stepping back keeps pageIndex at the last page that loaded. For
                            // example, if page 3 fails, the index returns to 2 and the next
                            // loadMore asks for page 3 again.
                            pageIndex--
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        pageIndex--
                    }

                    override fun onCompleted() {
                        super.onCompleted()
                        view.showProgress(false)
                    }
                })
        subscription.add(request)
    }

    override fun sendPdf(recordId: String?, pdfId: String?) {
        subscription.add(ApiServices.getMedicalRecordApi()
                .sendPdf(recordId, pdfId)
                .map { Pretreat.pretreat(it) }
                .compose(RxProgressDialog.bindCancelable<Void>())
                .subscribe(object : ErrorSubscriber<Void>() {
                    override fun onNext(aVoid: Void?) {
                        view.showEmailSent()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.onSendError()
                    }
                }))
    }

    override fun deleteRecord(recordId: String?) {
        subscription.add(ApiServices.getMedicalRecordApi()
                .deleteMedicalHistory(recordId)
                .map { Pretreat.pretreat(it) }
                .subscribe(object : ErrorSubscriber<Void>() {
                    override fun onNext(aVoid: Void?) {
                        // No id is passed, so the view decides which row to drop.
                        view.removeRecord()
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

    private fun updateHasMore(resultSize: Int) {
        // The flag is true when a page comes back short. With pageSize 10, 7 results pass true and
        // 10 results pass false.
        view.setRefreshEnabled(resultSize < pageSize)
    }
}
