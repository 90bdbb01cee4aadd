/*
 * Shows a user's mall orders as four swipeable pages, each a MallMyOrderListFragment made with its
 * own status code. The fragments go into an OrderPagerAdapter in the order 0, 1, 3, 21, and the
 * TabLayout takes its tabs from the pager. Whenever a page is selected, the header text changes to
 * that page's adapter title. The back control finishes the screen.
 */
package com.ralvonia.handhelddoctorMini.ui.activity;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.ralvonia.handhelddoctorMini.R;
import com.ralvonia.handhelddoctorMini.ui.fragment.MallMyOrderListFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter2;
import unnamed.OrderPagerAdapter;
import unnamed.SimpleContract;
import unnamed.SimplePresenter;

public class MallOrderListActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SimpleContract.SimpleView {
    @BindView(R.id.mallTitleTV)
    TextView mallTitleTV;

    @BindView(R.id.mallTL)
    TabLayout mallTL;

    @BindView(R.id.mallOrderListsVP)
    ViewPager mallOrderListsVP;

    /**
     * The list order is the page order, and the adapter reads its titles by that index.
     */
    private List<MallMyOrderListFragment> fragments;
    private OrderPagerAdapter pagerAdapter;
    private MallMyOrderListFragment firstFragment,secondFragment,thirdFragment,fourthFragment;

    @Override
    public BasePresenter2 createPresenter() {
        return createSimplePresenter();
    }

    @Override
    protected void afterBind() {
        mallTitleTV.setText("全部订单");

        fragments = new ArrayList<>();

        firstFragment = MallMyOrderListFragment.newInstance(0);
        secondFragment = MallMyOrderListFragment.newInstance(1);
        // fourthFragment is created before thirdFragment, but the add calls below decide the page
        // order, so the code 21 ends up as the last page.
        fourthFragment = MallMyOrderListFragment.newInstance(21);
        thirdFragment = MallMyOrderListFragment.newInstance(3);

        fragments.add(firstFragment);
        fragments.add(secondFragment);
        fragments.add(thirdFragment);
        fragments.add(fourthFragment);

        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(),fragments);

        mallOrderListsVP.setAdapter(pagerAdapter);
        // The tabs are built from the adapter, so they match the fragment order above.
        mallTL.setupWithViewPager(mallOrderListsVP);

        mallOrderListsVP.addOnPageChangeListener(this);

    }

    @OnClick(R.id.bcak)
    public void back(){
        finish();
    }

    /**
     * Kept protected so that a subclass can supply a different SimplePresenter.
     */
    protected SimplePresenter createSimplePresenter() {
        return new SimplePresenter(this);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // The header keeps its initial text until a page is selected.
        mallTitleTV.setText(pagerAdapter.getPageTitle(i));
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    protected int getLayoutId2() {
        return R.layout.main_activity_order_list;
    }
}
