/*
 * Builds an unstarted animator that shakes a view horizontally by animating translationX between
 * negative and positive amplitude, starting and ending at zero.
 */
package unnamed;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.util.Property;
import android.view.View;

public class ShakeAnimationHelper {

    public static ObjectAnimator createShakeAnimator(View view, int shakeAmplitude, int repeatCount, long duration) {
        Property<View, Float> p = View.TRANSLATION_X;
        // The peaks come at fractions 0.1, then every 0.16 up to 0.9; with duration 500 ms and
        // amplitude 10, the view sits at -10 px at 50 ms and +10 px at 130 ms.
        Keyframe frame0 = Keyframe.ofFloat(0.0f, 0);
        Keyframe frame1 = Keyframe.ofFloat(0.1f, -shakeAmplitude);
        Keyframe frame2 = Keyframe.ofFloat(0.26f, shakeAmplitude);
        Keyframe frame3 = Keyframe.ofFloat(0.42f, -shakeAmplitude);
        Keyframe frame4 = Keyframe.ofFloat(0.58f, shakeAmplitude);
        Keyframe frame5 = Keyframe.ofFloat(0.74f, -shakeAmplitude);
        Keyframe frame6 = Keyframe.ofFloat(0.9f, shakeAmplitude);
        Keyframe frame7 = Keyframe.ofFloat(1f, 0);
        PropertyValuesHolder holder = PropertyValuesHolder.ofKeyframe(p, frame0, frame1, frame2, frame3, frame4, frame5, frame6, frame7);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, holder)
                .setDuration(duration);
        // repeatCount counts extra runs, so 2 plays three shakes; because each run starts and ends
        // at 0, the repeats join without a jump.
        animator.setRepeatCount(repeatCount);
        return animator;
    }
}
