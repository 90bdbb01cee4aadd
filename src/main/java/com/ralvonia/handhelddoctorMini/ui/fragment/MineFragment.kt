/*
 * Drives this tab page. It fills the header and the customer service number, binds nine entry
 * views to one click handler, and keeps the name row in step with the login state. Most entries go
 * through LoginHelper.ensureLogin and open their screen only inside the loginSuccess callback.
 * Settings, contact and update open directly. initData refreshes the header only when logged in,
 * while onResume refreshes it both ways. servicePhone is shared between initView and the contact
 * click.
 */
package com.ralvonia.handhelddoctorMini.ui.fragment

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvonia.core.account.AccountService
import com.ralvonia.core.account.entity.UserInfo
import com.ralvonia.core.listener.KernelLoginListener
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.ui.activity.AddressManagerActivity
import com.ralvonia.handhelddoctorMini.ui.activity.CouponListActivity
import com.ralvonia.handhelddoctorMini.ui.activity.HealthRecordActivity
import com.ralvonia.handhelddoctorMini.ui.activity.MallOrderListActivity
import com.ralvonia.handhelddoctorMini.ui.activity.RecommendedMedicineUsedActivity
import com.ralvonia.handhelddoctorMini.ui.activity.SettingActivity
import com.ralvonia.handhelddoctorMini.view.dialog.ConfirmDialog
import com.tencent.smtt.sdk.WebView
import unnamed.AppUpdateNavigator
import unnamed.BaseListFragment
import unnamed.BasePresenter
import unnamed.CustomerServiceConfig
import unnamed.ClickBinder
import unnamed.LoginCache
import unnamed.LoginHelper
import unnamed.ResourceUtils

