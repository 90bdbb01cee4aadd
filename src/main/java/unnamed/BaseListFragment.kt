/*
 * Wraps a subclass layout in a FrameLayout so that a MiniProgressBarView can lie over the list and
 * show the loading, empty, no-network and failure states. onCreateView builds that wrapper,
 * creates the presenter and binds the views, and onViewCreated then runs the subclass hooks in a
 * fixed order. initProgressBar must run after the wrapper exists. Resume, pause, hidden changes
 * and the pager hint all feed one visibility state, which fires onFirstVisible and onLazyLoad once
 * for each created view. Short blocking messages go through LoadingDialog instead.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import butterknife.ButterKnife
import butterknife.Unbinder

import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.view.MiniProgressBarView

abstract class BaseListFragment<T : BasePresenter2?> : Fragment(), LoadingMessageView, ViewStateListener {
    lateinit var mActivity: Activity
        protected set
    val hostActivity: Activity
        get() = mActivity
    protected var unbinder: Unbinder? = null
    var contentLayout: FrameLayout? = null
    protected var progressBarView: MiniProgressBarView? = null
    open var mPresenter: T? = null
    open val presenter: T?
        get() = mPresenter
    /**
     * Read once at construction from the open shouldLoadOnCreate property. A subclass returning
     * false from shouldLoadOnCreate(), as MedicalRecordFragment does, stops loadIfNetworkAvailable
     * from showing the spinner, but the load still runs.
     */
    protected var loadDataEnabled = shouldLoadOnCreate
    /**
     * The setter gets another JVM name because setHeaderOffset(float) would clash with the
     * explicit function below. Only initProgressBar reads the value, so a later change doesn't
     * move a progress view that already exists.
     */
    @set:JvmName("changeHeaderOffset")
    var headerOffset = defaultHeaderOffset

    fun setHeaderOffset(offset: Float) {
        headerOffset = offset
    }
    open fun initData() {}
    open fun initData(savedInstanceState: Bundle?) {
        initData()
    }
    abstract val layoutId: Int
    /**
     * activity!! throws if the fragment is not attached. ButterKnife binds against the wrapper,
     * which finds views inside the inflated layout and leaves room for overlays stacked on top.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        mActivity = activity!!
        mPresenter = createPresenter()
        contentLayout = FrameLayout(mActivity)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        contentLayout!!.layoutParams = layoutParams
        val view = inflater.inflate(layoutId, container, false)
        contentLayout!!.addView(view)
        unbinder = ButterKnife.bind(this, contentLayout!!)
        return contentLayout
    }

    abstract fun createPresenter(): T?

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subclass hooks run as beforeInit, onViewCreated(Bundle), initView, onViewReady and then
        // initData, so initData can rely on the views made in initView.
        beforeInit(savedInstanceState)
        onViewCreated(savedInstanceState)
        initView(savedInstanceState)
        onViewReady()
        initData(savedInstanceState)
    }

    open fun onViewCreated(savedInstanceState: Bundle?) {}
    open fun onViewReady() {}

    open fun beforeInit(savedInstanceState: Bundle?) {}
    open fun initView(savedInstanceState: Bundle?) {
        // Overriding initView itself, as both list fragments do, skips the initViews hooks.
        initViews(savedInstanceState)
    }
    open fun initViews(savedInstanceState: Bundle?) {
        initViews()
    }
    open fun initViews() {}
    override fun showContent() {
        progressBarView?.hideLoading()
    }

    override fun showEmpty() {
        if (progressBarView != null) {
            progressBarView?.hideLoading()
        }
    }

    open fun showError() {
        if (progressBarView != null) {
            progressBarView?.showNoNetWithDefaultHint()
        }
    }

    override fun showRetry() {
        if (progressBarView != null) {
            progressBarView?.showEmptyWithDefaultHint()
        }
    }

    fun showLoadFailure() {
        val errorMsg = mActivity.resources.getString(R.string.main_load_fail_hint)
        showLoadError(errorMsg)
    }

    fun showLoadError(error: String?) {
        if (progressBarView != null) {
            // A null or empty message falls back to the shared load-failure string, so the failure
            // view never shows blank text. Without a progress view nothing happens.
            if (error != null && !TextUtils.isEmpty(error)) {
                progressBarView?.showLoadFailed(error)
            } else {
                val errorMsg = mActivity.resources.getString(R.string.main_load_fail_hint)
                progressBarView?.showLoadFailed(errorMsg)
            }
        }
    }

    open fun showNoData(noDataMsg: String?, noDataImgRes: Int?) {
        if (progressBarView != null) {
            // The message and image replace the current ones only when given, as non-empty text or
            // a positive id. Otherwise the earlier values stay, such as those CouponListFragment
            // sets in initView.
            if (!TextUtils.isEmpty(noDataMsg)) {
                progressBarView?.setNoDataMsg(noDataMsg)
            }
            if (noDataImgRes != null && noDataImgRes > 0) {
                progressBarView?.setNoDataImgRes(noDataImgRes)
            }
            progressBarView?.showEmptyWithDefaultHint()
        }
    }

    fun initProgressBar(repeatLoadDataListener: MiniProgressBarView.RepeatLoadDataListener) {
        // Uses mActivity and contentLayout, so onCreateView must have run. Added after the
        // inflated layout, the progress view sits on top of it, moved down by headerOffset in dp.
        // Each call adds another view.
        progressBarView = MiniProgressBarView(mActivity)
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        lp.topMargin = DensityUtils3.dpToPx(mActivity, headerOffset)
        contentLayout!!.addView(progressBarView, lp)
        if (progressBarView != null) {
            progressBarView?.setRepeatLoadDataListener(repeatLoadDataListener)
        }
    }

    open fun shouldLoadOnCreate(): Boolean {
        return true
    }

    open val shouldLoadOnCreate: Boolean
        get() = shouldLoadOnCreate()

    open val defaultHeaderOffset: Float
        get() = 50f

    protected fun loadIfNetworkAvailable(listener: FullViewLoadingListener) {
        // With network, the spinner shows only if loadDataEnabled is set, but the listener runs
        // either way. Without network, only the no-network hint shows.
        if (NetworkUtil.isNetworkAvailable(mActivity)) {
            if (loadDataEnabled) {
                if (progressBarView != null) {
                    progressBarView?.showLoading()
                }
            }
            listener.fullViewLoading()
        } else {
            if (progressBarView != null) {
                progressBarView?.showNoNetWithDefaultHint()
            }
        }
    }

    override fun hideLoading() {
        LoadingDialog.dismiss()
    }

    override fun showLoading(msg: String?) {
        LoadingDialog.show(mActivity, if (TextUtils.isEmpty(msg)) "正在加载" else msg, "")
    }

    override fun onDestroyView() {
        if (mPresenter != null) {
            mPresenter?.onDestroy()
        }
        LoadingDialog.dismissAll()
        unbinder?.unbind()
        unbinder = null
        // A page whose view is made again loads again when it next shows.
        visibleToUser = false
        firstVisibleDone = false
        super.onDestroyView()
    }

    override fun showWarning(warning: String?) {
        ToastUtils.showToast(mActivity, warning)
    }

    private var visibleToUser = false
    private var firstVisibleDone = false

    /**
     * The page counts as visible while resumed, not hidden and (in a pager) the current page.
     */
    private fun changeVisibility(visible: Boolean) {
        // Repeated reports of the same state are ignored, so callbacks fire only on real changes.
        if (visible == visibleToUser) {
            return
        }
        visibleToUser = visible
        // Example: onResume with the hint set and not hidden calls onFirstVisible and onLazyLoad.
        // A later setUserVisibleHint(false) and then true while resumed calls only the two change
        // callbacks.
        if (visible && !firstVisibleDone) {
            firstVisibleDone = true
            onFirstVisible()
            onLazyLoad()
        }
        onVisibilityChanged(visible)
        onUserVisibleChanged(visible)
    }

    override fun onResume() {
        super.onResume()
        if (userVisibleHint && !isHidden) {
            changeVisibility(true)
        }
    }

    override fun onPause() {
        super.onPause()
        changeVisibility(false)
    }

    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Before resume the hint is only stored for onResume to read, so only a resumed fragment
        // can become visible.
        if (isResumed) {
            changeVisibility(isVisibleToUser && !isHidden)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (isResumed) {
            changeVisibility(!hidden && userVisibleHint)
        }
    }

    open fun onFirstVisible() {}
    open fun onLazyLoad() {}
    open fun onVisibilityChanged(isVisibleToUser: Boolean) {}
    open fun onUserVisibleChanged(isVisibleToUser: Boolean) {}
}
