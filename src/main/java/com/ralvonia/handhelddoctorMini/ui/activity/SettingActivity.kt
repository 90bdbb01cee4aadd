/*
 * Settings screen with a login/logout toggle, account cancellation, cache clearing, links to the
 * about, privacy and service-agreement pages, and the app version. initData sets the button label
 * from the current login state and registers an account observer. That observer keeps the label in
 * step with later login and logout events, and it closes the screen after logout. onDestroy
 * unregisters the same observer instance. The presenter-contract callbacks at the end are empty.
 */
package com.ralvonia.handhelddoctorMini.ui.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ralvonia.core.account.AccountService
import com.ralvonia.core.account.AccountSubscriberImpl
import com.ralvonia.core.account.entity.UserInfo
import com.ralvonia.core.context.ContextManager
import com.ralvonia.core.listener.KernelLoginListener
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.activity.MvpActivity
import com.ralvonia.handhelddoctorMini.ui.activity.secret.SecretActivity
import com.ralvonia.handhelddoctorMini.view.dialog.ConfirmDialog
import kotlinx.android.synthetic.main.main_activity_setting.*
import unnamed.AccountEvent
import unnamed.CacheCleaner
import unnamed.ClickListenerBinder
import unnamed.LoadingDialogs
import unnamed.LoginHelper
import unnamed.SubscribingContract
import unnamed.SubscribingPresenter
import unnamed.ToastUtils
import unnamed.UrlConfig

class SettingActivity : MvpActivity<SubscribingContract.Presenter>(), View.OnClickListener, SubscribingContract.View {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }

    private val layoutResId = R.layout.main_activity_setting
    /**
     * Created in initData; it is shown and dismissed around the cache-clearing calls.
     */
    var loadingDialog: Dialog? = null

    override fun createMvpPresenter(): SubscribingContract.Presenter? = SubscribingPresenter(this)

    override fun getLayoutId(): Int = layoutResId

    override fun initViews() {
        ClickListenerBinder.bindClickListeners(arrayOf(mainBackIV
                // 退出登录
                , loginOutBT
                // 注销账户
                , cancellationLL
                // 清除缓存
                , btnCleanCache
                // 关于我们
                , btnAboutUs
                // 隐私协议
                , secretLL
                // 服务协议
                , serviceAgreementLL
        ), this)
    }

    override fun initData(savedInstanceState: Bundle?) {

        mainTitleTV.text = "设置"
        val instance = AccountService.getInstance()
        // The label shows the login state when the screen opens; after that, only the account
        // observer changes it.
        loginOutBT.text =  if (instance.isLogin()) getString(R.string.main_login_out) else getString(R.string.main_login_in)
        versionNameTV.text = "V ${getVersionName()}"
        loadingDialog = LoadingDialogs.createCancelableDialog(this@SettingActivity)
        observeAccount()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mainBackIV -> {
                finish()
            }
            // The same button logs out when a user is logged in and starts login otherwise. The
            // empty login listener does nothing itself, so the label change after login comes from
            // the observer's login callback.
            R.id.loginOutBT -> {
                val instance = AccountService.getInstance()
                if (instance.isLogin()) {
                    // The result comes back through the observer's logout callback, which shows a
                    // toast, resets the label and finishes this screen.
                    AccountService.getInstance().logout(-1)
                } else {
                    LoginHelper.ensureLogin(KernelLoginListener { })
                }
            }
            R.id.cancellationLL -> {
                // The cancellation screen is started only from loginSuccess, so it opens only once
                // a login has succeeded.
                LoginHelper.ensureLogin(object : KernelLoginListener {
                    override fun loginSuccess(info: UserInfo) {
                        startActivity(Intent(activity, CancellationActivity::class.java))
                    }
                })
            }
            R.id.btnCleanCache -> {
                showClearCacheDialog()
            }
            R.id.btnAboutUs -> {
                val url: String = UrlConfig.h5Url + "jkDoctor/aboutUs.html"
                WebviewActivity.start(this, "关于我们", url)
            }
            R.id.secretLL -> {
                startActivity(Intent(this, SecretActivity::class.java))
            }
            R.id.serviceAgreementLL -> {
                WebviewActivity.start(this, getString(R.string.main_service_protocol_title), UrlConfig.h5Url + "jkDoctorMini/PlatformServiceProtocol.html")
            }
        }
    }

    /**
     * Asks for confirmation first. On confirm, both cache-clearing calls sit between the loading
     * dialog's show and dismiss, followed by a toast.
     */
    private fun showClearCacheDialog() {
        object : ConfirmDialog(this, "确认清空缓存数据？", "取消", "确定") {
            override fun onConfirm(dialog: Dialog?) {
                loadingDialog?.show()
                CacheCleaner.clearInternal(this@SettingActivity.applicationContext)
                CacheCleaner.clearExternal(this@SettingActivity.applicationContext)
                loadingDialog?.dismiss()
                ToastUtils.show(ContextManager.getContext(), "缓存已清空！")
                // Called on the anonymous ConfirmDialog itself, so it closes the confirmation
                // dialog, not the loading dialog.
                dismiss()
            }
        }.show()
    }

    /**
     * Falls back to "" if the package lookup throws, so the label would then read just "V ".
     */
    private fun getVersionName(): String {
        var ver = ""
        try {
            ver = this.packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ver
    }

    /**
     * Kept so onDestroy can unsubscribe the exact instance that was added; otherwise the account
     * service would keep calling a destroyed screen.
     */
    private var accountObserver: AccountSubscriberImpl? = null

    override fun onDestroy() {
        accountObserver?.let { AccountService.getInstance().unSubscibe(it) }
        accountObserver = null
        super.onDestroy()
    }

    /**
     * update events are ignored. login sets the button to its logout label; logout shows a toast,
     * resets the label and finishes the activity.
     */
    private fun observeAccount() {
        val observer = object : AccountSubscriberImpl() {
            override fun update(event: AccountEvent<*>?, info: UserInfo?) {
            }

            override fun login(pUserInfo: UserInfo?) {
                loginOutBT.text = getString(R.string.main_login_out)
            }

            override fun logout(userInfo: UserInfo?, code: Int) {
                ToastUtils.show(this@SettingActivity, "退出登录成功")
                loginOutBT.text = getString(R.string.main_login_in)
                finish()
            }
        }
        accountObserver = observer
        AccountService.getInstance().addObserver(observer)
    }

    override fun onLoadFailed() {
    }

    override fun onMessage(message: String?) {
    }
}
