/*
 * Shows one patient's health record as a header and two tabs, health information and electronic
 * medical record, each hosted by a fragment in fragmentContainer. The record comes from the
 * launching intent, from a child screen's result, or from the presenter's default-record load;
 * loadRecord picks between these on every resume. The fields patientRecord and isHealthInfoTab are
 * shared state. The tab methods read the record's id only when they first create a fragment, so a
 * new record means both fragments are dropped before reloading. showContainers and showEmptyState
 * toggle the same views in opposite directions.
 */
package com.ralvonia.handhelddoctorMini.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.activity.MvpActivity
import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord
import com.ralvonia.handhelddoctorMini.view.MiniProgressBarView
import kotlinx.android.synthetic.main.main_activity_health_record.*
import unnamed.ClickListenerBinder
import unnamed.FullViewLoadingListener
import unnamed.HealthInfoFragment
import unnamed.HealthRecordContract
import unnamed.MedicalRecordFragment
import unnamed.NetworkUtil
import unnamed.PatientRecordPresenter3
import unnamed.ResourceUtils
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

class HealthRecordActivity : MvpActivity<HealthRecordContract.Presenter>(), View.OnClickListener, HealthRecordContract.View {
    private var fragmentManager: FragmentManager? = null
    private var patientRecord: PatientRecord? = null                //健康档案
    /**
     * Remembers which tab was shown last so loadRecord can reopen it; it is reset to true after
     * the list or create screens return.
     */
    private var isHealthInfoTab = true                              //是否是健康资料tab

    private var electronicRecordFragment: Fragment? = null          //电子病历fragment
    private var healthInfoFragment: Fragment? = null                //健康资料fragment

