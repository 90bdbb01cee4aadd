/*
 * Connects a ViewPager to a MagicIndicator with a page-change listener that forwards scrolled,
 * selected and scroll-state events unchanged.
 */
package unnamed;

import androidx.viewpager.widget.ViewPager;

import com.ralvonia.ui.widget.magicindicator.MagicIndicator;

public class MagicIndicatorBinder {

    public static void bind(final MagicIndicator indicator, ViewPager pager) {
        // setOnPageChangeListener holds a single listener, so binding the same pager again
        // replaces the earlier indicator's listener.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
    }
}
