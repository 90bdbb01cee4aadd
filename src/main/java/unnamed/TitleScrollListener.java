/*
 * Callbacks a title view receives for selection changes and for enter and leave progress, each
 * with the index, total count and direction.
 */
package unnamed;

public interface TitleScrollListener {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);
}
