package com.ralvonia.handhelddoctorMini.ui.activity

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvonia.core.account.AccountService
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.activity.MvpActivity
import com.ralvonia.handhelddoctorMini.model.Version
import com.ralvonia.handhelddoctorMini.ui.fragment.MineFragment
import com.ralvonia.handhelddoctorMini.ui.fragment.ScanFragment
import com.ralvonia.handhelddoctorMini.view.JKTabItems
import unnamed.AppUpdateChecker
import unnamed.RefreshContract
import unnamed.RefreshPresenter
import unnamed.ToastUtils
import unnamed.UpdateDialog
import unnamed.UserSession

/**
 * The main screen: the home tab (ScanFragment) and "我的" (MineFragment), switched by the tab bar;
 * its presenter keeps the login token fresh and checks for a new version.
 */
class MainActivity : MvpActivity<RefreshContract.Presenter>(), RefreshContract.View, JKTabItems.TabSelectionListener {

    override fun getLayoutId(): Int = R.layout.main_activity_main

    override fun createMvpPresenter(): RefreshContract.Presenter? = RefreshPresenter(this)

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<JKTabItems>(R.id.mainTabItems).setOnTabSelectedListener(this)
        showTab(0)
        // The user id / login name mirror (prefs com_jk_mall) follows the account from here on.
        UserSession.restoreSession()
        AccountService.getInstance().addObserver(UserSession.createAccountSubscriber())
        presenter?.refreshNow()
        presenter?.checkVersion(this)
    }

    override fun onTabChanged(tabIndex: Int) {
        showTab(tabIndex)
    }

    override fun onTabReselected(tabIndex: Int) {
    }

    private fun showTab(index: Int) {
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        for (i in 0..1) {
            val tag = "tab$i"
            var fragment: Fragment? = fm.findFragmentByTag(tag)
            if (i == index) {
                if (fragment == null) {
                    fragment = if (i == 0) ScanFragment() else MineFragment()
                    transaction.add(R.id.mainContentFL, fragment, tag)
                } else {
                    transaction.show(fragment)
                }
            } else if (fragment != null) {
                transaction.hide(fragment)
            }
        }
        transaction.commitNowAllowingStateLoss()
    }

    override fun showErrorMessage(message: String?) {
        ToastUtils.show(this, message)
    }

    /**
     * A forced update can't be put off: the dialog has no "later" and stays up.
     */
    override fun showNewVersion(version: Version) {
        object : UpdateDialog(this, version.description, version.isFourceUpGradeFlag) {
            override fun onUpdateClick(dialog: Dialog) {
                AppUpdateChecker.startDownload(version)
                if (!version.isFourceUpGradeFlag) {
                    dialog.dismiss()
                }
            }
        }.show()
    }

    override fun onLogoutSuccess() {
    }
}
