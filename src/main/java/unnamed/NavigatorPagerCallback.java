/*
 * Receives pager scroll, selection and state events, plus the list of position rectangles through
 * onPositionDataProvide.
 */
package unnamed;

import java.util.List;

public interface NavigatorPagerCallback {

    void onPageScrolled(int currentPosition, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<PositionData> dataList);
}
