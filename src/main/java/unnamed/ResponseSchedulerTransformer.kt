/*
 * Transformer for BaseResponse<Any> streams that does nothing except compose in
 * RxProgressDialog.bindCancelable(); it is a single shared instance.
 */
package unnamed

import com.ralvonia.bj.network.impl.responses.BaseResponse
import rx.Observable

object ResponseSchedulerTransformer : Observable.Transformer<BaseResponse<Any>, BaseResponse<Any>> {

    override fun call(it: Observable<BaseResponse<Any>>): Observable<BaseResponse<Any>> {
        return it.compose(RxProgressDialog.bindCancelable())
    }
}
