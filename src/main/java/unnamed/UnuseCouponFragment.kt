/*
 * Lists unused coupons in a pull-to-refresh RecyclerView driven by a CouponListPresenter that this
 * fragment creates with itself as the view. A full reload, run on first visibility, on
 * pull-to-refresh and from the progress view's retry, calls presenter.loadCoupons() and then the
 * optional UnuseCouponRefreshListener; load-more calls presenter.loadMore() alone. Results arrive
 * through showCoupons, which replaces the adapter's items, appendCoupons, which adds to them, and
 * finishRefresh and setRefreshing, which drive the refresh layout. initViews has to run first,
 * since it creates the adapter and registers the list's listeners.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.model.CouponListBean
import com.ralvonia.handhelddoctorMini.view.MiniProgressBarView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.api.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class UnuseCouponFragment : BaseListFragment<CouponListContract.CouponListPresenter>(), UnusedCouponAdapter.UnusedCouponItemListener,
    CouponListContract.CouponListView{

    /**
     * Created only in initViews; showCoupons and appendCoupons read it, so they must not run
     * before initViews or the lateinit access throws.
     */
    private lateinit var adapter:UnusedCouponAdapter
    /**
     * Optional observer told after each full reload request; while null, nobody is notified.
     */
    private var refreshListener:UnuseCouponRefreshListener? = null

    override val layoutId: Int
        get() = R.layout.main_fragment_coupon_unuse_list

    public fun getRefreshListener():UnuseCouponRefreshListener? {
        return refreshListener
    }

    public fun setOnRefreshListenr(refreshListener:UnuseCouponRefreshListener?) {
        this.refreshListener = refreshListener
    }

    override fun onFirstVisible() {
        super.onFirstVisible()

        // The load runs inside the FullViewLoadingListener passed to loadIfNetworkAvailable, not
        // directly in this method.
        loadIfNetworkAvailable(object: FullViewLoadingListener {
            override fun fullViewLoading() {
                if (presenter != null) {
                    presenter?.loadCoupons()
                }
                if (refreshListener != null) {
                    refreshListener?.onRefreshRequested()
                }
            }
        })
    }
    public override fun onVisibilityChanged(isVisibleToUser:Boolean) {
        super.onVisibilityChanged(isVisibleToUser)
        if (!isVisibleToUser) {
            loadIfNetworkAvailable(object: FullViewLoadingListener {
                override fun fullViewLoading() {
                    if (presenter != null) {
                        presenter?.loadCoupons()
                    }
                    if (refreshListener != null) {
                        refreshListener?.onRefreshRequested()
                    }
                }
            })
        }
    }

    override fun initViews(savedInstanceState:Bundle?) {
        headerOffset = 0.0f
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.listRv)
        recyclerView.layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.listRv).addItemDecoration(SpacingItemDecoration(activity, 10, true, true,
                ResourceUtils.getColor(activity, R.color.main_color_f4)))
        adapter = UnusedCouponAdapter()
        adapter.setOnItemClickListener(this)
        view!!.findViewById<RecyclerView>(R.id.listRv).adapter = adapter
        // Pull-to-refresh performs the same full reload as first visibility and the retry action:
        // loadCoupons, then the refresh listener.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object: OnRefreshListener {
            override fun onRefresh(refresh:RefreshLayout) {
                if (presenter != null) {
                    presenter?.loadCoupons()
                }
                if (refreshListener != null) {
                    refreshListener?.onRefreshRequested()
                }
            }

        })
        // Load-more asks only for the next page and does not notify refreshListener.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadmoreListener(object: OnLoadmoreListener {
            override fun onLoadmore(refreshlayout:RefreshLayout) {
                if (presenter != null) {
                    presenter?.loadMore()
                }
            }

        })
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        initProgressBar(object: MiniProgressBarView.RepeatLoadDataListener {
            override fun repeatLoadData() {
                if (presenter != null) {
                    presenter?.loadCoupons()
                }
                if (refreshListener != null) {
                    refreshListener?.onRefreshRequested()
                }
            }

        })
        // The progress view shares the f4 colour used by the item decoration and shows a
        // blank-coupon image with a fixed message when there is no data.
        progressBarView?.setBackgroundCustomColor(R.color.main_color_f4)
        progressBarView?.setNoDataImgRes(R.mipmap.main_img_discount_blank)
        progressBarView?.setNoDataMsg("暂无健康补贴")
    }

    override fun initData() {
    }

    override fun createPresenter():CouponListContract.CouponListPresenter? {
        // The fragment is passed as the CouponListView, so the show, append, finish and
        // setRefreshing methods below are the view callbacks that presenter is given.
        return CouponListPresenter(this)
    }

    override fun onItemClick(view:View,item:CouponListBean?) {
    }

    public override fun showCoupons(coupons:List<CouponListBean>) {
        // Copies the incoming list into a new ArrayList before handing it to the adapter, so the
        // adapter gets its own list instance.
        adapter.replaceItems(ArrayList(coupons))
    }

    public override fun appendCoupons(coupons:List<CouponListBean>) {
        adapter.addItems(ArrayList(coupons))
    }

    public override fun finishRefresh() {
        // Ends both the refresh and the load-more animations, so one call closes whichever gesture
        // started the request. view!! throws once the view is destroyed, so these callbacks need a
        // live view.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
    }

    public override fun setRefreshing(refreshing:Boolean) {
        // The flag goes to setNoMoreData: true marks that no further pages exist, which stops
        // load-more, and false allows it again.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(refreshing)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Called right after every loadCoupons request this fragment makes, even when presenter is
     * null; loadMore never calls it.
     */
    interface UnuseCouponRefreshListener {
        fun onRefreshRequested()
    }
}
