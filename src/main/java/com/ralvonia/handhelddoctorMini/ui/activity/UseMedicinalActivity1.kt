/*
 * Shows medication advice after a scan. It reads a batch code, a coupon number and an optional
 * doctor id from the launching intent. It asks the presenter to load by batch code, and falls back
 * to the doctor id when there is no batch code. The presenter answers through the view callbacks,
 * which end the pull-to-refresh, show an error or a hint, or open the prescription detail screen.
 * Refresh is off on the doctor-id path and comes back on once the presenter reports a batch code,
 * so later refreshes load by that code.
 */
package com.ralvonia.handhelddoctorMini.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.activity.MvpActivity
import com.ralvonia.handhelddoctorMini.model.MutUseMedicinalBean
import com.ralvonia.handhelddoctorMini.view.MiniProgressBarView
import kotlinx.android.synthetic.main.main_activity_use_medicinal.*
import unnamed.ClickListenerBinder
import unnamed.FullViewLoadingListener
import unnamed.ScanMedicinePresenter
import unnamed.ToastUtils
import unnamed.UseMedicinalContract

/**
 * 用药建议
 *
 */
class UseMedicinalActivity1 : MvpActivity<UseMedicinalContract.Presenter>(), View.OnClickListener,
    UseMedicinalContract.UseMedicinalView {
    private val layoutId: Int = R.layout.main_activity_use_medicinal

    companion object {
        const val EXTRA_BATCH_CODE = "extra_batch_code"
        const val EXTRA_DOCTOR_ID = "doctorId"
        const val EXTRA_IS_FIRST_SCAN = "isFirstScan"

        /**
         * Puts only the batch code and coupon number into the intent, so the doctor id and
         * first-scan extras read in initData stay null for starts made here.
         */
        fun start(context: Context, scanUrl: String, mCouponSn: String?) {
            val starter = Intent(context, UseMedicinalActivity1::class.java)
            starter.putExtra(EXTRA_BATCH_CODE, scanUrl)
            starter.putExtra("EXTRA_COUPONSN", mCouponSn)
            context.startActivity(starter)
        }
    }

    override fun createPresenter(): UseMedicinalContract.Presenter? {
        return ScanMedicinePresenter(this)
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initData(savedInstanceState: Bundle?) {
        mainTitleTV.text = "用药建议"
        batchCode = intent.getStringExtra(EXTRA_BATCH_CODE)
        couponSn = intent.getStringExtra("EXTRA_COUPONSN")
        firstScan = intent.getStringExtra(EXTRA_IS_FIRST_SCAN)
        // The doctor id is kept only when there is no batch code, because loadByBatchCode turns to
        // it only in that case.
        if (TextUtils.isEmpty(batchCode)) {
            doctorId = intent.getStringExtra(EXTRA_DOCTOR_ID)
        }
        useMedicinalSRL.setEnableLoadMore(false)
        // Pull-to-refresh, the progress bar's retry and the first network-checked load all go
        // through loadByBatchCode.
        useMedicinalSRL.setOnRefreshListener {
            loadByBatchCode()
        }
        initProgressBar(object : MiniProgressBarView.RepeatLoadDataListener {
            override fun repeatLoadData() {
                loadByBatchCode()
            }
        })
        loadWithNetworkCheck(object : FullViewLoadingListener {
            override fun fullViewLoading() {
                loadByBatchCode()
            }
        })
    }

    var couponSn: String? = null
    var batchCode: String? = null
    var needReload: Boolean = false
    var doctorId: String? = null
    var firstScan: String? = null
    private fun loadByDoctorId() {
        // With neither a batch code nor a doctor id there is nothing to request, so the error
        // state is shown with an empty message, which skips the toast.
        if (TextUtils.isEmpty(doctorId)) {
            showStatus("", true)
        } else {
            presenter?.loadMedicinalList(doctorId, firstScan)
        }
        // Refresh is turned off on this path whether or not a request was sent; onBatchCodeLoaded
        // turns it back on.
        useMedicinalSRL.setEnableRefresh(false)
    }

    private fun loadByBatchCode() {
        if (TextUtils.isEmpty(batchCode)) {
            loadByDoctorId()
        } else {
            presenter?.loadMedicinal(batchCode)
        }
    }

    override fun initViews() {
        val views = arrayOf<View>(
            mainBackIV
        )
        ClickListenerBinder.bindClickListeners(views, this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mainBackIV -> finish()
        }
    }

    override fun getContext(): Context {
        return this
    }

    override fun showStatus(msg: String?, hasError: Boolean) {
        if (hasError) {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showShort(this, msg)
            }
            showError()
        } else {
            showHint("暂无推荐用药,请联系医生或重新扫码")
        }
        // Both the error and the empty-hint branches end the refresh animation started by a pull.
        useMedicinalSRL.finishRefresh()
    }

    /**
     * Storing the code makes the next refresh or retry load by batch code instead of doctor id; an
     * empty code leaves refresh as it was.
     */
    override fun onBatchCodeLoaded(batchCode: String?) {
        this.batchCode = batchCode
        if (!TextUtils.isEmpty(this.batchCode)) {
            useMedicinalSRL.setEnableRefresh(true)
        }
    }

    override fun showDetail(url: String?,mouseCouponSn:String?) {
        // Passes both the coupon number from the launching intent and the one supplied by the
        // presenter.
        PrescriptionDetailActivity.start(this, url, couponSn, "",mouseCouponSn)
    }

    override fun showMedicinalList(mutUseMedicinalBeans: MutableList<MutUseMedicinalBean>?) {
    }

    override fun defaultLoadingEnabled(): Boolean {
        return false
    }
}
