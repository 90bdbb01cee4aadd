/*
 * Transformer that passes a prescription stream through RxProgressDialog.bindCancelable() when
 * built with isShowDialog true, and returns the stream untouched when built with false.
 */
package unnamed

import com.ralvonia.handhelddoctorMini.model.PrescriptionPack
import rx.Observable

class PrescriptionLoadingTransformer(private val isShowDialog: Boolean) : Observable.Transformer<PrescriptionPack?, PrescriptionPack?> {

    override fun call(it: Observable<PrescriptionPack?>): Observable<PrescriptionPack?> {
        if (isShowDialog) {
            return it.compose(RxProgressDialog.bindCancelable())
        } else {
            return it
        }
    }
}
