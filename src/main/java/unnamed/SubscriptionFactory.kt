/*
 * Supplier that returns a new CompositeSubscription on every call, used here for lazy
 * initialization.
 */
package unnamed

import rx.subscriptions.CompositeSubscription

object SubscriptionFactory : () -> CompositeSubscription {

    override fun invoke(): CompositeSubscription {
        return CompositeSubscription()
    }
}
