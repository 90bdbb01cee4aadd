/*
 * Shows the image clipped to an oval, with an optional caption band and up to two border rings.
 * onDraw opens an offscreen layer sized by the width and height captured in onLayout. ImageView
 * draws the center-cropped drawable into that layer, the caption band is painted, and then a white
 * oval mask is drawn with DST_ATOP so only layer pixels under the oval remain. The mask covers the
 * view minus padding on every side, and is rebuilt on each layout change or after detach has
 * recycled it. Padding leaves room for the rings, which are stroked after the layer is restored so
 * the mask never clips them.
 */
package com.ralvonia.handhelddoctorMini.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralvonia.handhelddoctorMini.R;

/**
 * description: 圆形图片控件<br>
 */
@SuppressLint("AppCompatCustomView")
public class CircleImageView extends ImageView {
    private Context context;
    private final int noColor = -1;
    private int borderWidth = 0;
    private int innerBorderWidth = 0;
    private int borderOffset = 0;
    private int innerBorderOffset = 0;
    private int borderColor = 0;
    private int innerBorderColor = 0;
    private int padding;
    private int width;
    private int height;
    /**
     * Opaque white oval on transparent pixels, sized to the content box (view size minus padding
     * on both sides); recycled on detach and recreated lazily in onDraw.
     */
    private Bitmap maskBitmap;
    /**
     * Shared by the caption, the mask and the rings, so each drawing step sets the xfermode, style
     * and color it needs before using it.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * DST_ATOP keeps existing layer pixels only where the mask is opaque, which erases everything
     * outside the oval.
     */
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);

    /**
     * Reads the border, caption and text attributes from the CircleImageView styleable by index,
     * so these indices must match the declared attribute order; missing widths and offsets default
     * to 0 and the text size to 16 px.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray a = this.context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        borderWidth = a.getDimensionPixelSize(9, 0);
        borderOffset = a.getDimensionPixelSize(8, 0);
        borderColor = a.getColor(7, noColor);
        innerBorderWidth = a.getDimensionPixelSize(6, 0);
        innerBorderOffset = a.getDimensionPixelSize(5, 0);
        innerBorderColor = a.getColor(4, noColor);
        textBackgroundColor = a.getColor(0, noColor);
        textColor = a.getColor(1, noColor);
        content = a.getString(2);
        textSize = a.getDimensionPixelSize(3, 16);
        // caution:
        // borderColor, innerBorderColor use alpha value to identify
        padding = borderWidth + borderOffset + innerBorderWidth + innerBorderOffset;
        // Padding is the sum of both widths and both offsets, e.g. 4 + 2 + 2 + 1 = 9 px; it insets
        // both the drawable and the mask so the rings fit outside the oval.
        setPadding(padding, padding, padding, padding);
        a.recycle();
        // Center crop makes the drawable cover the whole content box that the mask is laid over.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context) {
        this(context, null);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Width and height follow each layout, so later layout changes rebuild the mask at
            // the new size.
            width = getWidth();
            height = getHeight();
            // The mask matches the content box: a 200×200 view with padding 9 gets a 182×182 mask.
            createMask(width - padding * 2, height - padding * 2);
        }
    }

    /*** 底色效果文字内容 */
    private String content;

    /**
     * 底色效果文字内容
     */
    public String getContent() {
        return this.content;
    }

    /**
     * 底色效果文字内容
     */
    public void setContent(String value) {
        this.content = value;
        invalidate();
    }

    /*** 底色文字色 */
    private int textBackgroundColor;
    /*** 文字色 */
    private int textColor;
    /*** 文字大小 */
    private int textSize;

    /**
     * Recycles the previous mask before allocating, so only one mask bitmap is held; a width or
     * height of 0 or less makes Bitmap.createBitmap throw.
     */
    private void createMask(int width, int height) {
        if (maskBitmap != null) {
            maskBitmap.recycle();
        }
        maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        RectF rectF = new RectF(0, 0, width, height);
        // The oval fills the whole bitmap, so a non-square view gets an ellipse rather than a
        // circle.
        canvas.drawOval(rectF, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Without a drawable nothing is drawn at all, including the caption and the rings.
        if (drawable == null) {
            return;
        }
        // Everything up to restoreToCount goes into this layer, so the DST_ATOP mask only erases
        // the image and caption, not what is already on the view's canvas.
        int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        paint.setXfermode(null);
        // drawRing leaves the shared paint in STROKE style, so FILL is restored for the caption
        // band.
        paint.setStyle(Paint.Style.FILL);
        super.onDraw(canvas);
        // 绘制文字
        if (!TextUtils.isEmpty(content)) {
            // 设置画笔背景色
            paint.setColor(textBackgroundColor);
            // 画笔背景
            canvas.drawRect(0, getHeight() * 2 / 3, getWidth(), getHeight(),
                    paint);
            // 设置画笔文字颜色
            paint.setColor(textColor);

            // 设置画笔文字大小
            paint.setTextSize(textSize);
            float text_lenght = paint.measureText(content);// 计算长度
            // The text is centered across the whole width; the band spans the bottom third, and
            // the baseline below places the text's middle at height*5/6, the band's center,
            // because ascent is negative. For a height of 180 the band runs from 120 to 180 with
            // its center at 150.
            int x = (int) ((getWidth() - text_lenght) / 2);// 计算出文字的起始坐标x
            // 计算出文字的起始坐标y
            int y = (int) ((getHeight() * 5 / 6) - ((paint.ascent() + paint
                    .descent()) / 2));

            //画文字到画布上
            canvas.drawText(content, x, y, paint);
        }

        paint.setXfermode(xfermode);
        paint.setColor(noColor);
        // Recreated here when onDetachedFromWindow recycled the mask and the view is drawn again
        // without a new layout change.
        if (maskBitmap == null || maskBitmap.isRecycled()) {
            createMask(width - padding * 2, height - padding * 2);
        }
        // Drawn at the padding offset so it lines up with the content box the drawable was drawn
        // into.
        canvas.drawBitmap(maskBitmap, padding, padding, paint);
        paint.setXfermode(null);
        canvas.restoreToCount(saveCount);
        canvas.restoreToCount(saveCount);
        // Rings are drawn on the view canvas after the layer is restored, and only when the width
        // is nonzero and the color's alpha byte is nonzero. For a 200 px square with borderWidth 4
        // and borderOffset 2: radius = 100 - 4 - 2 = 94, drawRing gets 96 and strokes radius 98 at
        // width 4, covering 96 to 100, the view edge.
        if (borderWidth != 0 && (borderColor & 0XFF000000) != 0) {// 颜色不完全透明时才绘制边框
            int radius = width < height ? width / 2 : height / 2;
            radius = radius - borderWidth - borderOffset;
            drawRing(canvas, radius + borderOffset, borderWidth, borderColor);

            if (innerBorderWidth != 0 && (innerBorderColor & 0XFF000000) != 0) {
                // The inner ring is measured inward from the outer one: with innerBorderWidth 2
                // and offset 1, radius = 94 - 2 - 1 = 91, so the ring covers 92 to 94 and leaves a
                // 1 px gap above the mask edge at 91.
                radius = radius - innerBorderWidth - innerBorderOffset;
                drawRing(canvas, radius + innerBorderOffset, innerBorderWidth,
                        innerBorderColor);
            }
        } else if (innerBorderWidth != 0 && (innerBorderColor & 0XFF000000) != 0) {
            // Here the inner ring starts from the view edge, but padding still includes the outer
            // width and offset, so the gap between the mask and this ring grows by that amount.
            int radius = width < height ? width / 2 : height / 2;
            radius = radius - innerBorderWidth - innerBorderOffset;
            drawRing(canvas, radius + innerBorderOffset, innerBorderWidth,
                    innerBorderColor);
        }
    }

    /**
     * radius is the ring's inner edge; the stroke is centered on its path, so stroking at radius +
     * width/2 covers radius to radius + width, around the center taken from the onLayout size.
     */
    private void drawRing(Canvas canvas, int radius, int width, int color) {
        paint.setAntiAlias(true);  //消除锯齿
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        canvas.drawCircle(this.width / 2, this.height / 2, radius + width / 2,
                paint);
    }

    /**
     * Frees the mask; onDraw recreates it if the view is drawn again.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }
        super.onDetachedFromWindow();
    }
}