    companion object {
        /**
         * Request codes for the child screens; onActivityResult uses them to choose between
         * refreshing the edited record and rebuilding both tabs.
         */
        private var editRequestCode = 3020
        private var createRequestCode = 5050
        private var listRequestCode = 4030
        /**
         * The same key is used to put the extra in start and to read it in initData.
         */
        var patientRecordKey = "PATIENT_RECORD"
            private set
        const val IS_MEDICAL_RECORD_KEY = "isMedicalRecord"
        const val ASK_ID_OR_ARCHIVE_ID_KEY = "askIdOrArchiveId"
        /**
         * The record is optional. Without it the extra is absent, initData stores null, and
         * loadRecord asks the presenter for the default record.
         */
        fun start(activity: Activity, patientRecord: PatientRecord? = null) {
            val intent = Intent(activity, HealthRecordActivity::class.java)
            patientRecord?.run {
                intent.putExtra(patientRecordKey, this)
            }
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.main_activity_health_record
    }

    override fun initData(savedInstanceState: Bundle?) {
        topMargin = 50f
        patientRecord = intent.getParcelableExtra(patientRecordKey)
        mainTitleTV.text = "健康档案"
        emptyIV.setImageBitmap(BitmapFactory.decodeResource(resources, R.mipmap.main_icon_empty_health))
        fragmentManager = supportFragmentManager
        // Fragments restored by the fragment manager are reused, as in CouponListActivity.
        healthInfoFragment = supportFragmentManager.fragments.firstOrNull { it is HealthInfoFragment }
        electronicRecordFragment = supportFragmentManager.fragments.firstOrNull { it is MedicalRecordFragment }
    }

    /**
     * Runs on every return to the screen, so the record is reloaded after child screens close; the
     * retry listener reruns the same loadRecord.
     */
    override fun onResume() {
        super.onResume()
        initProgressBar(object : MiniProgressBarView.RepeatLoadDataListener {
            override fun repeatLoadData() {
                loadRecord()
            }
        })
        loadWithNetworkCheck(object : FullViewLoadingListener {
            override fun fullViewLoading() {
                loadRecord()
            }
        })
    }

    override fun initViews() {
        ClickListenerBinder.bindClickListeners(arrayOf<View?>(mainBackIV, patientInfoContainer, commitBTN, healthInfoTV, electronicMedicalRecordTV), this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mainBackIV -> {
                finish()
            }
            R.id.patientInfoContainer -> {
                CreateOrEditPatientRecordActivity.launchForRecord(this@HealthRecordActivity, false, CreateOrEditPatientRecordActivity.InfoLevel.COMPLETE.value, patientRecord, editRequestCode)
            }

            // The same button switches records when one is shown and creates one when none is,
            // matching the text set by showContainers and showEmptyState.
            R.id.commitBTN -> {
                patientRecord?.run {
                    PatientRecordListActivity.start(this@HealthRecordActivity, this, listRequestCode)
                } ?: CreateOrEditPatientRecordActivity.launch(this@HealthRecordActivity, false, CreateOrEditPatientRecordActivity.InfoLevel.COMPLETE.value, createRequestCode, false)
            }

            R.id.healthInfoTV -> {
                showHealthInfoTab()
            }

            R.id.electronicMedicalRecordTV -> {
                showElectronicRecordTab()
            }
        }
    }

    override fun createPresenter(): HealthRecordContract.Presenter {
        return PatientRecordPresenter3(this)
    }

    override fun showRecord(patientRecord: PatientRecord?) {
        this.patientRecord = patientRecord
        patientNameTV.text = this.patientRecord?.name
        // Built as the sex text, a space, then the age text, each converted with toString.
        val sexAndAge = (this.patientRecord?.sexEnum?.stringValue.toString() + " ") + (this.patientRecord?.ageView.toString())
        patientSexAndAgeTV.text = sexAndAge
        relationshipTV.text = this.patientRecord?.relationView
    }

    /**
     * The health information tab hands back the record it loaded, so the header shows it.
     */
    fun setPatientRecord(patientRecord: PatientRecord?) {
        showRecord(patientRecord)
    }

    /**
     * targetTab 1 selects the electronic record tab and any other value selects health info. A
     * null record shows the empty state and leaves the stored record unchanged. The header is not
     * filled here; callers use showRecord for that.
     */
    override fun showRecordAndSwitchTab(patientRecord: PatientRecord?, targetTab: Int) {
        if (patientRecord == null) {
            showEmptyState()
        } else {
            this.patientRecord = patientRecord
            if (targetTab == 1) {                                                         //切换到电子病历tab
                showElectronicRecordTab()
            } else {                                                                      //切换到健康资料tab
                showHealthInfoTab()
            }
        }
    }

    /**
     * The presenter's record fills the header first and then always opens the electronic record
     * tab.
     */
    override fun onRecordLoaded(patientRecord: PatientRecord?) {
        progressBar?.hideLoading()
        showRecord(patientRecord)
        showRecordAndSwitchTab(patientRecord, 1)
    }

    override fun showLoading() {
        progressBar?.showLoadFailed()
        showRecordAndSwitchTab(null, 1)
    }

    override fun hideLoading() {
        progressBar?.hideLoading()
    }

    override fun showLoadError() {
        progressBar?.showLoadFailed()
    }

    /**
     * Shown when a record exists, the reverse of showEmptyState, which hides these containers and
     * shows the tip and empty view.
     */
    private fun showContainers() {
        healthTipTV.visibility = View.GONE
        emptyView.visibility = View.GONE
        patientInfoContainer.visibility = View.VISIBLE
        switchContainer.visibility = View.VISIBLE
        fragmentContainer.visibility = View.VISIBLE
        commitBTN.text = "切换档案"
    }

    private fun showEmptyState() {
        emptyTV.text = "暂无健康档案"
        commitBTN.text = "创建档案"
        healthTipTV.visibility = View.VISIBLE
        emptyView.visibility = View.VISIBLE
        patientInfoContainer.visibility = View.GONE
        switchContainer.visibility = View.GONE
        fragmentContainer.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled child screen leaves the current record and tabs as they are.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == editRequestCode) {
            if (data == null) return
            val resultRecord : PatientRecord? = data?.getParcelableExtra("PATIENT_INFO")
            resultRecord?.run {
                // An edited record with an id is reloaded through the presenter so the tabs are
                // rebuilt for it; without an id only the header is updated.
                if (!TextUtils.isEmpty(this.id)) {
                    presenter?.loadRecordAndSwitchTab(this.id, false)
                } else {
                    showRecord(this)
                }
            }
        } else if (requestCode == listRequestCode || requestCode == createRequestCode) {
            // Both fragments are removed and their fields cleared so the next tab call builds new
            // ones whose arguments carry the new record's id; commitAllowingStateLoss lets this
            // run even after state was saved.
            val fragmentTransaction = fragmentManager!!.beginTransaction()
            healthInfoFragment?.run {
                fragmentTransaction.remove(this)
                healthInfoFragment = null
            }
            electronicRecordFragment?.run {
                fragmentTransaction.remove(this)
                electronicRecordFragment = null
            }
            fragmentTransaction.commitAllowingStateLoss()
            // A result without PATIENT_INFO sets the record to null, so loadRecord falls back to
            // the default record or showContent.
            patientRecord = data?.getParcelableExtra("PATIENT_INFO")
            isHealthInfoTab = true
            loadRecord()
        }
    }

