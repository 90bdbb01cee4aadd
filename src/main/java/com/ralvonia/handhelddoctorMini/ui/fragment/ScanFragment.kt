/*
 * Shows up to three notice rows filled from presenter-loaded banners, where a tap opens the
 * banner's URL in a web view. It also runs the scan flow: login, then camera permission, then the
 * capture screen, whose result opens the medicine screen. The banners array is shared between
 * showBanners/hideNotices, which fill and clear it, and openBanner, which reads it. initView must
 * run before showBanners, because the notice view arrays are lateinit. Loads start in onResume and
 * onHiddenChanged, and the presenter answers through the HomeContract.View callbacks.
 */
package com.ralvonia.handhelddoctorMini.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvonia.core.account.entity.UserInfo
import com.ralvonia.core.listener.KernelLoginListener
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.model.HomeBannerBean
import com.ralvonia.handhelddoctorMini.ui.activity.UseMedicinalActivity
import com.ralvonia.handhelddoctorMini.ui.activity.WebviewActivity
import com.ralvonia.handhelddoctorMini.zxing.activity.CaptureActivity
import unnamed.AppUpdateNavigator
import unnamed.BaseListFragment
import unnamed.ClickListenerBinder
import unnamed.HomeContract
import unnamed.HomePresenter
import unnamed.LoginHelper
import unnamed.OrderPrefixUtil
import unnamed.PermissionHelper
import unnamed.ToastUtils

class ScanFragment : BaseListFragment<HomeContract.Presenter>(), View.OnClickListener, HomeContract.View {
    override val layoutId = R.layout.main_fragment_scan
    /**
     * Debounce for the scan row: a tap counts only if more than 200 ms passed since the last
     * accepted tap, e.g. last at 1000 and a tap at 1150 gives 1000 < 950, which is false and
     * ignored, while a tap at 1201 gives 1000 < 1001 and is accepted.
     */
    var lastClickTime: Long = 0
    /**
     * Kept per fragment instance, so the update dialog appears at most once for the life of this
     * fragment.
     */
    private var updatePromptShown = false
    /**
     * Slot i holds the banner shown in noticeLLArray[i]/noticeTVArray[i], so a tap on row i opens
     * the matching banner.
     */
    private val banners = arrayOfNulls<HomeBannerBean.BannerListBean?>(3)
    private lateinit var noticeLLArray: Array<View>
    private lateinit var noticeTVArray: Array<TextView>
    override fun initView(savedInstanceState: Bundle?) {
        noticeLLArray = arrayOf(
            requireView().findViewById(R.id.noticeOneLL),
            requireView().findViewById(R.id.noticeTwoLL),
            requireView().findViewById(R.id.noticeThreeLL)
        )
        noticeTVArray =
            arrayOf(
                requireView().findViewById(R.id.noticeOneTV),
                requireView().findViewById(R.id.noticeTwoTV),
                requireView().findViewById(R.id.noticeThreeTV)
            )
    }

    override fun initData() {
        val viewArray = arrayOf<View>(
            requireView().findViewById(R.id.scanLL),
            requireView().findViewById(R.id.noticeOneLL),
            requireView().findViewById(R.id.noticeTwoLL),
            requireView().findViewById(R.id.noticeThreeLL)
        )
        ClickListenerBinder.bindClickListeners(viewArray, this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.scanLL -> {
                if (lastClickTime < System.currentTimeMillis() - 200) {
                    lastClickTime = System.currentTimeMillis()
                    // The permission request runs only from loginSuccess; no other login outcome
                    // is handled here.
                    LoginHelper.ensureLogin(object : KernelLoginListener {
                        override fun loginSuccess(userInfo: UserInfo) {
                            requestCameraPermissionAndScan()
                        }
                    })
                }
            }
            R.id.noticeOneLL -> {
                openBanner(0)
            }
            R.id.noticeTwoLL -> {
                openBanner(1)
            }
            R.id.noticeThreeLL -> {
                openBanner(2)
            }
        }
    }

