/*
 * Fetches the receive-address list for the selection screen. deleteAddress calls listAddresses and
 * wraps the call in a progress dialog chosen by the view's type. It sends the list to
 * showAddresses, or an error message to showMessage. The subscription lives in a
 * CompositeSubscription that onDestroy releases.
 */
package unnamed

import android.app.Activity
import com.ralvonia.handhelddoctorMini.model.ordersubmit.MallReceiveAddress
import rx.Observable
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

class ReceiveAddressPresenter(iView: AddressSelectContract.AddressSelectView) : AddressSelectContract.AddressSelectPresenter {

    val view :AddressSelectContract.AddressSelectView = iView

    private val subscriptions = CompositeSubscription()

    override fun deleteAddress(s: String?, b: Boolean) {
        // The Boolean becomes the integer the API takes: true sends 1 and false sends 0, while s
        // is passed through unchanged.
        subscriptions.add(ApiServices.getUserApi().listAddresses(s, if(b)1 else 0)
            .compose(object : Observable.Transformer<List<MallReceiveAddress>, List<MallReceiveAddress>> {
                override fun call(it: Observable<List<MallReceiveAddress>>): Observable<List<MallReceiveAddress>> {
                    // An Activity view gets a dialog bound to it
                    if (view is Activity) {
                        return it.compose(RxProgressDialog.bindCancelable(view as Activity))
                    } else {
                        // Otherwise the dialog is bound without an Activity; the explicit type
                        // argument is needed because no argument fixes the type.
                        return it.compose(RxProgressDialog.bindCancelable<List<MallReceiveAddress>>())
                    }


                }
            })
            .subscribe(object : Action1<List<MallReceiveAddress>?> {
                override fun call(t: List<MallReceiveAddress>?) {
                    onAddressesLoaded(t)
                }

                private fun onAddressesLoaded(t: List<MallReceiveAddress>?) {
                    view.showAddresses(t)
                }

            },
                object : ErrorAction() {
                    override fun onErrorMessage(t: String?) {
                        view.showMessage(t)
                    }

                })
        )
    }

    override fun onDestroy() {
        subscriptions.unsubscribe()
    }
}