    /**
     * With a record, health info is shown unless the user was on the electronic tab and the record
     * has an id. For example, a record with an empty id and isHealthInfoTab false still opens
     * health info, since the electronic tab needs the id as archiveId. Without a record, the
     * presenter loads the default when the network is up; otherwise showContent is called.
     */
    private fun loadRecord() {
        if (patientRecord != null) {
            if (isHealthInfoTab || TextUtils.isEmpty(patientRecord?.id)) {
                showHealthInfoTab()
            } else {
                showRecord(patientRecord)
                showElectronicRecordTab()
            }
        } else {
            if (NetworkUtil.isNetworkAvailable(this)) {
                presenter?.loadDefaultRecord()
            } else {
                showContent()
            }
        }
    }

    private fun showHealthInfoTab() {
        isHealthInfoTab = true
        showContainers()
        // The selected tab gets the solid drawable and white text, the other the outline drawable
        // and blue text; showElectronicRecordTab mirrors this.
        healthInfoTV.setBackgroundResource(R.drawable.main_shape_rect_solid_1e9bff_left_4)
        electronicMedicalRecordTV.setBackgroundResource(R.drawable.main_shape_rect_1e9bff_tab_right_normal)
        healthInfoTV.setTextColor(ResourceUtils.getColor(this, R.color.main_color_ffffff))
        electronicMedicalRecordTV.setTextColor(ResourceUtils.getColor(this, R.color.main_blue))
        val transaction = fragmentManager!!.beginTransaction()
        hideFragments(transaction)
        // Arguments are set only at creation, so an existing fragment keeps the id it was built
        // with until onActivityResult removes it.
        if (healthInfoFragment == null) {
            healthInfoFragment = HealthInfoFragment()
            val bundle = Bundle()
            bundle.putBoolean(IS_MEDICAL_RECORD_KEY, false)
            bundle.putString(ASK_ID_OR_ARCHIVE_ID_KEY, patientRecord?.id)
            healthInfoFragment?.arguments = bundle
            transaction.add(R.id.fragmentContainer, healthInfoFragment!!)
        } else {
            transaction.show(healthInfoFragment!!)
        }
        // commitNow applies the hide, add and show at once, so the fragment fields and the
        // container agree before any later tab switch.
        transaction.commitNow()
    }

    private fun showElectronicRecordTab() {
        isHealthInfoTab = false
        showContainers()
        healthInfoTV.setBackgroundResource(R.drawable.main_shape_rect_1e9bff_tab_left_normal)
        electronicMedicalRecordTV.setBackgroundResource(R.drawable.main_shape_rect_solid_1e9bff_right_4)
        healthInfoTV.setTextColor(ResourceUtils.getColor(this, R.color.main_blue))
        electronicMedicalRecordTV.setTextColor(ResourceUtils.getColor(this, R.color.main_color_ffffff))
        val transaction = fragmentManager!!.beginTransaction()
        hideFragments(transaction)
        if (electronicRecordFragment == null) {
            electronicRecordFragment = MedicalRecordFragment()
            val bundle = Bundle()
            // The electronic record fragment receives the record id under archiveId; a record
            // without id passes null.
            bundle.putString("archiveId", patientRecord?.id)
            electronicRecordFragment?.arguments = bundle
            transaction.add(R.id.fragmentContainer, electronicRecordFragment!!)
        } else {
            transaction.show(electronicRecordFragment!!)
        }
        transaction.commitNow()
    }

    /**
     * Hides whichever fragments exist so that only the one added or shown afterwards in the same
     * transaction stays visible.
     */
    private fun hideFragments(transaction: FragmentTransaction) {
        healthInfoFragment?.run {
            transaction.hide(this)
        }
        electronicRecordFragment?.run {
            transaction.hide(this)
        }
    }

    override fun defaultLoadingEnabled(): Boolean {
        return false
    }
}
