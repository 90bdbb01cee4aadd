/*
 * Draws the barcode-scanner overlay on top of the camera preview, using the framing rectangle from
 * CameraManager. Each draw first dims everything outside that rectangle, then either shows a
 * result bitmap or draws the border, the corner brackets, the label, an animated scan line and the
 * candidate points. The animation works because each non-result draw moves the static scanTop down
 * and schedules a redraw of the frame area 10 ms later. Candidate points are collected through
 * addPossibleResultPoint between draws, and each draw swaps that collection out. setResultBitmap
 * and clearResultBitmap switch between the two modes and trigger a redraw. One Paint is shared by
 * every draw helper, so each helper sets its own color first.
 */
package com.ralvonia.handhelddoctorMini.zxing.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.ralvonia.handhelddoctorMini.R;

import java.util.Collection;
import java.util.HashSet;

import unnamed.CameraManager;
import unnamed.DensityUtils3;

/**
 * zxing 扫描自定义界面
 */
public final class MainViewfinderView extends View {
    /**
     * 刷新界面的时间
     */
    private static final long ANIMATION_DELAY = 10L;

    private static final int OPAQUE_ALPHA = 0xFF; // 不透明
    private final float labelTextSize;// 标签文字大小
    private final Paint paint;// 画笔
    private final int maskColor;// 掩模颜色
    private final int frameColor;// 边框颜色
    private final int cornerColor;// 4个角的颜色
    private final int labelColor;// 文字颜色
    private final int laserColor;// 扫描线颜色
    private final int pointColor;// 特征点颜色
    private final int resultMaskColor;// 结果掩模颜色
    /**
     * Set on every draw to frame.top + frame.height(), which equals frame.bottom, and cached for
     * getScannerBottom.
     */
    private int scannerBottom;// 扫描线底部坐标
    @SuppressWarnings("FieldCanBeLocal")
    private static final int CORNER_WIDTH = 8;// 边角线线宽
    @SuppressWarnings("FieldCanBeLocal")
    private static final int CORNER_LENGTH = 40;// 边角线长度
    @SuppressWarnings("FieldCanBeLocal")
    private static final int SCANNER_STEP = 5;// 扫描线步进值
    private static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};// 扫描线的透明度
    @SuppressWarnings("FieldCanBeLocal")
    private static final int SCAN_LINE_HEIGHT = 10;
    /**
     * These are static, so every instance shares them and they keep their values after a view is
     * gone; scanTop is the current y of the scan line and scanBottom is the y at which it wraps.
     */
    public static int scanTop = 0;
    public static int scanBottom = 0;
    private String labelText;//标签文字
    private int scanCounter;// 扫描计数

    private Bitmap resultBitmap; // 结果图片
    /**
     * Filled by addPossibleResultPoint. Coordinates are relative to the frame's top-left corner,
     * because onDraw offsets them by frame.left and frame.top.
     */
    private Collection<ResultPoint> possibleResultPoints; // 特征点
    /**
     * Points drawn on the previous pass, redrawn small and half transparent; null when that pass
     * had none.
     */
    private Collection<ResultPoint> lastResultPoints;// 上一个扫描时的特征点

    public MainViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 初始化各项属性值
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MainViewfinderView);
        laserColor = ta.getColor(R.styleable.MainViewfinderView_main_scan_laser, 0xff00);
        cornerColor = ta.getColor(R.styleable.MainViewfinderView_main_scan_corner_color, 0xff00);
        frameColor = ta.getColor(R.styleable.MainViewfinderView_main_scan_frame_color, 0x00ffffff);
        pointColor = ta.getColor(R.styleable.MainViewfinderView_main_scan_point_color, 0xc0ffff00);
        maskColor = ta.getColor(R.styleable.MainViewfinderView_main_scan_mask_color, 0x60000000);
        resultMaskColor = ta.getColor(R.styleable.MainViewfinderView_main_scan_result_mask_color, 0xb0000000);
        labelColor = ta.getColor(R.styleable.MainViewfinderView_main_scan_label_color, 0x90ffffff);
        // Can be replaced later through setLabelText.
        labelText = ta.getString(R.styleable.MainViewfinderView_main_scan_label_text);
        // Read with getFloat; the fallback is DensityUtils3.toPx applied to 17.
        labelTextSize = ta.getFloat(R.styleable.MainViewfinderView_main_scan_label_text_size, DensityUtils3.toPx(getContext(), 17.0F));
        ta.recycle();
        // Every helper sets its own color on this paint before drawing, and drawScanLine clears
        // the shader it sets, so helpers do not leak state into one another.
        paint = new Paint();
        paint.setAntiAlias(true);

        scanCounter = 0;
        possibleResultPoints = new HashSet<>(5);
    }

    /**
     * 设置标签文字
     *
     * @param text
     */
    public void setLabelText(String text) {
        labelText = text;
    }

    /**
     * 在扫描的过程中，画面要刷新的地方。
     */
    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // With no framing rect nothing is drawn and no redraw is scheduled, so the animation only
        // starts after an invalidate arrives once the rect exists.
        Rect frame = CameraManager.getInstance().getFramingRect();// 正方形裁剪区域
        if (frame == null) {
            return;
        }
        // These are seeded only while one of them is still 0; after that they keep their values
        // even if the frame changes.
        if (scanTop == 0 || scanBottom == 0) {
            scanTop = frame.top;
            scanBottom = frame.bottom;
        }
        scannerBottom = frame.top + frame.height();

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        /** 绘制四周遮挡 */
        drawMask(canvas, frame, width, height);
        // In result mode no redraw is posted, so the scan-line animation stops until
        // clearResultBitmap invalidates the view.
        if (resultBitmap != null) {
            /** 绘制不透明图像提示结果 */
            paint.setAlpha(OPAQUE_ALPHA);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {
            /** 绘制边框 */
            drawFrameBorder(canvas, frame);
            /** 绘制边角 */
            drawCornerBrackets(canvas, frame);
            /** 绘制标签文字 */
            drawLabelText(canvas, frame);
            /** 绘制扫描线 */
            drawScanLine(canvas, frame);
            /** 绘制特征点 */
            Collection<ResultPoint> points = possibleResultPoints;
            // The previous pass's points are captured before lastResultPoints is overwritten
            // below.
            Collection<ResultPoint> lastPoints = lastResultPoints;
            if (points.isEmpty()) {
                // Example: a pass that draws {A,B} large stores them here; the next pass with no
                // new points still draws {A,B} small through lastPoints, then clears this field,
                // so on the third pass nothing is drawn.
                lastResultPoints = null;
            } else {
                // A fresh set receives the points added after this draw, while the set just drawn
                // becomes lastResultPoints.
                possibleResultPoints = new HashSet<>(5);
                lastResultPoints = points;
                paint.setAlpha(OPAQUE_ALPHA);
                paint.setColor(pointColor);
                for (ResultPoint point : points) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
                }
            }
            if (lastPoints != null) {
                paint.setColor(pointColor);
                // Alpha is set after setColor because setColor replaces the alpha with the color's
                // own; 0xFF / 2 gives 127.
                paint.setAlpha(OPAQUE_ALPHA / 2);
                for (ResultPoint point : lastPoints) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f, paint);
                }
            }
            // 在ANIMATION_DELAY毫秒后，对frame区域内的内容执行重绘。效果：扫描线移动
            postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    /**
     * 获取扫描线底部坐标
     *
     * @return
     */
    public int getScannerBottom() {
        // After the first draw, the cached value is returned; before that, the framing rect is
        // read directly.
        if (scannerBottom > 0) {
            return scannerBottom;
        }
        try {
            Rect frame = CameraManager.getInstance().getFramingRect();
            return frame.top + frame.height();
        } catch (Exception e) {
            // Any exception, such as a NullPointerException when there is no framing rect yet,
            // gives 0.
            return 0;
        }
    }

    /**
     * 绘制标签文字
     *
     * @param canvas
     * @param frame
     */
    private void drawLabelText(Canvas canvas, Rect frame) {
        paint.setColor(labelColor);
        paint.setTextSize(labelTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text is centered on the frame's horizontal middle, with its baseline 80 px above the
        // frame top.
        canvas.drawText(labelText, frame.left + (frame.width() / 2), frame.top - 80, paint);
    }

    /**
     * 绘制4个角
     *
     * @param canvas
     * @param frame
     */
    private void drawCornerBrackets(Canvas canvas, Rect frame) {
        // Each corner is two filled bars, 8 by 40 px, lying inside the frame; for a frame whose
        // top-left is (100,200), those are (100,200)-(108,240) and (100,200)-(140,208).
        paint.setColor(cornerColor);
        canvas.drawRect(frame.left, frame.top, frame.left + CORNER_WIDTH, frame.top + CORNER_LENGTH, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + CORNER_LENGTH, frame.top + CORNER_WIDTH, paint);
        canvas.drawRect(frame.right - CORNER_WIDTH, frame.top, frame.right, frame.top + CORNER_LENGTH, paint);
        canvas.drawRect(frame.right - CORNER_LENGTH, frame.top, frame.right, frame.top + CORNER_WIDTH, paint);
        canvas.drawRect(frame.left, frame.bottom - CORNER_WIDTH, frame.left + CORNER_LENGTH, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - CORNER_LENGTH, frame.left + CORNER_WIDTH, frame.bottom, paint);
        canvas.drawRect(frame.right - CORNER_WIDTH, frame.bottom - CORNER_LENGTH, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - CORNER_LENGTH, frame.bottom - CORNER_WIDTH, frame.right, frame.bottom, paint);
    }

    /**
     * 绘制扫描线
     *
     * @param canvas
     * @param frame
     */
    private void drawScanLine(Canvas canvas, Rect frame) {
        paint.setColor(laserColor);

        LinearGradient verticalGradient = new LinearGradient(
                frame.left, scanTop, frame.left, scanTop + SCAN_LINE_HEIGHT, dimColor(laserColor), laserColor, Shader.TileMode.MIRROR);

        // A radial gradient centered on the line's midpoint, radius 360, going from the full laser
        // color at the center to the dimmed color, mirrored beyond the radius.
        RadialGradient horizontalGradient = new RadialGradient(
                frame.left + frame.width() / 2, scanTop + SCAN_LINE_HEIGHT / 2, 360f, laserColor, dimColor(laserColor), Shader.TileMode.MIRROR);

        SweepGradient sweepGradient = new SweepGradient(
                frame.left + frame.width() / 2, scanTop + SCAN_LINE_HEIGHT, dimColor(laserColor), laserColor);

        ComposeShader shader = new ComposeShader(horizontalGradient, verticalGradient, PorterDuff.Mode.ADD);
        // Only the radial gradient is applied to the paint.
        paint.setShader(horizontalGradient);

        // 绘制扫描线
        if (scanTop <= scanBottom) {
            // The oval is 10 px tall and inset 20 px from the frame's left and right edges.
            canvas.drawOval(new RectF(frame.left + SCAN_LINE_HEIGHT * 2, scanTop, frame.right - SCAN_LINE_HEIGHT * 2, scanTop + SCAN_LINE_HEIGHT), paint);
            scanTop += SCANNER_STEP;
        } else {
            scanTop = frame.top;
        }

        // The shader is cleared so that later fills, such as the mask on the next pass, use plain
        // colors.
        paint.setShader(null);
    }

    /**
     * 更改色彩色值的透明度.
     *
     * @param cl
     * @return
     */
    public int dimColor(int cl) {
        // Keeps the RGB and forces alpha to 0x20 (32 of 255); for example, 0xFF00FF00 becomes
        // 0x2000FF00.
        return (cl & 0x00ffffff) | 0x20000000;
    }

    /**
     * 绘制内部边框
     *
     * @param canvas
     * @param frame
     */
    private void drawFrameBorder(Canvas canvas, Rect frame) {
        paint.setColor(frameColor);
        // These are four thin strips along the top, left, right and bottom edges, reaching one
        // pixel past the right and bottom edges.
        canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
        canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
        canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
        canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);
    }

    /**
     * 绘制取景框遮罩
     *
     * @param canvas
     * @param frame
     * @param width
     * @param height
     */
    private void drawMask(Canvas canvas, Rect frame, int width, int height) {
        // The mask uses resultMaskColor while a result bitmap is shown, and maskColor otherwise.
        if (resultBitmap != null) {
            paint.setColor(resultMaskColor);
        } else {
            paint.setColor(maskColor);
        }
        // Four rectangles cover everything outside the frame: a full-width band above it, left and
        // right strips down to frame.bottom + 1, and a full-width band below.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
    }

    /**
     * 清除结果图像
     */
    public void clearResultBitmap() {
        resultBitmap = null;
        // The next onDraw takes the scanning branch again, which reschedules the animation.
        invalidate();
    }

    /**
     * 设置结果图像
     */
    public void setResultBitmap(Bitmap barcode) {
        // From the next onDraw on, the bitmap replaces the scanning graphics and redraws are no
        // longer scheduled.
        resultBitmap = barcode;
        invalidate();
    }

    /**
     * 添加特征点
     */
    public void addPossibleResultPoint(ResultPoint point) {
        // No redraw is requested here; the point shows up on the next scheduled draw.
        possibleResultPoints.add(point);
    }

}
