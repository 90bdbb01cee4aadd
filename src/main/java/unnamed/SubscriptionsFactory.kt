/*
 * Lazy initializer that builds a new CompositeSubscription on each call.
 */
package unnamed

import rx.subscriptions.CompositeSubscription

internal object SubscriptionsFactory : () -> CompositeSubscription {
    override fun invoke(): CompositeSubscription {
        return CompositeSubscription()
    }

}
