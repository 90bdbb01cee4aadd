/*
 * Supplies a `ViewPager` with prebuilt fragments from `fragmentList` and tab titles from
 * `titleList`. The page count comes from the size of `titleList`, and `getPageTitle` wraps the
 * position modulo that size.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TabFragmentAdapter(
    fm: FragmentManager,
    private val fragmentList: List<Fragment>,
    private val titleList: List<String>
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return titleList.size
    }

    override fun getPageTitle(position: Int): kotlin.CharSequence? {
        return titleList[position % titleList.size]
    }

}
