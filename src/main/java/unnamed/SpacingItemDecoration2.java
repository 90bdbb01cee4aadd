package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider of the given height (pixels) and colour under every row of a vertical list, drawn from
 * marginLeft (pixels) to the right edge; subclasses may change the offsets per row.
 */
public class SpacingItemDecoration2 extends RecyclerView.ItemDecoration {
    private final int marginLeft;
    private final int height;
    private final Paint paint = new Paint();

    public SpacingItemDecoration2(Context context, int marginLeft, int height, int color) {
        this.marginLeft = marginLeft;
        this.height = height;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + marginLeft;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutManager lm = parent.getLayoutManager();
            int bottom = lm != null ? lm.getDecoratedBottom(child) : child.getBottom() + height;
            c.drawRect(left, child.getBottom(), right, bottom, paint);
        }
    }
}
