/*
 * Blends two packed ARGB colour ints one channel at a time, using a linear fraction between them.
 */
package unnamed;

public class ColorUtils {

    /**
     * 颜色渐变
     * @param fraction 渐变数率 0~1
     * @param startValue 起始颜色
     * @param endValue 最终颜色
     * @return 渐变过程中的颜色值
     */
    public static int blendColor(float fraction, int startValue, int endValue) {
        // The mask after each shift leaves one channel in 0..255. This holds even for opaque
        // colours, where the arithmetic right shift copies the sign bit into the high bits.
        int startA = (startValue >> 24) & 0xff;
        int startR = (startValue >> 16) & 0xff;
        int startG = (startValue >> 8) & 0xff;
        int startB = startValue & 0xff;

        int endA = (endValue >> 24) & 0xff;
        int endR = (endValue >> 16) & 0xff;
        int endG = (endValue >> 8) & 0xff;
        int endB = endValue & 0xff;

        // Each channel moves by fraction times its difference, truncated toward zero. For example,
        // fraction 0.5 with red going from 0x00 to 0xFF gives 0 + (int) 127.5 = 127, which is
        // 0x7F.
        return    ((startA + (int) (fraction * (endA - startA))) << 24)
                | ((startR + (int) (fraction * (endR - startR))) << 16) 
                | ((startG + (int) (fraction * (endG - startG))) << 8) 
                | ((startB + (int) (fraction * (endB - startB))));
    }
}
