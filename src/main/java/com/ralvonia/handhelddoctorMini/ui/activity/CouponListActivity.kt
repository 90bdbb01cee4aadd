/*
 * Shows the user's coupons under two tabs, current and not usable, each held by one fragment in a
 * single container. A tab switch hides both fragments and then adds the chosen one on first use or
 * shows it again, all in one transaction committed at once. Refresh requests from either fragment
 * go to the presenter's loadCouponNum, and counts reaching showCouponNum are written into the tab
 * labels. Fragments the manager restored are reused and rewired in initData before the first tab
 * is shown.
 */
package com.ralvonia.handhelddoctorMini.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.activity.MvpActivity
import com.ralvonia.handhelddoctorMini.model.CouponNumBean
import unnamed.ClickListenerBinder
import unnamed.CouponListFragment
import unnamed.CouponNumContract
import unnamed.CouponNumPresenter
import unnamed.PermissionHelper
import unnamed.ResourceUtils
import unnamed.UnuseCouponFragment
import unnamed.UrlConfig
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

class CouponListActivity : MvpActivity<CouponNumContract.CouponNumPresenter>(),
    View.OnClickListener, CouponNumContract.CouponNumView,
    UnuseCouponFragment.UnuseCouponRefreshListener, CouponListFragment.OnRefreshListener {

    private val layoutId = R.layout.main_activity_coupon_list
    private var fragmentManager: FragmentManager? = null
    /**
     * Created lazily by the matching show method or taken from restored fragments; once set it is
     * reused, never recreated.
     */
    private var validFragment: CouponListFragment? = null
    private var unuseFragment: UnuseCouponFragment? = null

    override fun createPresenter(): CouponNumContract.CouponNumPresenter? = CouponNumPresenter(this)
    override fun getLayoutId() = layoutId

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.mainTitleTV).text = "我的健康补贴"
        // supportFragmentManager is kept and used for every tab switch. When it is null, the transaction calls below
        // are skipped.
        fragmentManager = supportFragmentManager
        // Fragments restored by the fragment manager are reused and get this activity as their listener again.
        for (fragment in supportFragmentManager.fragments) {
            when (fragment) {
                is UnuseCouponFragment -> {
                    unuseFragment = fragment
                    fragment.setOnRefreshListenr(this)
                }
                is CouponListFragment -> {
                    validFragment = fragment
                    fragment.onRefreshListenr = this
                }
            }
        }
        // The current-coupon tab is selected on every entry, including after a restore.
        showValidCoupons()
    }

    override fun initViews() {
        ClickListenerBinder.bindClickListeners(
            arrayOf<View?>(
                findViewById(R.id.mainBackIV),
                findViewById(R.id.couponValidateTV),
                findViewById(R.id.couponUnuseTV),
                findViewById(R.id.couponRuleLL)
            ),
            this
        )
    }

    /**
     * Both fragment callback interfaces end here; within this class the coupon counts are loaded
     * only when a fragment asks for a refresh.
     */
    override fun onRefreshRequested() {
        presenter?.loadCouponNum()
    }

    override fun onRefresh() {
        onRefreshRequested()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mainBackIV -> finish()
            R.id.couponValidateTV -> showValidCoupons()
            R.id.couponUnuseTV -> showUnuseCoupons()
            R.id.couponRuleLL -> openCouponRules()
        }
    }

    private fun openCouponRules() {
        // The rules page is UrlConfig.h5Url with a fixed path appended, opened in WebviewActivity
        // under the extra_title and extra_url keys.
        val url = UrlConfig.h5Url + "jkDoctorMini/couponRules.html"
        val intent = Intent(this, WebviewActivity::class.java).apply {
            putExtra("extra_title", "健康补贴使用规则")
            putExtra("extra_url", url)
        }
        startActivity(intent)
    }

    private fun showValidCoupons() {
        // The chosen tab gets the solid background and white text, the other tab the outline
        // background and brand-colour text; showUnuseCoupons mirrors this.
        findViewById<TextView>(R.id.couponValidateTV).setBackgroundResource(R.drawable.main_shape_rect_solid_1e9bff_left_4)
        findViewById<TextView>(R.id.couponUnuseTV).setBackgroundResource(R.drawable.main_shape_rect_1e9bff_tab_right_normal)
        findViewById<TextView>(R.id.couponValidateTV).setTextColor(ResourceUtils.getColor(this, R.color.white))
        findViewById<TextView>(R.id.couponUnuseTV).setTextColor(ResourceUtils.getColor(this, R.color.main_color_1e9bff))
        val transaction = fragmentManager?.beginTransaction()
        // Hiding both first leaves only the chosen fragment visible; showing it later in the same
        // transaction undoes its hide.
        hideFragments(transaction)
        // A fragment created here did not exist when the others were hidden, so it is added
        // visible.
        if (validFragment == null) {
            validFragment = CouponListFragment().apply {
                onRefreshListenr = this@CouponListActivity
            }
            transaction?.add(R.id.fragmentContainerFL, validFragment!!)
        } else {
            transaction?.show(validFragment!!)
        }
        // commitNow runs the transaction synchronously, so the next tab tap already sees the
        // fragment added; nothing is put on the back stack.
        transaction?.commitNow()
    }

    private fun showUnuseCoupons() {
        findViewById<TextView>(R.id.couponUnuseTV).setBackgroundResource(R.drawable.main_shape_rect_solid_1e9bff_right_4)
        findViewById<TextView>(R.id.couponValidateTV).setBackgroundResource(R.drawable.main_shape_rect_1e9bff_tab_left_normal)
        findViewById<TextView>(R.id.couponUnuseTV).setTextColor(ResourceUtils.getColor(this, R.color.white))
        findViewById<TextView>(R.id.couponValidateTV).setTextColor(ResourceUtils.getColor(this, R.color.main_color_1e9bff))
        val transaction = fragmentManager?.beginTransaction()
        hideFragments(transaction)
        if (unuseFragment == null) {
            unuseFragment = UnuseCouponFragment().apply {
                setOnRefreshListenr(this@CouponListActivity)
            }
            transaction?.add(R.id.fragmentContainerFL, unuseFragment!!)
        } else {
            transaction?.show(unuseFragment!!)
        }
        transaction?.commitNow()
    }

    private fun hideFragments(transaction: FragmentTransaction?) {
        // Null fragments are skipped; with a null manager the transaction is null and nothing is
        // hidden.
        if (validFragment != null) transaction?.hide(validFragment!!)
        if (unuseFragment != null) transaction?.hide(unuseFragment!!)
    }

    override fun showCouponNum(bean: CouponNumBean?) {
        if (bean != null) {
            // Each label is updated only when its count is non-empty, e.g. couponNum "3" gives
            // "当前可用(3)" while an empty noCouponNum keeps the previous text.
            if (!TextUtils.isEmpty(bean.couponNum)) {
                findViewById<TextView>(R.id.couponValidateTV).text = "当前可用(" + bean.couponNum + ")"
            }
            if (!TextUtils.isEmpty(bean.noCouponNum)) {
                findViewById<TextView>(R.id.couponUnuseTV).text = "不可用(" + bean.noCouponNum + ")"
            }
        }
    }

    /**
     * This screen shows neither errors nor a loading state from the presenter.
     */
    override fun showError(message: String?) {}
    override fun showLoading() {}

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Permission results go to PermissionHelper only; the superclass handler is not called.
        PermissionHelper.handleRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }
}
