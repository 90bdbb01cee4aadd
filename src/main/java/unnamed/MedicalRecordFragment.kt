/*
 * Lists the electronic medical records of one archive, whose id comes from the "archiveId"
 * argument. Refresh, load-more, retry and the first load all go to an
 * ElectronicRecordListPresenter with that id. The presenter answers through setRecords,
 * appendRecords, removeRecord, showProgress and the empty and error callbacks. Blocking progress
 * shows only through showProgress, since showLoading and hideLoading do nothing here. Returning
 * false from shouldLoadOnCreate turns off the full-page spinner.
 */
package unnamed

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.model.record.MiElectronicMedicalRecord
import com.ralvonia.handhelddoctorMini.ui.activity.ElectronicMedicalRecordDetailsActivity
import com.ralvonia.handhelddoctorMini.view.MiniProgressBarView

import kotlinx.android.synthetic.main.main_fragment_electronic_medical_record.*
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class MedicalRecordFragment : BaseListFragment<BasePresenter2>(), ElectronicRecordAdapter.RecordActionListener,
        MedicalRecordContract.View {
    private var adapter: ElectronicRecordAdapter? = null
    private var selectedRecord: MiElectronicMedicalRecord? = null
    override val layoutId: Int
        get() = R.layout.main_fragment_electronic_medical_record

    override fun createPresenter(): BasePresenter2 {
        return newPresenter()
    }

    fun newPresenter(): ElectronicRecordListPresenter {
        return ElectronicRecordListPresenter(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Throws if the fragment was created without arguments. Every listener below captures this
        // id, so it stays fixed for the life of this view.
        val archiveId = getArguments()!!.getString("archiveId")
        adapter = ElectronicRecordAdapter(mActivity, this)
        electronicMedicalRecordRV.setLayoutManager(LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false))
        electronicMedicalRecordRV.setAdapter(adapter)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                (mPresenter as ElectronicRecordListPresenter?)?.refresh(archiveId)
            }
        })
        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener { refreshlayout -> (mPresenter as ElectronicRecordListPresenter?)?.loadMore(archiveId) })
        refreshLayout.setEnableLoadMore(true)
        initProgressBar(object : MiniProgressBarView.RepeatLoadDataListener {
            override fun repeatLoadData() {
                (mPresenter as ElectronicRecordListPresenter?)?.refresh(archiveId)
            }
        })
        // Loads once while the view is set up. With loadDataEnabled false the progress view shows
        // no spinner, so only the dialog from showProgress marks the load.
        loadIfNetworkAvailable(object : FullViewLoadingListener {
            override fun fullViewLoading() {
                (mPresenter as ElectronicRecordListPresenter?)?.refresh(archiveId)
            }
        })
    }

    override fun shouldLoadOnCreate(): Boolean {
        return false
    }

    /**
     * Zero keeps the progress view at the top of the content with no margin.
     */
    override val defaultHeaderOffset: Float
        get() = 0f

    override fun initData() {}
    override fun showLoading(msg: String?) {}
    override fun hideLoading() {}
    override fun setRecords(records: List<MiElectronicMedicalRecord>?) {
        adapter?.replaceItems(records?.toMutableList())
    }

    override fun appendRecords(records: List<MiElectronicMedicalRecord>?) {
        if (records != null) {
            // Adds to the adapter's own list in place and redraws every row. A null page is
            // ignored.
            adapter?.mDatas?.addAll(records)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun setRefreshEnabled(enabled: Boolean) {
        refreshLayout.setNoMoreData(enabled)
    }

    override fun showEmailSent() {
        ToastUtils.showToast(activity, "已发送到邮箱")
    }

    override fun removeRecord() {
        // Removes the record that onDelete stored last, so onDelete must come before the presenter
        // confirms the deletion. If that record is not in the list, nothing is removed but the
        // list is still redrawn.
        val list = adapter?.mDatas
        if (list != null) {
            list.remove(selectedRecord)
        }
        adapter?.notifyDataSetChanged()
    }

    override fun showProgress(isShow: Boolean) {
        if (isShow) {
            LoadingDialog.show(mActivity, "数据加载中", "")
        } else {
            LoadingDialog.dismiss()
        }
        // Hiding the progress also ends any refresh or load-more animation, so one call closes
        // either kind of load.
        if (!isShow) {
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
        }
    }

    override fun showEmptyState(noDataMsg: String?, drawableId: Int?) {
        showNoData(noDataMsg, drawableId)
    }

    override fun onSendEmail(medicalHistoryCode: String, email: String) {
        (mPresenter as ElectronicRecordListPresenter?)?.sendPdf(medicalHistoryCode, email)
    }

    override fun onDelete(miElectronicMedicalRecord: MiElectronicMedicalRecord) {
        selectedRecord = miElectronicMedicalRecord
        (mPresenter as ElectronicRecordListPresenter?)?.deleteRecord(selectedRecord?.getMedicalHistoryCode())
    }

    override fun onRecordClick(medicalHistoryCode: String, askId: String) {
        ElectronicMedicalRecordDetailsActivity.start(mActivity, medicalHistoryCode, askId, 0)
    }

    override fun onLoadMore() {}
    override fun showLoadError() {
        showLoadFailure()
    }

    override fun onDestroyView() {
        // Dismissed before the base teardown, which destroys the presenter and dismisses every
        // dialog again.
        LoadingDialog.dismissAll()
        super.onDestroyView()
    }
}
