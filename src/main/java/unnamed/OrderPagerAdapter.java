/*
 * Feeds a given list of order-list fragments to a ViewPager, one page per fragment, with tab
 * titles taken by position from a built-in array of four.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import com.ralvonia.handhelddoctorMini.ui.fragment.MallMyOrderListFragment;

import java.util.List;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class OrderPagerAdapter extends FragmentPagerAdapter {

    /**
     * getPageTitle indexes this array directly, so the fragment list must hold at most four
     * entries.
     */
    private String[] titles = {"全部订单", "待付款", "待发货", "待收货"};

    private List<MallMyOrderListFragment> fragments;

    public OrderPagerAdapter(FragmentManager fragmentManager, List<MallMyOrderListFragment> fragmentList) {
        super(fragmentManager);
        this.fragments = fragmentList;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
