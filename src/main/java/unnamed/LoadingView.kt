/*
 * Loading-indicator contract; showLoading defaults its message to "数据加载中".
 */
package unnamed

interface LoadingView {
    fun showLoading(msg: String? = "数据加载中")
    fun hideLoading()
}
