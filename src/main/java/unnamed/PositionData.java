/*
 * Holds the outer and content rectangle coordinates of a navigator item as public ints, with
 * derived sizes and centres.
 */
package unnamed;

/**
 * 保存导航视内部的绘制区域和内容区域的矩形的坐标
 */
public class PositionData {

    public int left;
    public int top;
    public int right;
    public int bottom;

    /** 矩形内容区域的left 开始点*/
    public int contentLeft;
    public int contentTop;
    public int contentRight;
    public int contentBottom;

    public int getWidth() {
        return right - left;
    }

    public int getHeight() {
        return bottom - top;
    }

    public int getContentWidth() {
        return contentRight - contentLeft;
    }

    public int getContentHeight() {
        return contentBottom - contentTop;
    }

    public int getCenterX() {
        // Integer division rounds the half-width down: left 10 and right 15 give width 5 and
        // centre 12. Both centres use the outer rectangle only.
        return left + getWidth() / 2;
    }

    public int getCenterY() {
        return top + getHeight() / 2;
    }
}
