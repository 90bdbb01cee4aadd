package com.ralvonia.handhelddoctorMini.ui.activity

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.activity.MvpActivity
import com.ralvonia.handhelddoctorMini.model.Version
import com.ralvonia.handhelddoctorMini.ui.fragment.MineFragment
import com.ralvonia.handhelddoctorMini.ui.fragment.ScanFragment
import com.ralvonia.handhelddoctorMini.view.JKTabItems
import kotlinx.android.synthetic.main.main_activity_main.*
import unnamed.AppUpdateChecker
import unnamed.PermissionHelper
import unnamed.RefreshContract
import unnamed.RefreshPresenter
import unnamed.UpdateDialog

/**
 * 主页: the bottom tab bar with the home (scan) tab and the mine tab; each tab's fragment is added on
 * first selection and then shown or hidden.
 */
class MainActivity : MvpActivity<RefreshContract.Presenter>(), JKTabItems.TabSelectionListener, RefreshContract.View {

    private var currentIndex = -1

    override fun getLayoutId(): Int = R.layout.main_activity_main

    override fun createPresenter(): RefreshContract.Presenter? = RefreshPresenter(this)

    override fun showErrorMessage(message: String?) {
    }

    /** The start-up version check's answer: the update prompt, which cannot be dismissed when forced. */
    override fun showNewVersion(version: Version) {
        object : UpdateDialog(this, version.description, version.isFourceUpGradeFlag) {
            override fun onUpdateClick(dialog: Dialog) {
                AppUpdateChecker.startDownload(version)
            }
        }.show()
    }

    override fun onLogoutSuccess() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        showTab(TAB_HOME)
        presenter?.checkVersion(this)
        // keeps the signed-in user's token fresh while the app runs
        presenter?.refreshNow()
    }

    /** The tabs ask for permissions through PermissionHelper (the home tab's scan asks for the camera). */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun initListeners() {
        mainTabItems.setOnTabSelectedListener(this)
    }

    override fun onTabChanged(tabIndex: Int) {
        showTab(tabIndex)
    }

    override fun onTabReselected(tabIndex: Int) {
    }

    private fun showTab(index: Int) {
        if (index == currentIndex) {
            return
        }
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        listOf(TAB_HOME, TAB_MINE).filter { it != index }.forEach { other -> manager.findFragmentByTag(tagOf(other))?.let { transaction.hide(it) } }
        val shown = manager.findFragmentByTag(tagOf(index))
        if (shown == null) {
            transaction.add(R.id.mainContentFL, createTab(index), tagOf(index))
        } else {
            transaction.show(shown)
        }
        transaction.commitNowAllowingStateLoss()
        currentIndex = index
    }

    private fun createTab(index: Int): Fragment = if (index == TAB_MINE) MineFragment() else ScanFragment()

    private fun tagOf(index: Int) = "main_tab_$index"

    companion object {
        const val TAB_HOME = 0
        const val TAB_MINE = 1
    }
}
