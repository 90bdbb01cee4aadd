/*
 * Transformer applied with compose to medicinal-list requests. It wraps the observable with
 * RxProgressDialog.bindCancelable() so a progress dialog is bound to the request, and call only
 * delegates to applySchedulers.
 */
package unnamed

import com.ralvonia.handhelddoctorMini.model.MutUseMedicinalBean
import rx.Observable

/**
 * 进度条
 *
 */
 object MedicinalSchedulerFunc : Observable.Transformer<List<MutUseMedicinalBean>, List<MutUseMedicinalBean>> {
    override fun call(observable: Observable<List<MutUseMedicinalBean>>): Observable<List<MutUseMedicinalBean>> {
        return applySchedulers(observable)
    }

     fun applySchedulers(observable: Observable<List<MutUseMedicinalBean>>): Observable<List<MutUseMedicinalBean>> {
        return observable.compose(RxProgressDialog.bindCancelable())
    }

}
