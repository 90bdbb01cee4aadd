/*
 * Extends LoadingView with a callback for showing a warning message.
 */
package unnamed

interface LoadingMessageView : LoadingView {
    fun showWarning(msg: String?)
}
