/*
 * Converts between dp and pixels using the display density, adding 0.5 before truncating so
 * positive results round to the nearest value.
 */
package unnamed

import android.content.Context

class DensityUtils {

    companion object {

        /**

         * 根据手机的分辨率从 dp 的单位 转成为 px(像素)

         */

        fun dpToPx(context: Context, dpValue: Float): Int {

            val scale = context.resources.displayMetrics.density

            // Example: 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
            return (dpValue * scale + 0.5f).toInt()

        }

        fun pxToDp(context: Context, pxValue: Float): Int {

            val scale = context.resources.displayMetrics.density

            return (pxValue / scale + 0.5f).toInt()

        }

    }

}
