/*
 * Single-callback contract for signalling a full-view load, with no arguments.
 */
package unnamed

interface FullViewLoadingListener {
    fun fullViewLoading()
}
