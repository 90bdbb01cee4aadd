/*
 * Shows coupons in a RecyclerView inside a pull-to-refresh layout, backed by a
 * CouponHistoryPresenter that calls back showCoupons, appendCoupons, finishRefresh and
 * setRefreshing. Every full reload (pull, retry, resume and becoming unhidden) calls loadCoupons
 * and then notifies onRefreshListenr. Loading more calls loadMore.
 */
package unnamed

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.model.CouponListBean
import com.ralvonia.handhelddoctorMini.view.MiniProgressBarView

import kotlinx.android.synthetic.main.main_fragment_coupon_validate_list.*
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

class CouponListFragment : BaseListFragment<BasePresenter2>(), ValidCouponAdapter.ValidCouponItemListener,
        CouponHistoryContract.CouponHistoryView {
    private lateinit var adapter: ValidCouponAdapter
    override val layoutId: Int
        get() = R.layout.main_fragment_coupon_validate_list

    override fun createPresenter(): BasePresenter2? {
        // The cast requires the presenter from newPresenter to be a BasePresenter2. Each call site
        // later casts mPresenter back to the contract type, and a null presenter turns those calls
        // into no-ops.
        return newPresenter() as BasePresenter2?
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Set before initProgressBar reads it, so the progress view covers the list from the very
        // top with no header gap.
        headerOffset = 0f
        run { listRv.setLayoutManager(LinearLayoutManager(activity)) }
        listRv.addItemDecoration(SpacingItemDecoration(mActivity, 10, true, true, ResourceUtils.getColor(mActivity, R.color.main_color_f4)))
        adapter = ValidCouponAdapter()
        adapter.setOnItemClickListener(this)
        listRv.setAdapter(adapter)
        refreshLayout.setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            // Pull-to-refresh, retry and the onResume and onHiddenChanged loads all reload the coupons and then notify
            // onRefreshListenr.
            override fun onRefresh(refreshlayout: RefreshLayout) {
                (mPresenter as CouponHistoryContract.CouponHistoryPresenter?)?.loadCoupons()
                if (onRefreshListenr != null) {
                    onRefreshListenr?.onRefresh()
                }
            }
        })
        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener { refreshlayout -> (mPresenter as CouponHistoryContract.CouponHistoryPresenter?)?.loadMore() })
        refreshLayout.setEnableLoadMore(true)
        // Retry from the failure or empty view does the same reload as a pull, including the
        // listener notice.
        initProgressBar(object : MiniProgressBarView.RepeatLoadDataListener {
            override fun repeatLoadData() {
                (mPresenter as CouponHistoryContract.CouponHistoryPresenter?)?.loadCoupons()
                if (onRefreshListenr != null) {
                    onRefreshListenr?.onRefresh()
                }
            }
        })
        if (progressBarView != null) {
            progressBarView?.setBackgroundCustomColor(R.color.main_color_f4)
            progressBarView?.setNoDataImgRes(R.mipmap.main_img_discount_blank)
            progressBarView?.setNoDataMsg("暂无健康补贴")
        }
    }

    override fun onResume() {
        // Runs after the base onResume has updated visibility. Because loadDataEnabled stays true
        // here, each resume with network shows the spinner and reloads, even when nothing changed.
        super.onResume()
        loadIfNetworkAvailable(object : FullViewLoadingListener {
            override fun fullViewLoading() {
                (mPresenter as CouponHistoryContract.CouponHistoryPresenter?)?.loadCoupons()
                if (onRefreshListenr != null) {
                    onRefreshListenr?.onRefresh()
                }
            }
        })
    }

    override fun initData() {}
    override fun onItemClick(view: View, couponList: CouponListBean?) {}
    fun newPresenter(): CouponHistoryContract.CouponHistoryPresenter? {
        return CouponHistoryPresenter(this)
    }

    override fun showCoupons(couponList: List<CouponListBean>) {
        // The incoming list is copied into a new ArrayList before the adapter gets it.
        adapter.replaceItems(ArrayList(couponList))
    }

    override fun appendCoupons(couponList: List<CouponListBean>) {
        adapter.addItems(ArrayList(couponList))
    }

    override fun finishRefresh() {
        // Ends both the refresh and the load-more animation, whichever was running.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun setRefreshing(enable: Boolean) {
        // The flag goes to setNoMoreData, so true marks all data as loaded and stops further
        // load-more.
        refreshLayout.setNoMoreData(enable)
    }

    var onRefreshListenr: OnRefreshListener? = null

    // Reloads the coupons when the flag is cleared
    override fun onHiddenChanged(flag: Boolean) {
        // The base call updates visibility before the reload starts.
        super.onHiddenChanged(flag)
        if (!flag) {
            loadIfNetworkAvailable(object : FullViewLoadingListener {
                override fun fullViewLoading() {
                    (mPresenter as CouponHistoryContract.CouponHistoryPresenter?)?.loadCoupons()
                    if (onRefreshListenr != null) {
                        onRefreshListenr?.onRefresh()
                    }
                }
            })
        }
    }

    interface OnRefreshListener {
        fun onRefresh()
    }

    companion object {
        const val EXTRA_COUPON_SN = "EXTRA_COUPONSN"
    }
}
