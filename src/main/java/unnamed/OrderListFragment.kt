/*
 * Shows one tab of a paged order list in a pull-to-refresh layout, backed by an adapter of
 * NewOrderList rows and a presenter that fetches them. onViewCreated reads the tab's page index
 * from the arguments, and every presenter request carries it. The presenter answers through the
 * OrderListView callbacks, which replace or append rows and stop the spinners. Loading starts in
 * onResume, and tapping a row opens its order details.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.model.order.NewOrderList
import com.ralvonia.handhelddoctorMini.ui.activity.orderdetail.MallOrderDetailsActivity
import com.ralvonia.handhelddoctorMini.view.MiniProgressBarView
import kotlinx.android.synthetic.main.main_fragment_order_list.*
import java.util.ArrayList

class OrderListFragment : BaseListFragment(), OrderListAdapter.OnItemClickListener ,OrderListView{

    companion object {
        const val KEY_PAGE_INDEX: String = "page_pass_value_index"
        const val KEY_PAGE_TITLE: String = "page_pass_value_tile"
        const val TAB_0 = "0"
        const val TAB_1 = "1"
        const val TAB_2 = "2"
        const val TAB_3 = "3"
        const val TAB_4= "4"
    }

    private lateinit var adapter: OrderListAdapter
    private var pageIndex: Int = 0
    /**
     * Set to true on each resume and never reset, so it only stops visibility changes from loading
     * before the first resume.
     */
    private var needsLoad: Boolean = false

    override val layoutId: Int
        get() = R.layout.main_fragment_order_list

    override fun initData() {

    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        val arguments = arguments
        // Missing arguments or a missing key both give 0, which is the first tab.
        pageIndex = arguments?.getInt(KEY_PAGE_INDEX) ?: 0
        setHeaderOffset(0f)
        listRv.layoutManager = LinearLayoutManager(requireContext())
        listRv.addItemDecoration(SpacingItemDecoration(requireActivity(), 5, true, true, ResourceUtils.getColor(requireActivity(),R.color.main_color_f5)))
        adapter = OrderListAdapter()
        adapter.setOnItemClickListener(this)
        listRv.adapter = adapter
        // Pull-to-refresh and the progress bar's retry both reload from the start, while load-more
        // fetches the next batch for the same page index.
        refreshLayout.setOnRefreshListener {
            presenter?.refreshOrderList(pageIndex)
        }
        refreshLayout.setOnLoadmoreListener {
            presenter?.loadMoreOrders(pageIndex)
        }
        refreshLayout.setEnableLoadmore(true)
        initProgressBar(object : MiniProgressBarView.RepeatLoadDataListener {
            override fun repeatLoadData() {
                presenter?.refreshOrderList(pageIndex)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        needsLoad = true
        loadData()
    }

    private fun loadData() {
        // The refresh request is made only through this callback, so nothing is fetched unless
        // loadIfNetworkAvailable invokes it.
        loadIfNetworkAvailable(object : FullViewLoadingListener {
            override fun fullViewLoading() {
                presenter?.refreshOrderList(pageIndex)
            }
        })
    }

    override fun onUserVisibleChanged(isVisibleToUser: Boolean) {
        super.onUserVisibleChanged(isVisibleToUser)
        // 可见性变化时，若已 resume 过则重新加载
        if (isResumed && needsLoad) {
            loadData()
        }
    }

    override fun onItemClick(view: View, item: NewOrderList?) {
        // A null item passes a null order code to the details screen.
        MallOrderDetailsActivity.start(requireActivity(), item?.orderCode)
    }

    override fun showOrders(list: List<NewOrderList>, from: String?) {
        // The list is copied into a new ArrayList before the adapter replaces its rows with it.
        adapter.replaceItems(ArrayList(list))
    }

    override fun appendOrders(list: List<NewOrderList>, from: String?) {
        adapter.addItems(ArrayList(list))
    }

    override fun finishRefreshing() {
        // Both indicators are stopped because one callback ends either a refresh or a load-more.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadmore()
    }

    override fun setRefreshEnabled(enable: Boolean) {
        refreshLayout.setEnableRefresh(enable)
    }

    override fun showMessage(message: String?) {
        showNoData(message, 0)
    }

    override fun createPresenter(): OrderListPresenterApi? {
        return OrderListPresenter(this)
    }
}
