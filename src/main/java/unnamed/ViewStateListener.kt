/*
 * Contract for switching a screen among content, empty and retry states.
 */
package unnamed

/**
 * 界面数据状态监听
 */
interface ViewStateListener {

    fun showContent()

    fun showEmpty()

    fun showRetry()
}
