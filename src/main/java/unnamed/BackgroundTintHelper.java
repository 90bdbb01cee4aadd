/*
 * Tints a view's background from three sources: a tint list TintManager holds for the background
 * resource (internalTint), a list and mode set through this helper (backgroundTint), and the tint
 * the view reports through ViewCompat. Every setter stores its value and then calls applyTint,
 * which re-reads the current background and drawable state. The ViewCompat tint is tried first
 * when shouldApplyFrameworkTint allows, then backgroundTint, then internalTint.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.R;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.view.ViewCompat;

public class BackgroundTintHelper {
    @NonNull
    private final View view;
    private final TintManager drawableManager;
    /**
     * Tint set through setBackgroundTintList/Mode; once non-null it takes priority over
     * internalTint in applyTint.
     */
    private TintInfo backgroundTint;
    /**
     * Tint derived from the background resource; null when TintManager has none for it.
     */
    private TintInfo internalTint;
    //复用的TintInfo,用于应用View自身设置的background tint
    private TintInfo compatTint;

    public BackgroundTintHelper(@NonNull View view) {
        this.view = view;
        this.drawableManager = TintManager.get();
    }

    public void loadFromAttributes(@Nullable AttributeSet attrs, int defStyleAttr) {
        // Styled attributes must be recycled, hence the finally block below even if a lookup
        // throws.
        TintTypedArray array = TintTypedArray.obtainStyledAttributes(view.getContext(), attrs,
                R.styleable.ViewBackgroundHelper, defStyleAttr, 0);
        ViewCompat.saveAttributeDataForStyleable(view, view.getContext(), R.styleable.ViewBackgroundHelper,
                attrs, array.getWrappedTypeArray(), defStyleAttr, 0);
        try {
            if (array.hasValue(R.styleable.ViewBackgroundHelper_android_background)) {
                backgroundResId = array.getResourceId(
                        R.styleable.ViewBackgroundHelper_android_background, -1);
                // Only a resource-backed background gets a default tint; a null result leaves any
                // existing internal tint untouched rather than clearing it.
                ColorStateList tintList = drawableManager.getTintList(view.getContext(),
                        backgroundResId);
                if (tintList != null) {
                    setInternalTintList(tintList);
                }
            }
            if (array.hasValue(R.styleable.ViewBackgroundHelper_backgroundTint)) {
                ViewCompat.setBackgroundTintList(view, array.getColorStateList(R.styleable.ViewBackgroundHelper_backgroundTint));
            }
            if (array.hasValue(R.styleable.ViewBackgroundHelper_backgroundTintMode)) {
                ViewCompat.setBackgroundTintMode(view,
                        PorterDuffModeParser.parseTintMode(array.getInt(
                                R.styleable.ViewBackgroundHelper_backgroundTintMode, -1), null));
            }
        } finally {
            array.recycle();
        }
    }

    /**
     * -1 marks a background not set from a resource, as after setBackgroundDrawable.
     */
    private int backgroundResId = -1;

    //设置background资源之后,对其进行tint着色
    public void setBackgroundResource(int resId) {
        backgroundResId = resId;
        // A resource with no registered tint yields null, which clears internalTint.
        ColorStateList tintList = drawableManager != null ? drawableManager.getTintList(view.getContext(), resId) : null;
        setInternalTintList(tintList);
        //对background进行tint着色
        applyTint();
    }

    public void setBackgroundDrawable(Drawable background) {
        backgroundResId = -1;
        // The drawable itself is not inspected; only the resource id and internal tint are reset.
        setInternalTintList((ColorStateList) null);
        applyTint();
    }

    public void setBackgroundTintList(ColorStateList tintList) {
        if (backgroundTint == null) {
            backgroundTint = new TintInfo();
        }
        // hasTintList is set even for null, so a null list still creates backgroundTint and keeps
        // internalTint from being used.
        backgroundTint.tintList = tintList;
        backgroundTint.hasTintList = true;
        //对background进行tint着色
        applyTint();
    }

    public ColorStateList getBackgroundTintList() {
        return backgroundTint != null ? backgroundTint.tintList : null;
    }

    public void setBackgroundTintMode(PorterDuff.Mode tintMode) {
        if (backgroundTint == null) {
            backgroundTint = new TintInfo();
        }
        backgroundTint.tintMode = tintMode;
        backgroundTint.hasTintMode = true;
        //对background进行tint着色
        applyTint();
    }

    public PorterDuff.Mode getBackgroundTintMode() {
        return backgroundTint != null ? backgroundTint.tintMode : null;
    }

    public void applyTint() {
        Drawable background = view.getBackground();
        if (background != null) {
            if (shouldApplyFrameworkTint() && applyCompatTint(background)) {
                return;
            }
            // Reached when the ViewCompat path did not apply; e.g. on API 28 with no resource tint
            // the ViewCompat tint is never consulted.
            if (backgroundTint != null) {
                TintManager.tintDrawable(
                        background, backgroundTint, view.getDrawableState());
            } else if (internalTint != null) {
                TintManager.tintDrawable(background, internalTint, view.getDrawableState());
            }
        }
    }

    void setInternalTintList(ColorStateList tintList) {
        if (tintList != null) {
            if (internalTint == null) {
                internalTint = new TintInfo();
            }
            internalTint.tintList = tintList;
            internalTint.hasTintList = true;
        } else {
            internalTint = null;
        }
        //对background进行tint着色
        applyTint();
    }

    /**
     * Below API 21 this is false, so only the helper's own tints can apply.
     */
    private boolean shouldApplyFrameworkTint() {
        // Android版本等于21时总是应用; 大于21时仅在存在内部tint时应用
        return Build.VERSION.SDK_INT > 21 ? internalTint != null
                : Build.VERSION.SDK_INT == 21;
    }

    /**
     * Copies the view's current ViewCompat tint list and mode into the reused compatTint; returns
     * false when neither is set so applyTint can fall back.
     */
    private boolean applyCompatTint(@NonNull Drawable drawable) {
        if (compatTint == null) {
            compatTint = new TintInfo();
        }
        final TintInfo info = compatTint;
        // Without clear, a list or mode from a previous call would survive after the view dropped
        // it.
        info.clear();

        final ColorStateList tintList = ViewCompat.getBackgroundTintList(view);
        if (tintList != null) {
            info.hasTintList = true;
            info.tintList = tintList;
        }

        final PorterDuff.Mode mode = ViewCompat.getBackgroundTintMode(view);
        if (mode != null) {
            info.hasTintMode = true;
            info.tintMode = mode;
        }

        if (info.hasTintList || info.hasTintMode) {
            //着色background
            TintManager.tintDrawable(
                    drawable, info, view.getDrawableState());
            return true;
        }

        return false;
    }
}
