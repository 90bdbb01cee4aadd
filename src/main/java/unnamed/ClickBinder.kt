package unnamed

/**
 * The name some screens use for ClickListenerBinder.
 */
typealias ClickBinder = ClickListenerBinder
