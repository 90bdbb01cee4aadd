/*
 * Turns a Base64 string into a Bitmap, returning null when the text or the image bytes cannot be
 * decoded.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

object BitmapDecoder {
    /**
     * 将base64编码的图片转化成Bitmap
     */
    fun decodeBase64(mStr: String): Bitmap? {
        var bitmap: Bitmap? = null

        try {
            val bytes = Base64.decode(mStr, Base64.DEFAULT)
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bitmap
    }
}
