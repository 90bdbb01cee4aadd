/*
 * Single-method contract for telling a listener whether work is in progress.
 */
package unnamed

interface BusyListener {
    fun setBusy(busy: Boolean)
}
