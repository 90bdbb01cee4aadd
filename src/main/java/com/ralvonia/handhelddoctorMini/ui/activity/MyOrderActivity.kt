/*
 * Shows the user's orders as four tabbed pages, each an OrderListFragment told its order category
 * and title through its argument Bundle. initData sets the header text, then builds the title
 * list, the fragment list and the ViewPager in that order, because the pager adapter and the tab
 * strip both read the two lists. The tab strip is a MagicIndicator whose titles switch pages on
 * tap. A page-change listener passes each selected position to an IndicatorAnimator, so the strip
 * and the pager stay in step. The back arrow finishes the activity, and no presenter is created.
 */
package com.ralvonia.handhelddoctorMini.ui.activity

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.activity.MvpActivity
import com.ralvonia.ui.widget.magicindicator.MagicIndicator
import com.ralvonia.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator
import com.ralvonia.ui.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.ralvonia.ui.widget.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import unnamed.BasePresenter
import unnamed.ClickBinder
import unnamed.DensityUtils2
import unnamed.IndicatorAnimator
import unnamed.MvpContract
import unnamed.NavigatorAdapter
import unnamed.NavigatorPagerCallback
import unnamed.OrderListFragment
import unnamed.ResourceUtils
import unnamed.TabFragmentAdapter
import unnamed.TitleScrollListener

/**
 * 我的订单
 */
