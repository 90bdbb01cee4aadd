/*
 * Shows a paged, pull-to-refresh list of recommended medicines for the signed-in user. The doctor
 * id, type and coupon given to start travel as intent extras; initData reads them back and builds
 * the adapter over one shared mutable list. Every load goes through loadList, which asks the
 * presenter for page pageIndex. The presenter answers through onListLoaded or onLoadFailed, which
 * stop the spinners, replace or append items and move pageIndex forward. onResume reloads from
 * page one, so the list is fetched again each time the screen comes back to the front.
 */
package com.ralvonia.handhelddoctorMini.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralvonia.core.account.AccountService
import com.ralvonia.core.context.ContextManager
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.activity.MvpActivity
import com.ralvonia.handhelddoctorMini.model.health.MiRecommendedMedicineUsedList
import com.ralvonia.handhelddoctorMini.view.MiniProgressBarView
import com.ralvonia.ui.widget.JkFooter
import com.ralvonia.ui.widget.JkHeader
import kotlinx.android.synthetic.main.main_activity_recommended_medicine.*
import unnamed.ClickListenerBinder
import unnamed.NetworkUtil
import com.scwang.smartrefresh.layout.api.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import unnamed.PrescriptionSignAdapter
import unnamed.RecommendedMedicineContract
import unnamed.RecommendedMedicinePresenter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import unnamed.UrlConfig

class RecommendedMedicineUsedActivity : MvpActivity<RecommendedMedicineContract.Presenter>(), View.OnClickListener, RecommendedMedicineContract.View {

    companion object {

        const val PAGE_FIRST = 1

        const val EXTRA_DOCTOR_ID = "doctorId"
        const val EXTRA_TYPE = "extra_type"

        const val TYPE_NONE = 0
        const val TYPE_OTHER = 2

        /**
         * Null arguments become "" or TYPE_NONE, so initData always finds extras of the expected
         * types; the coupon key is a literal that must match the one read in initData.
         */
        fun start(context: Context, doctorId: String?, extraType: Int?, couponSn: String?) {
            val intent = Intent(context, RecommendedMedicineUsedActivity::class.java)
            intent.putExtra(EXTRA_DOCTOR_ID, doctorId ?: "")
            intent.putExtra(EXTRA_TYPE, extraType ?: TYPE_NONE)
            intent.putExtra("EXTRA_COUPONSN", couponSn ?: "")
            context.startActivity(intent)
        }
    }

    private val layoutResId = R.layout.main_activity_recommended_medicine

    private var doctorId = ""

    /**
     * Next page to request: starts at 1 and is reset by refresh and pull-down. It rises only after
     * a non-empty page arrives, so a failed or empty load asks for the same page again.
     */
    private var pageIndex: Int = PAGE_FIRST
    private val pageSize: Int = 10
    /**
     * Backing list shared with the adapter: cleared when a first-page response arrives, appended
     * on later pages.
     */
    private var medicineList: MutableList<MiRecommendedMedicineUsedList.ListInfo>? = null
    private var adapter: PrescriptionSignAdapter? = null
    private var recommendType = TYPE_NONE
    private var couponSn = ""

    override fun createMvpPresenter(): RecommendedMedicineContract.Presenter {
        return RecommendedMedicinePresenter(this)
    }

    override fun getLayoutId(): Int = layoutResId

    override fun initViews() {
        ClickListenerBinder.bindClickListeners(arrayOf(mainBackIV, noRecordLL), this)
    }


    override fun initData(savedInstanceState: Bundle?) {
        doctorId = intent.getStringExtra(EXTRA_DOCTOR_ID)
        recommendType = intent.getIntExtra(EXTRA_TYPE, TYPE_NONE)
        couponSn = intent.getStringExtra("EXTRA_COUPONSN")?:""
        medicineList = mutableListOf()
        mainTitleTV.text = resources.getString(R.string.main_recommend_medicine)
        refreshLayout.setRefreshHeader(JkHeader(ContextManager.getContext()).setSpinnerStyle(SpinnerStyle.Translate))
        refreshLayout.setRefreshFooter(JkFooter(ContextManager.getContext()).setSpinnerStyle(SpinnerStyle.Translate))
        presrciptionListRV.layoutManager = LinearLayoutManager(this)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-down goes back to page one but passes false for isFirst, unlike refresh,
                // which passes true.
                pageIndex = PAGE_FIRST
                loadList(false)
            }
        })
        refreshLayout.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                // Load-more asks for the current pageIndex, which onListLoaded already moved past
                // the last page that loaded.
                loadList(false)
            }
        })
        adapter = PrescriptionSignAdapter(this@RecommendedMedicineUsedActivity,recommendType,couponSn)
        adapter?.replaceItems(medicineList)
        presrciptionListRV.adapter = adapter
        // The progress bar's retry action runs the same first-page reload as onResume.
        initProgressBar(object : MiniProgressBarView.RepeatLoadDataListener {
            override fun repeatLoadData() {
                refresh()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one right after initData, so the first fetch
        // of the list starts here.
        refresh()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mainBackIV -> {
                finish()
            }
            R.id.noRecordLL -> {
                WebviewActivity.start(this, "", UrlConfig.h5Url + "jkDoctorMini/consultOnline.html")
            }
        }
    }

    fun refresh() {
        pageIndex = PAGE_FIRST
        loadList(true)
    }

    private fun loadList(isFirst: Boolean) {
        if (NetworkUtil.isNetworkAvailable(this@RecommendedMedicineUsedActivity)) {
            val instance = AccountService.getInstance()
            val userInfo = instance.getUserInfo()
            // The user id from the account service goes to the presenter together with pageIndex,
            // pageSize (10) and doctorId.
            val userid = userInfo.userid
            (presenter as RecommendedMedicineContract.Presenter?)?.loadMedicines(userid, pageIndex, pageSize, doctorId, isFirst)
        } else {
            showError()
        }
    }

    /**
     * Both the header and the footer are stopped, because either a pull-down or a load-more may
     * have started this load.
     */
    private fun finishRefresh() {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun onListLoaded(response: MiRecommendedMedicineUsedList?) {
        finishRefresh()
        // With a null response the empty layout appears only on page one; on later pages the items
        // already shown stay.
        if (response == null) {
            if (pageIndex == PAGE_FIRST) {
                emptyLL.visibility = View.VISIBLE
            }
            return
        }
        showEmpty()
        val list = response.list
        // A first-page response clears the old items, so a refresh replaces the list instead of
        // adding to it.
        if (pageIndex == PAGE_FIRST) {
            medicineList?.clear()
            adapter?.replaceItems(medicineList)
        }
        if (list == null || list.size == 0) {
            if (pageIndex == PAGE_FIRST) {
                emptyLL.visibility = View.VISIBLE
            }
            return
        }
        medicineList?.addAll(list)
        // Example: page 1 returns 10 items, so pageIndex becomes 2 and more data stays allowed;
        // page 2 returns 4 items, so pageIndex becomes 3 and load-more is turned off.
        pageIndex++
        // fewer items than a full page means there is nothing more to load
        refreshLayout.setNoMoreData(list.size < pageSize)
        adapter?.replaceItems(medicineList)
    }

    /**
     * A failure on a later page keeps the list and pageIndex as they are; only page one shows the
     * error state.
     */
    override fun onLoadFailed() {
        finishRefresh()
        if (pageIndex == PAGE_FIRST) {
            showError()
        }
    }
}
