/*
 * Turns pager scroll events into per-index title callbacks: onSelected and onDeselected, plus
 * onEnter and onLeave fractions for the pair of indices a scroll moves between. It stores each
 * index's selected flag and last enter fraction, so indices already at rest are not reported
 * again. Callers keep totalCount, currentIndex and scrollState up to date. setTotalCount clears
 * the stored state.
 */
package unnamed;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

public class NavigatorScrollHelper {
    private int totalCount;
    private int scrollState;
    private float lastPositionOffset;

    private int currentIndex;
    private int lastIndex;
    private boolean followTouch;
    /**
     * A per-index flag set by dispatchSelected and cleared by dispatchDeselected. Missing entries
     * read as false.
     */
    private SparseBooleanArray selectedStates = new SparseBooleanArray();
    /**
     * The last enter fraction for each index. dispatchLeave stores 1 - leavePercent, and a stored
     * 1 lets later passes skip that index.
     */
    private SparseArray<Float> positionOffsets = new SparseArray<>();
    private ScrollListener scrollListener;

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The combined position, such as 2.25 for page 2 at offset 0.25, is compared with the
        // previous sum to find the direction. An equal sum counts as left to right.
        float currentPositionOffsetSum = position + positionOffset;
        boolean leftToRight = lastPositionOffset <= currentPositionOffsetSum;

        // When idle, every index other than currentIndex is brought to a full enter, and
        // currentIndex to a full leave.
        if (scrollState == ScrollState.SCROLL_STATE_IDLE) {
            for (int i = 0; i < totalCount; i++) {
                if (i != currentIndex) {
                    if (!selectedStates.get(i)) {
                        dispatchSelected(i);
                    }
                    if (positionOffsets.get(i, 0.0f) != 1) {
                        dispatchEnter(i, 1.0f, false, true);
                    }
                }
            }
            dispatchLeave(currentIndex, 1.0f, false, true);
            dispatchDeselected(currentIndex);
        } else {
            // During a drag or settle, a repeat of the same position is ignored.
            if (currentPositionOffsetSum == lastPositionOffset) {
                return;
            }
            int enterIndex;
            int leaveIndex;
            boolean draggingToRight;
            if (positionOffset == 0 && leftToRight) {
                // positionOffset 回到 0 且向右时，前一个索引作为 enterIndex
                enterIndex = position - 1;
                leaveIndex = position;
                draggingToRight = true;
            } else {
                // Otherwise position leaves and the next index enters: a sum of 2.25 gives leave 2
                // and enter 3.
                enterIndex = position + 1;
                leaveIndex = position;
                draggingToRight = false;
            }
            // Every index outside the pair in play is forced back to a full enter unless its
            // stored value is already 1.
            for (int i = 0; i < totalCount; i++) {
                if (i != leaveIndex && i != enterIndex && positionOffsets.get(i, 0.0f) != 1) {
                    dispatchEnter(i, 1.0f, leftToRight, true);
                }
            }
            // Moving right at 2.25 calls enter(2, 0.25) and leave(3, 0.25). Moving left at 2.25
            // uses the complement and calls enter(3, 0.75) and leave(2, 0.75).
            if (leftToRight && !draggingToRight) {
                dispatchEnter(leaveIndex, positionOffset, leftToRight, false);
                dispatchLeave(enterIndex, positionOffset, leftToRight, false);
            } else {
                float reversePositionOffset = 1.0f - positionOffset;
                dispatchEnter(enterIndex, reversePositionOffset, leftToRight, false);
                dispatchLeave(leaveIndex, reversePositionOffset, leftToRight, false);
            }
        }
        lastPositionOffset = currentPositionOffsetSum;
    }

    private void dispatchLeave(int index, float leavePercent, boolean leftToRight, boolean forceDispatchState) {
        // Leave is reported only when following touch, for currentIndex, while dragging, or when
        // forced. In any other case neither the listener nor the stored fraction changes.
        if (followTouch || index == currentIndex || scrollState == ScrollState.SCROLL_STATE_DRAGGING || forceDispatchState) {
            if (scrollListener != null) {
                scrollListener.onLeave(index, totalCount, leavePercent, leftToRight);
            }
            positionOffsets.put(index, 1.0f - leavePercent);
        }
    }

    private void dispatchEnter(int index, float enterPercent, boolean leftToRight, boolean forceDispatchState) {
        // 不跟随触摸、非上一个索引且非拖拽时，只分发与当前索引相邻且值不为 1 的索引，或强制分发
        if (!followTouch && index != lastIndex && scrollState != ScrollState.SCROLL_STATE_DRAGGING) {
            if (((index != currentIndex - 1 && index != currentIndex + 1) || positionOffsets.get(index, 0.0f) == 1)
                    && !forceDispatchState) {
                return;
            }
        }
        if (scrollListener != null) {
            scrollListener.onEnter(index, totalCount, enterPercent, leftToRight);
        }
        // Storing the fraction lets later passes skip indices whose value is already 1.
        positionOffsets.put(index, enterPercent);
    }

    private void dispatchDeselected(int index) {
        if (scrollListener != null) {
            scrollListener.onDeselected(index, totalCount);
        }
        selectedStates.put(index, false);
    }

    private void dispatchSelected(int index) {
        if (scrollListener != null) {
            scrollListener.onSelected(index, totalCount);
        }
        selectedStates.put(index, true);
    }

    public void setCurrentIndex(int currentIndex) {
        // lastIndex keeps the previous index, so dispatchEnter still reports it after the change.
        lastIndex = this.currentIndex;
        this.currentIndex = currentIndex;

        // The new currentIndex gets onDeselected, and every other index whose flag is not yet set
        // gets onSelected.
        dispatchDeselected(this.currentIndex);
        for (int i = 0; i < totalCount; i++) {
            if (i != this.currentIndex && !selectedStates.get(i)) {
                dispatchSelected(i);
            }
        }
    }

    public void setScrollState(int state) {
        scrollState = state;
    }

    public void setNavigatorScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        // After a count change, every index starts unflagged and has no stored fraction.
        selectedStates.clear();
        positionOffsets.clear();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getScrollState() {
        return scrollState;
    }

    public interface ScrollListener {

        void onSelected(int index, int totalCount);

        void onDeselected(int index, int totalCount);

        void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

        void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);
    }
}
