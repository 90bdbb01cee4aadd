package unnamed

import android.view.View

object ClickListenerBinder {

    /**
     * 绑定点击事件监听
     * @param params 要绑定的视图
     * @param listener 点击事件监听
     */
    fun bindClickListeners(params: Array<out View?>, listener: View.OnClickListener) {
        for (view in params) {
            // Null entries are skipped, so views that may be absent can be passed directly.
            view?.setOnClickListener(listener)
        }
    }
}
