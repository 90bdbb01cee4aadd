/*
 * An overlay for loading state: a spinning loading panel, or an error panel with tip text, icon
 * and retry button. Every show call goes through setState, which makes the whole view visible and
 * picks which panel and retry button appear, then sets the tip text and often the icon.
 * hideLoading stops the animation and hides the entire view, so it also dismisses empty and error
 * panels, and showContent relies on this. Retry clicks are passed to the listener from
 * setRepeatLoadDataListener, and noDataResId/noDataContent set what the empty state shows.
 */
package com.ralvonia.handhelddoctorMini.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.ralvonia.handhelddoctorMini.R
import unnamed.ClickListenerBinder
import unnamed.ResourceUtils

/**
 * UI加载布局，在数据加载过程中显示加载、无数据、加载失败及无网络提示
 */
class MiniProgressBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle), View.OnClickListener {
    /**
     * Assigned in init(), which runs from the init block before any method that uses it.
     */
    private lateinit var context: Context

    /**
     * 刷新数据监听器
     */
    private var repeatLoadDataListener: RepeatLoadDataListener? = null

    /**
     * 加载进度
     */
    private var loadingAnimation: AnimationDrawable? = null

    /**
     * 当前状态
     */
    private var currentState: Int = 0

    /**
     * 无数据显示的提示图
     */
    var noDataResId: Int = R.mipmap.main_icon_empty

    /**
     * 无数据显示的提示语
     */
    var noDataContent: String = resources.getString(R.string.main_no_data_hint)

    init {
        init(context)
        // Skips binding in the layout preview, where only the inflated layout is needed.
        if (!isInEditMode) {
            bindRetryListener()
        }
    }

    private fun bindRetryListener() {
        val viewArray = arrayOf<View?>(
            findViewById(R.id.repeatBtn),
        )
        ClickListenerBinder.bindClickListeners(viewArray, this)
    }

    /**
     * 初始化布局
     *
     * @param context 上下文
     */
    private fun init(context: Context) {
        this.context = context
        LayoutInflater.from(this.context).inflate(R.layout.main_ui_progressbar, this)
        // Starts hidden until a show call makes it visible.
        visibility = View.GONE
    }

    /**
     * 加载进度显示
     */
    fun showLoading() {
        setState(true, false, STATE_LOADING)
        // The drawable is cast to AnimationDrawable when present and started on each call;
        // hideLoading stops it.
        if (findViewById<ImageView>(R.id.loadingIV).drawable != null) {
            loadingAnimation = findViewById<ImageView>(R.id.loadingIV).drawable as AnimationDrawable
            loadingAnimation?.start()
        }
    }

    /**
     * The progress calls of the BaseMVPActivity screens: the same as showLoading, hideLoading and
     * showLoadFailed.
     */
    fun showProgress() = showLoading()

    fun hideProgress() = hideLoading()

    fun showContent() = hideLoading()

    fun showError(errorTip: String) = showLoadFailed(errorTip)

    /**
     * 加载进度隐藏
     */
    fun hideLoading() {
        if (null != loadingAnimation && loadingAnimation!!.isRunning) {
            loadingAnimation!!.stop()
        }
        visibility = View.GONE
    }

    /**
     * The default reads noDataContent at call time. showTip then hides the retry button that
     * setState showed.
     */
    fun showEmpty(loadEmpty: String = noDataContent) {
        setState(false, true, STATE_EMPTY)
        showTip(loadEmpty, noDataResId)
    }

    fun showEmptyWithDefaultHint() {
        setState(false, true, STATE_EMPTY)
        // noDataContent can be empty only when assigned directly, because setNoDataMsg replaces an
        // empty message with the default.
        if (!TextUtils.isEmpty(noDataContent)) {
            showTip(noDataContent, noDataResId)
        } else {
            showTip(resources.getString(R.string.main_no_data_hint), noDataResId)
        }
    }

    /**
     * 加载失败显示
     */
    fun showLoadFailed(loadFailTip: String = resources.getString(R.string.main_load_fail_hint)) {
        // The error icon is not set here, so it stays as the layout or an earlier show call left
        // it.
        setState(false, true, STATE_LOAD_FAIL)
        setTipText(loadFailTip)
    }

