/*
 * Static helpers that read the display metrics from a Context's resources.
 */
package unnamed;

import android.content.Context;

public final class DensityUtils2 {

    /***
     * dip转像素
     */
    public static int dpToPx(Context context, double dipValue) {
        double scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 3 dp at density 1.5
        // gives 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (dipValue * scale + 0.5);
    }

    /***
     * 获取屏幕宽度 px
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

}
