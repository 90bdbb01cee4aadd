/*
 * Shares one instance that reports no built-in tint for any resource. A static helper turns a
 * TintInfo into a PorterDuff colour filter on a drawable, or clears the filter when neither part
 * was set.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/** Looks up a drawable's built-in tint and applies a TintInfo to a drawable. */
class TintManager {
    private static final TintManager INSTANCE = new TintManager();

    static TintManager get() {
        return INSTANCE;
    }

    /** The app's drawables carry no built-in tint. */
    ColorStateList getTintList(Context context, int resId) {
        return null;
    }

    static void tintDrawable(Drawable drawable, TintInfo tint, int[] state) {
        if (tint.hasTintList || tint.hasTintMode) {
            // Takes the colour for the given state, falling back to transparent. An unset mode
            // defaults to SRC_IN.
            int color = tint.hasTintList && tint.tintList != null
                    ? tint.tintList.getColorForState(state, Color.TRANSPARENT) : Color.TRANSPARENT;
            PorterDuff.Mode mode = tint.hasTintMode && tint.tintMode != null ? tint.tintMode : PorterDuff.Mode.SRC_IN;
            drawable.setColorFilter(new PorterDuffColorFilter(color, mode));
        } else {
            drawable.clearColorFilter();
        }
    }
}
