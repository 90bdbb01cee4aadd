/*
 * Drives MagicIndicators without a ViewPager by imitating its page-change events. selectIndex
 * either animates a float from the current index to the target, reporting fractional positions
 * through onPageScrolled, or jumps straight to the target. Each change sends selected,
 * scroll-state and scrolled callbacks to every registered indicator. getImitativePositionData
 * extends a position list past either end for positions beyond the first or last page.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.ralvonia.ui.widget.magicindicator.MagicIndicator;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class IndicatorAnimator {

    /**
     * Every dispatch loops over this list. Indicators are added by the constructor or addIndicator
     * and are never removed.
     */
    private List<MagicIndicator> indicators = new ArrayList<>();
    /**
     * Starts at 0, so a first request for index 0 does nothing.
     */
    private int currentIndex;

    private ValueAnimator animator;
    private int duration = 150;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();

    private Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // ValueAnimator.cancel also ends the animation, so this listener fires on interruption
            // as well as on completion. The non-animated branch removes it before cancelling.
            dispatchScrollStateChanged(ScrollState.SCROLL_STATE_IDLE);
            animator = null;
        }
    };
    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Splits the animated value into page and fraction the way ViewPager does: 2.3 gives
            // position 2 and offset 0.3. Casting truncates toward zero, so a negative value is
            // shifted down one page: -0.3 becomes position -1 and offset 0.7.
            float value = (float) animation.getAnimatedValue();
            int position = (int) value;
            float positionOffset = value - position;
            if (value < 0) {
                position -= 1;
                positionOffset += 1;
            }
            // The pixel offset is always reported as 0.
            dispatchPageScrolled(position, positionOffset, 0);
        }
    };

    public IndicatorAnimator() {
    }

    public IndicatorAnimator(MagicIndicator indicator) {
        indicators.add(indicator);
    }

    /**
     * 仅供ViewPager使用，且选中到达头尾，只和头尾相比较
     */
    public static PositionData getImitativePositionData(List<PositionData> dataList, int index) {
        // An index inside the list returns the stored element itself. Outside the list, a new
        // element copies the nearest end element and shifts its horizontal values by whole outer
        // widths. For example, index -2 with a first item spanning 0 to 100 gives -200 to -100.
        // Content edges are also shifted by the outer width, and vertical values are copied
        // unchanged. An empty list throws.
        if (index >= 0 && index <= dataList.size() - 1) {
            return dataList.get(index);
        } else {
            PositionData result = new PositionData();
            PositionData referenceData;
            int offset;
            if (index < 0) {
                offset = index;
                referenceData = dataList.get(0);
            } else {
                offset = index - dataList.size() + 1;
                referenceData = dataList.get(dataList.size() - 1);
            }
            result.left = referenceData.left + offset * referenceData.getWidth();
            result.top = referenceData.top;
            result.right = referenceData.right + offset * referenceData.getWidth();
            result.bottom = referenceData.bottom;
            result.contentLeft = referenceData.contentLeft + offset * referenceData.getWidth();
            result.contentTop = referenceData.contentTop;
            result.contentRight = referenceData.contentRight + offset * referenceData.getWidth();
            result.contentBottom = referenceData.contentBottom;
            return result;
        }
    }

    public void setCurrentIndex(int index) {
        selectIndex(index, true);
    }

    public void selectIndex(int index, boolean animate) {
        // A request for the current index is ignored, even while an animation toward it is still
        // running, because currentIndex takes the target at once.
        if (currentIndex == index) {
            return;
        }
        if (animate) {
            // Settling is announced only when no animation is running, so redirecting a running
            // animation does not announce it twice.
            if (animator == null || !animator.isRunning()) {
                dispatchScrollStateChanged(ScrollState.SCROLL_STATE_SETTLING);
            }
            dispatchPageSelected(index);
            // A running animation's value becomes the new start, so a redirect continues from
            // where the indicator is drawn. For example, if the value is at 1.4 while animating
            // from 0 to 3, selecting 1 animates from 1.4 to 1.
            float start = currentIndex;
            if (animator != null) {
                start = ((float) animator.getAnimatedValue());
                animator.cancel();
                animator = null;
            }
            animator = new ValueAnimator();
            animator.setFloatValues(start, index);
            animator.addUpdateListener(updateListener);
            animator.addListener(animatorListener);
            animator.setInterpolator(interpolator);
            animator.setDuration(duration);
            animator.start();
        } else {
            dispatchPageSelected(index);
            // When a running animation is interrupted, a scroll at the old target is sent first.
            // The end listener is then detached, so cancel does not send its own idle state before
            // the one below.
            if (animator != null && animator.isRunning()) {
                dispatchPageScrolled(currentIndex, 0, 0);
                animator.removeListener(animatorListener);
                animator.cancel();
                animator = null;
            }
            dispatchScrollStateChanged(ScrollState.SCROLL_STATE_IDLE);
            dispatchPageScrolled(index, 0, 0);
        }
        currentIndex = index;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        // A null argument restores the default accelerate-decelerate interpolator.
        if (interpolator == null) {
            this.interpolator = new AccelerateDecelerateInterpolator();
        } else {
            this.interpolator = interpolator;
        }
    }

    public void addIndicator(MagicIndicator indicator) {
        indicators.add(indicator);
    }

    private void dispatchPageSelected(int index) {
        for (MagicIndicator indicator : indicators) {
            indicator.onPageSelected(index);
        }
    }

    private void dispatchScrollStateChanged(int state) {
        for (MagicIndicator indicator : indicators) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    private void dispatchPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        for (MagicIndicator indicator : indicators) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }
}
