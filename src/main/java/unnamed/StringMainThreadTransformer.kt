/*
 * Composes a String stream with RxProgressDialog.bindCancelable(); placeOrder applies it after
 * PlaceOrderPretreater.
 */
package unnamed

import rx.Observable

internal object StringMainThreadTransformer : Observable.Transformer<String,String> {
    override fun call(stringObservable: Observable<String>?): Observable<String> {
        return stringObservable!!.compose(RxProgressDialog.bindCancelable())
    }
}
