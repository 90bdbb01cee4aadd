package unnamed;

/**
 * 页变化回调
 */

public interface PageChangeListener {
    /**
     * 页滚动回调
     *
     * @param position             位置
     * @param positionOffset       偏移量
     * @param positionOffsetPixels 偏移像素
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * 页选中回调
     *
     * @param position 选中位置
     */
    void onPageSelected(int position);

    /**
     * 页滑动状态回调
     *
     * @param state 状态
     */
    void onPageScrollStateChanged(int state);

    /**
     * Besides the three pager callbacks, implementers also get attach, detach and data-change
     * notifications.
     */
    void onAttach();

    void onDetach();

    void onDataSetChanged();
}