    /**
     * 没有网络显示
     *
     * @param noNetTip 提示语
     */
    fun showNoNet(noNetTip: String = resources.getString(R.string.main_no_net_hint)) {
        setState(false, true, STATE_NO_NET)
        setTipText(noNetTip)
        // Unlike showLoadFailed, this also switches the icon, so a later failure view keeps the
        // no-network image.
        findViewById<ImageView>(R.id.errorIV).setImageResource(R.mipmap.main_icon_no_net)
    }

    fun showNoNetWithDefaultHint() {
        setState(false, true, STATE_NO_NET)
        setTipText(resources.getString(R.string.main_no_net_hint))
        findViewById<ImageView>(R.id.errorIV).setImageResource(R.mipmap.main_icon_no_net)
    }

    /**
     * 自定义显示（不显示重试按钮）
     *
     * @param tip   提示语
     * @param imgId 提示图标
     */
    fun showTip(tip: String, @DrawableRes imgId: Int) {
        setState(false, true, STATE_EMPTY)
        findViewById<TextView>(R.id.tipTV).text = tip
        findViewById<Button>(R.id.repeatBtn).visibility = View.GONE
        findViewById<ImageView>(R.id.errorIV).setImageResource(imgId)
    }

    private fun setTipText(tipText: String?) {
        findViewById<TextView>(R.id.tipTV).text = tipText
    }

    /**
     * 设置当前状态
     *
     * @param isLoading 是否显示加载
     * @param isError   是否显示错误提示
     * @param state     当前状态
     */
    private fun setState(isLoading: Boolean, isError: Boolean, state: Int) {
        this.currentState = state
        this.visibility = VISIBLE
        findViewById<RelativeLayout>(R.id.loadingRL).visibility = if (isLoading) VISIBLE else GONE
        findViewById<LinearLayout>(R.id.errorLL).visibility = if (isError) VISIBLE else GONE
        // The retry button follows the error panel; showTip hides it again for empty and custom
        // tips.
        findViewById<Button>(R.id.repeatBtn).visibility = if (!isError) GONE else VISIBLE
    }

    /**
     * 刷新数据监听器
     */
    interface RepeatLoadDataListener {
        /**
         * 回调方法
         */
        fun repeatLoadData()
    }


    /**
     * 设置无数据提示图片资源
     */
    fun setNoDataImgRes(noDataImageRes: Int?) {
        // A null or non-positive id falls back to the default empty icon.
        if (noDataImageRes != null && noDataImageRes > 0) {
            noDataResId = noDataImageRes
        } else {
            noDataResId = R.mipmap.main_icon_empty
        }
    }

    /**
     * 设置无数据时需要提示的文案
     */
    fun setNoDataMsg(msg: String?) {
        if (TextUtils.isEmpty(msg)) {
            noDataContent = resources.getString(R.string.main_no_data_hint)
        } else {
            // TextUtils.isEmpty returns true for null, so msg is non-null in this branch.
            noDataContent = msg!!
        }
    }

    fun setBackgroundCustomColor(resId: Int) {
        findViewById<RelativeLayout>(R.id.progressOuterRL).setBackgroundColor(
            ResourceUtils.getColor(context, resId)
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.repeatBtn -> {
                // With no listener set, a retry tap does nothing.
                repeatLoadDataListener?.repeatLoadData()
            }

            else -> {}
        }
    }

    /**
     * 设置最外层占全屏
     */
    private fun setFullView(isFull: Boolean) {
        findViewById<RelativeLayout>(R.id.progressOuterRL).layoutParams.width =
            if (isFull) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        findViewById<RelativeLayout>(R.id.progressOuterRL).layoutParams.height =
            if (isFull) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        findViewById<RelativeLayout>(R.id.progressOuterRL).setBackgroundColor(
            ResourceUtils.getColor(
                context,
                if (isFull) android.R.color.white else android.R.color.transparent
            )
        )
    }

    fun setRepeatLoadDataListener(repeatLoadDataListener: RepeatLoadDataListener) {
        this.repeatLoadDataListener = repeatLoadDataListener
    }

    companion object {
        /**
         * 状态：1为loading
         */
        private const val STATE_LOADING = 1

        /**
         * 状态：2无网络提示
         */
        private const val STATE_NO_NET = 2

        /**
         * 状态：3加载失败提示
         */
        private const val STATE_LOAD_FAIL = 3

        /**
         * 状态：4无数据提示
         */
        private const val STATE_EMPTY = 4
    }
}
