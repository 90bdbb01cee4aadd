/*
 * Transformer for the QR scan request. It wraps the observable with
 * RxProgressDialog.bindCancelable() so the scan shows a progress dialog, and call only delegates
 * to applySchedulers.
 */
package unnamed

import com.ralvonia.handhelddoctorMini.model.ScanAppQrcodeInfo
import rx.Observable

/**
 * 进度条
 *
 */
 object ScanSchedulerFunc : Observable.Transformer<ScanAppQrcodeInfo, ScanAppQrcodeInfo> {
    override fun call(observable: Observable<ScanAppQrcodeInfo>): Observable<ScanAppQrcodeInfo> {
        return applySchedulers(observable)
    }

     fun applySchedulers(observable: Observable<ScanAppQrcodeInfo>): Observable<ScanAppQrcodeInfo> {
        return observable.compose(RxProgressDialog.bindCancelable())
    }

}
