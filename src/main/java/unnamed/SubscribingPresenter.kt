/*
 * Holds a view and a subscription set that nothing fills. start does nothing, and onDestroy
 * unsubscribes the set, after which anything added to it is unsubscribed at once.
 */
package unnamed

import rx.subscriptions.CompositeSubscription

class SubscribingPresenter(private val view: SubscribingContract.View) : SubscribingContract.Presenter {

    private var subscriptions: CompositeSubscription = CompositeSubscription()


    fun getView(): SubscribingContract.View {
        return view
    }

    override fun start() {

    }

    override fun onDestroy() {
        subscriptions.unsubscribe()
    }

}
