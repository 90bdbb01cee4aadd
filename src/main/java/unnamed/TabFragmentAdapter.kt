package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class TabFragmentAdapter(
    fm: FragmentManager,
    private val fragmentList: List<Fragment>,
    private val titleList: List<String>
) : oy(fm) {

    override fun a(position: Int): Fragment {
        return fragmentList[position]
    }

    /**
     * The count comes from titleList, so fragmentList needs at least as many entries.
     */
    override fun b(): Int {
        return titleList.size
    }

    override fun c(position: Int): kotlin.CharSequence? {
        return titleList[position % titleList.size]
    }

}
