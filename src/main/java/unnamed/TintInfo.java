package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/** A tint list and mode, each with whether it was set; BackgroundTintHelper keeps them. */
class TintInfo {
    ColorStateList tintList;
    PorterDuff.Mode tintMode;
    boolean hasTintList;
    boolean hasTintMode;

    void clear() {
        tintList = null;
        tintMode = null;
        hasTintList = false;
        hasTintMode = false;
    }
}
