/*
 * Base screen for MVP-style activities. onCreate registers the activity with ActivityManager, sets
 * the layout from getLayoutId and builds the presenter through createPresenter, which falls back
 * to createMvpPresenter. It then calls initData, initViews and initListeners in that order.
 * Screens that want a full-screen status overlay call initProgressBar once mContext is set, start
 * loads through loadWithNetworkCheck and report results through the ViewStateListener methods,
 * which act on the optional progressBar. Dialogs go through the shared LoadingDialog, and
 * onDestroy unregisters the screen, ends the presenter and releases that dialog.
 */
package com.ralvonia.handhelddoctorMini.activity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.view.MiniProgressBarView
import unnamed.ActivityManager
import unnamed.BasePresenter2
import unnamed.DensityUtils3
import unnamed.FullViewLoadingListener
import unnamed.LoadingDialog
import unnamed.LoadingMessageView
import unnamed.NetworkUtil
import unnamed.ToastUtils
import unnamed.ViewStateListener

/**
 * 所有MVP Activity的父类
 */
abstract class MvpActivity<T : BasePresenter2> : FragmentActivity(), ViewStateListener, LoadingMessageView {
    lateinit var mContext: Activity
    /**
     * Presenter
     */
    open var presenter: T? = null
        get() = field
    protected var progressBar: MiniProgressBarView? = null
    /**
     * Set during construction by the open defaultLoadingEnabled, so an override runs before
     * subclass properties are initialized and must not read them.
     */
    protected var loadingEnabled: Boolean = defaultLoadingEnabled()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityManager.getInstance().addActivity(this)
        setContentView(getLayoutId())
        // mContext is assigned only on the next line, so createPresenter and createMvpPresenter
        // must not touch it, or the lateinit access throws.
        presenter = createPresenter()
        mContext = this
        initData(savedInstanceState)
        initViews()
        initListeners()
    }

    @LayoutRes
    protected abstract fun getLayoutId(): Int
    /**
     * 初始化Presenter
     *
     * @return Presenter
     */
    open fun createPresenter(): T? = createMvpPresenter()

    /**
     * 初始化Presenter, under the name the untyped screens use
     */
    open fun createMvpPresenter(): T? = null

    /**
     * This screen, for the screens that start others from listeners
     */
    val activity: Activity
        get() = this

    protected abstract fun initData(savedInstanceState: Bundle?)

    protected open fun initViews() {

    }

    protected open fun initListeners() {
    }

    /**
     * topMargin and showProgressView are read only when initProgressBar runs, so changes made
     * after that call have no effect.
     */
    protected var topMargin: Float = 50f
    protected var showProgressView: Boolean = true

    /**
     * Uses mContext, so it must run after onCreate has assigned it. When showProgressView is false
     * no overlay is added, progressBar keeps its old value, and the listener is attached only if
     * an overlay already exists.
     */
    fun initProgressBar(repeatLoadDataListener: MiniProgressBarView.RepeatLoadDataListener) {
        if (showProgressView) {
            progressBar = MiniProgressBarView(mContext)
            val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT)
            params.topMargin = DensityUtils3.dp2px(this, topMargin)
            addContentView(progressBar, params)
        }
        progressBar?.setRepeatLoadDataListener(repeatLoadDataListener)
    }

    /**
     * Without a network the listener is never called and only the no-network hint shows. With a
     * network the overlay loader shows when loadingEnabled is true, then the load starts. A null
     * progressBar skips the visuals but not the load.
     */
    protected fun loadWithNetworkCheck(listener: FullViewLoadingListener) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            progressBar?.showNoNetWithDefaultHint()
        } else {
            if (loadingEnabled) {
                progressBar?.showLoading()
            }
            listener.fullViewLoading()
        }
    }

    override fun showEmpty() {
        progressBar?.hideLoading()
    }

    override fun showContent() {
        progressBar?.showNoNetWithDefaultHint()
    }

    fun showError() {
        progressBar?.showLoadFailed()
    }

    override fun showRetry() {
        showHint("")
    }

    /**
     * Null or empty text falls back to the main_no_data_hint string resource, so the !! only ever
     * sees non-empty text; with no overlay nothing happens.
     */
    fun showHint(noDataHint: String?) {
        progressBar?.let {
            if (TextUtils.isEmpty(noDataHint)) {
                it.showEmpty(resources.getString(R.string.main_no_data_hint))
            } else {
                it.showEmpty(noDataHint!!)
            }
        }
    }

    /**
     * Unregisters the screen and tears down the presenter and the shared dialog before the
     * platform teardown in super.
     */
    override fun onDestroy() {
        ActivityManager.getInstance().removeActivity(this)
        presenter?.onDestroy()
        LoadingDialog.release()
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * A null or empty message is replaced by the default "正在加载" text.
     */
    override fun showLoading(loadingMsg: String?) {
        LoadingDialog.show(mContext,
                if (TextUtils.isEmpty(loadingMsg)) "正在加载" else loadingMsg, null)
    }

    override fun hideLoading() {
        LoadingDialog.dismiss()
    }

    override fun showWarning(warningMsg: String?) {
        ToastUtils.show(mContext, warningMsg)
    }

    open fun defaultLoadingEnabled() = true

}