    private fun openBanner(position: Int) {
        // Callers in onClick pass only 0, 1 or 2, within the three slots.
        if (position >= banners.size) {
            return
        }
        val banner = banners[position]
        // A cleared slot or a banner with an empty URL makes the tap do nothing; the page title is
        // passed as an empty string.
        if (banner != null && !TextUtils.isEmpty(banner.url)) {
            WebviewActivity.start(activity, "", banner.url)
        }
    }

    override fun onResume() {
        super.onResume()
        // Only refresh while the fragment is visible
        if (!isHidden) {
            presenter?.loadBanners()
            // The config, and with it the update prompt, is fetched only on resume;
            // onHiddenChanged reloads banners alone.
            presenter?.loadConfig()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            presenter?.loadBanners()
        }
    }

    override fun showLoading() {
    }

    override fun showError(message: String?) {
    }

    override fun showBanners(noticeList: List<HomeBannerBean.BannerListBean>) {
        // Clearing first keeps stale rows from staying: with 3 old banners and 1 new item, only
        // slot 0 ends up visible, and slots 1 and 2 are null and gone.
        hideNotices()
        var index = 0
        for (item in noticeList) {
            // At most as many notices as there are slots are shown
            if (index < this.banners.size) {
                this.banners[index] = item
                noticeLLArray[index].visibility = View.VISIBLE
                noticeTVArray[index].text = item.title
            }
            index++
        }
    }

    private fun hideNotices() {
        // Nulling the slots makes openBanner ignore taps on rows that were hidden.
        banners.fill(null, 0, banners.size)
        requireView().findViewById<LinearLayout>(R.id.noticeOneLL).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.noticeTwoLL).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.noticeThreeLL).visibility = View.GONE
    }

    override fun onBannerLoadFailed() {
        hideNotices()
    }

    /**
     * The mini-doctor config's "updateLayer" status: "1" shows the upgrade prompt (once per screen).
     */
    override fun onUpdateLayerStatus(status: String?) {
        // The activity null check comes before requireActivity, which would throw when the
        // fragment is detached; the flag is set before the dialog is shown.
        if ("1" == status && !updatePromptShown && activity != null) {
            updatePromptShown = true
            AppUpdateNavigator.showUpdateDialog(requireActivity())
        }
    }

    override fun onConfigLoadFailed() {
    }

    private fun requestCameraPermissionAndScan() {
        val permissionCallback: PermissionHelper.Callback = object : PermissionHelper.Callback {
            override fun onGranted() {
                val intent: Intent = Intent(hostActivity, CaptureActivity::class.java)
                // The result comes back through onActivityResult() with SCAN_REQUEST_CODE.
                this@ScanFragment.startActivityForResult(intent, SCAN_REQUEST_CODE)
            }

            override fun onDenied(neverAskAgain: Boolean) {
                // The same toast appears whether or not the user chose never to be asked again.
                ToastUtils.show(hostActivity, "扫码需要摄像权限")
            }
        }
        PermissionHelper.request(
            hostActivity,
            permissionCallback,
            Manifest.permission.CAMERA
        )
    }

    /**
     * The scanner's text leads to the medicine suggestions: a batch code ("PB"/"TB") lists that
     * batch, any other code is a doctor's, whose suggestions the scan makes for this patient.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled scans fall through after super and do nothing.
        if (requestCode == SCAN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val code = data?.getStringExtra(CaptureActivity.EXTRA_RESULT)
            if (!TextUtils.isEmpty(code)) {
                // A non-zero prefix type passes the code as the first argument with an empty
                // second one; otherwise the two are swapped.
                if (OrderPrefixUtil.getPrefixType(code) != 0) {
                    UseMedicinalActivity.start(hostActivity, code, "")
                } else {
                    UseMedicinalActivity.start(hostActivity, "", code)
                }
            }
        }
    }

    override fun createPresenter(): HomeContract.Presenter? {
        return HomePresenter(this)
    }

    companion object {
        /**
         * Used only to match this fragment's own capture result in onActivityResult.
         */
        const val SCAN_REQUEST_CODE = 163
    }
}
