/*
 * Reserves a spacing gap below list rows in getItemOffsets, and onDraw paints those gaps with one
 * colour across the list's padded width. The gap above the first row depends on includeTop, and
 * the gap below the last row on includeBottom. The dp value is turned into pixels once, in the
 * constructor.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a gap of spacingDp, filled with color, under every row of a vertical list, and with
 * includeTop also above the first row, with includeBottom also under the last one.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final boolean includeTop;
    private final boolean includeBottom;
    private final Paint paint = new Paint();

    public SpacingItemDecoration(Context context, int spacingDp, boolean includeTop, boolean includeBottom, int color) {
        // Converted with the display density and truncated by the int cast; for example, 8 dp at
        // density 2.75 gives 22 px.
        this.spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics());
        this.includeTop = includeTop;
        this.includeBottom = includeBottom;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        outRect.top = position == 0 && includeTop ? spacing : 0;
        // Every row but the last gets a bottom gap. With 5 items, positions 0 to 3 always get one
        // and position 4 only with includeBottom. A detached view reports position -1 and so also
        // gets one.
        outRect.bottom = position < count - 1 || includeBottom ? spacing : 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutManager lm = parent.getLayoutManager();
            // Decorated edges include the offsets, so the painted strips run from the decorated
            // top to the view's top and from the view's bottom to the decorated bottom. Without a
            // layout manager, both strips have zero height.
            int top = lm != null ? lm.getDecoratedTop(child) : child.getTop();
            int bottom = lm != null ? lm.getDecoratedBottom(child) : child.getBottom();
            c.drawRect(left, top, right, child.getTop(), paint);
            c.drawRect(left, child.getBottom(), right, bottom, paint);
        }
    }
}