class MineFragment : BaseListFragment<BasePresenter>(), View.OnClickListener {
    override val layoutId: Int = R.layout.main_fragment_mine
    /**
     * Set in initView and read by the contact entry; because the property is lateinit, reading it
     * before initView assigns it throws.
     */
    private lateinit var servicePhone: String

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.mainTitleTV).text = "我的"
        requireView().findViewById<ImageView>(R.id.mainBackIV).visibility = View.INVISIBLE
        servicePhone = CustomerServiceConfig.getCustomerServicePhone()
        requireView().findViewById<TextView>(R.id.contactTV).text = servicePhone
        //预加载WebView
        requireView().findViewById<WebView>(R.id.preloadWebView)!!.postDelayed(Runnable {
            requireView().findViewById<WebView>(R.id.preloadWebView)!!.loadUrl("https://" + "123")
        }, 500)
    }

    override fun initData() {
        ClickBinder.bindClickListeners(
            arrayOf<View>(
                requireView().findViewById<LinearLayout>(R.id.loginMMIV),
                requireView().findViewById<LinearLayout>(R.id.seeDoctorMMIV),
                requireView().findViewById<LinearLayout>(R.id.recommendMMIV),
                requireView().findViewById<LinearLayout>(R.id.skipAddressMMIV),
                requireView().findViewById<LinearLayout>(R.id.couponMMIV),
                requireView().findViewById<LinearLayout>(R.id.settingMMIV),
                requireView().findViewById<LinearLayout>(R.id.contactMMIV),
                requireView().findViewById<LinearLayout>(R.id.orderListView),
                requireView().findViewById<View>(R.id.updateBT)
            ),
            this
        )
        // Only the logged-in case is applied here; the logged-out header text comes from onResume.
        val isLogin: Boolean = AccountService.getInstance().isLogin()
        if (isLogin) {
            refreshLoginState(true)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The empty listener means a successful login triggers nothing further here; the
            // header changes on the next refreshLoginState call.
            R.id.loginMMIV -> LoginHelper.ensureLogin(KernelLoginListener { })
            // Each guarded entry opens its screen inside loginSuccess, so the screen opens only
            // when that callback is invoked.
            R.id.orderListView ->
                LoginHelper.ensureLogin(object : KernelLoginListener {
                    override fun loginSuccess(pUserInfo: UserInfo) {
                        startActivity(
                            Intent(
                                requireActivity(),
                                MallOrderListActivity::class.java
                            )
                        )
                    }
                })

            R.id.recommendMMIV ->
                LoginHelper.ensureLogin(object : KernelLoginListener {
                    override fun loginSuccess(pUserInfo: UserInfo) {
                        RecommendedMedicineUsedActivity.start(
                            requireActivity(), "", 0, ""
                        )
                    }
                })

            R.id.skipAddressMMIV ->
                LoginHelper.ensureLogin(object : KernelLoginListener {
                    override fun loginSuccess(pUserInfo: UserInfo) {
                        AddressManagerActivity.launch(requireActivity())
                    }
                })

            R.id.seeDoctorMMIV ->
                LoginHelper.ensureLogin(object : KernelLoginListener {
                    override fun loginSuccess(pUserInfo: UserInfo) {
                        HealthRecordActivity.start(
                            requireActivity(), null
                        )
                    }
                })

            R.id.couponMMIV ->         // 优惠券
                LoginHelper.ensureLogin(object : KernelLoginListener {
                    override fun loginSuccess(pUserInfo: UserInfo) {
                        val intent: Intent = Intent(requireActivity(), CouponListActivity::class.java)
                        startActivity(intent)
                    }
                })

            // Settings, the service line and the update page do not require login.
            R.id.settingMMIV ->         // 设置
                SettingActivity.start(requireActivity())

            R.id.contactMMIV ->         //客服
                callPhone(servicePhone)

            R.id.updateBT ->         // 升级
                AppUpdateNavigator.openDownloadPage(requireActivity())


        }
    }

    /**
     * Runs each time the fragment resumes, so the header reflects logins or logouts made on other
     * screens.
     */
    override fun onResume() {
        super.onResume()
        val isLogin: Boolean = AccountService.getInstance().isLogin()
        refreshLoginState(isLogin)
    }

    private fun callPhone(phoneNum: String) {
        // Asks for confirmation first; ACTION_DIAL only opens the dialer with the number filled
        // in, so no call is placed until the user presses call there.
        object : ConfirmDialog(requireActivity(), "是否要拨打：${phoneNum} ？", "取消", "确定") {
            override fun onConfirm(dialog: Dialog) {
                dialog.dismiss()
                //用intent启动拨打电话
                val intent: Intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phoneNum}"))
                startActivity(intent)
            }
        }.show()
    }

    /**
     * When logged in, shows the display name in black with the arrow hidden; when logged out,
     * shows the login/register prompt in the accent color with the arrow visible.
     */
    private fun refreshLoginState(isLogin: Boolean) {
        if (isLogin) {
            requireView().findViewById<TextView>(R.id.nameTV).text =
                getDisplayName(AccountService.getInstance().getUserInfo())
            requireView().findViewById<TextView>(R.id.nameTV)
                .setTextColor(ResourceUtils.getColor(requireActivity(), R.color.black))
            requireView().findViewById<ImageView>(R.id.nameArrowIV).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.nameTV).text = "登录/注册"
            requireView().findViewById<TextView>(R.id.nameTV)
                .setTextColor(ResourceUtils.getColor(requireActivity(), R.color.main_color_1e9bff))
            requireView().findViewById<ImageView>(R.id.nameArrowIV).visibility = View.VISIBLE
        }
    }

    /**
     * Picks the first non-empty value among the account phone, the nickname and the cached login
     * phone, and returns an empty string if all three are empty. Only the cached phone is masked:
     * the regex keeps the first three and last four of eleven consecutive digits, so 13812345678
     * becomes 138****5678. A string with no such run is returned unchanged.
     */
    fun getDisplayName(pUserInfo: UserInfo): String {
        var displayName: String = ""
        if (!TextUtils.isEmpty(pUserInfo.phone)) {
            displayName = pUserInfo.phone
        } else if (!TextUtils.isEmpty(pUserInfo.nickname)) {
            displayName = pUserInfo.nickname
        } else if (!TextUtils.isEmpty(LoginCache.getInstance().getLoginPhone())) {
            displayName = Regex("(\\d{3})\\d{4}(\\d{4})").replace(
                LoginCache.getInstance()
                    .getLoginPhone().toString(), "\$1****\$2"
            )
        }
        return displayName
    }

    /**
     * Returns null because this page keeps its logic in the fragment and has no presenter.
     */
    override fun createPresenter(): BasePresenter? = null
}