class MyOrderActivity : MvpActivity<BasePresenter>(), View.OnClickListener,
    MvpContract.MvpView {
    private val layoutId = R.layout.main_activity_my_order
    /**
     * Pager pages in tab order; position i must match titles[i], since the adapter and the tab
     * strip pair the two lists by index.
     */
    private var fragments = ArrayList<Fragment>()
    private lateinit var allFragment: OrderListFragment
    private lateinit var payFragment: OrderListFragment
    private lateinit var receiveFragment: OrderListFragment
    private lateinit var sendFragment: OrderListFragment
    private var titles = ArrayList<String>()
    /**
     * Assigned in initViewPager; reading it before then throws because it is lateinit.
     */
    lateinit var mAdapter: TabFragmentAdapter
    override fun getLayoutId(): Int{
        return layoutId
    }

    /**
     * Order matters: initViewPager hands fragments and titles to the adapter, so both lists must
     * be filled before it runs.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val mainTitleTV = findViewById<TextView>(R.id.mainTitleTV)

        mainTitleTV.text = "我的订单"
        initTitles()
        initFragments()
        initViewPager()

    }

    /**
     * Only the back arrow is bound; onClick finishes the activity for that id and ignores any
     * other.
     */
    override fun initViews() {
        ClickBinder.bindClickListeners(
            arrayOf(
                findViewById<ImageView>(R.id.mainBackIV)
            ), this)

    }
    override fun onClick(v: View) {
        when(v.id){
            R.id.mainBackIV ->{finish()}
        }
    }

    private fun initTitles() {
        // Replaces any earlier list, so titles hold exactly these four entries in the order all,
        // pay, send, receive.
        titles = ArrayList()
        titles.add(allTitle)
        titles.add(payTitle)
        titles.add(sendTitle)
        titles.add(receiveTitle)
    }
    /**
     * Each fragment gets a Bundle with its category code under page_pass_value_index and its title
     * under page_pass_value_tile, which OrderListFragment reads as its arguments.
     */
    private fun initFragments() {
        allFragment = OrderListFragment()
        val orderFragmentBundle = Bundle()
        orderFragmentBundle.putInt(
                "page_pass_value_index",
                allIndex)
        orderFragmentBundle.putString(
                "page_pass_value_tile",
                allTitle)
        allFragment.arguments = orderFragmentBundle
        payFragment = OrderListFragment()
        val orderPayFragmentBundle = Bundle()
        orderPayFragmentBundle.putInt(
                "page_pass_value_index",
                payIndex)
        orderPayFragmentBundle.putString(
                "page_pass_value_tile",
                payTitle)
        orderPayFragmentBundle.putString(
                "page_pass_value_tile",
                payTitle)
        payFragment.arguments = orderPayFragmentBundle
        receiveFragment = OrderListFragment()
        val receiveBundle = Bundle()
        receiveBundle.putInt(
                "page_pass_value_index",
                receiveIndex)
        receiveBundle.putString(
                "page_pass_value_tile",
                receiveTitle)
        receiveFragment.arguments = receiveBundle
        sendFragment = OrderListFragment()
        val sendBundle = Bundle()
        sendBundle.putInt("page_pass_value_index",
                sendIndex)
        sendBundle.putString(
                "page_pass_value_tile",
                sendTitle)
        sendFragment.arguments = sendBundle
        // Added as all, pay, send, receive to match initTitles, so receiveFragment is built third
        // but sits at position 3; tapping the third tab selects position 2, which is sendFragment
        // with code 3 and title sendTitle.
        fragments.add(allFragment)
        fragments.add(payFragment)
        fragments.add(sendFragment)
        fragments.add(receiveFragment)
    }
    private fun initViewPager() {
        val fm = supportFragmentManager
        // TabFragmentAdapter gets the same fragments and titles lists that the tab strip reads
        // below.
        mAdapter = TabFragmentAdapter(fm, fragments, titles)
        val vp = findViewById<ViewPager>(R.id.orderVP)
        vp.adapter = mAdapter
        initMagicIndicator()
    }
    private fun initMagicIndicator() {
        val magicIndicator = findViewById<View>(R.id.magicIndicator) as MagicIndicator
        val commonNavigator = CommonNavigator(this)
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : NavigatorAdapter() {
            override fun getCount(): Int {
                // The tab count follows fragments while getTitleView reads titles[index], so the
                // two lists must stay the same size or a title lookup past the end throws.
                return fragments.size
            }

            override fun getTitleView(
                context: Context,
                index: Int
            ): TitleScrollListener {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(
                        context)
                colorTransitionPagerTitleView.normalColor = ResourceUtils.getColor(this@MyOrderActivity,
                        R.color.main_color_99)
                colorTransitionPagerTitleView.selectedColor = ResourceUtils.getColor(this@MyOrderActivity,
                        R.color.main_blue)
                colorTransitionPagerTitleView.text = titles[index]
                colorTransitionPagerTitleView.textSize = 15f

                // Tapping a title only sets the pager's current item; the pager's page listener
                // then moves the indicator, so the tap does not drive the animator directly.
                colorTransitionPagerTitleView.setOnClickListener{
                    findViewById<ViewPager>(R.id.orderVP)
                        .currentItem = index
                }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(
                context: Context?
            ): NavigatorPagerCallback {
                val indicator = LinePagerIndicator(context)
                indicator.mode = 1
                indicator.lineHeight = DensityUtils2.dpToPx(context, 3.0).toFloat()
                indicator.setColors(ResourceUtils.getColor(this@MyOrderActivity,
                        R.color.main_blue))

                return indicator
            }
        }
        magicIndicator.navigator = commonNavigator
        // Dividers appear only between titles; the ColorDrawable has the default transparent
        // colour but reports a 15 dp intrinsic width, which LinearLayout uses as the divider
        // width, so it just spaces the titles apart.
        val titleContainer = commonNavigator.titleContainer
        titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        titleContainer.dividerDrawable = object : ColorDrawable() {
            override fun getIntrinsicWidth(): Int {
                return DensityUtils2.dpToPx(this@MyOrderActivity, 15.0)
            }
        }
        val indicatorAnimator = IndicatorAnimator(findViewById<MagicIndicator>(R.id.magicIndicator))
        indicatorAnimator.setInterpolator(OvershootInterpolator(2f))
        indicatorAnimator.setDuration(300)
        // setOnPageChangeListener holds a single listener, replacing any set earlier; every page
        // selection, from a swipe or a tab tap, reaches the animator through it.
        findViewById<ViewPager>(R.id.orderVP).setOnPageChangeListener(
            MagicPageChangeListener(indicatorAnimator)
        )
    }
    /**
     * Overrides only onPageSelected, so the animator hears about completed selections and never
     * about scroll offsets during a drag.
     */
    private class MagicPageChangeListener(private val animator: IndicatorAnimator) :
            ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            animator.setCurrentIndex(position)
        }
    }
    /**
     * No presenter is supplied; everything on this screen is set up in the activity itself.
     */
    override fun createPresenter(): MvpContract.Presenter? {
        return null
    }
    /**
     * These codes go to each OrderListFragment as its category and are not pager positions:
     * sendIndex 3 sits at position 2 and receiveIndex 21 at position 3.
     */
    companion object{
        const val allIndex = 0// 0：代表全部订单
        const val payIndex = 1// 1：代表待付款的订单
        const val receiveIndex = 21// 21：代表待收货
        const val sendIndex = 3// 3：代表待发货的订单

        // 标题
        const val allTitle = "全部订单"
        const val payTitle = "待支付"
        const val receiveTitle = "待收货"
        const val sendTitle = "待发货"
    }
}
