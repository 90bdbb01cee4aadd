/*
 * Renders text as QR code bitmaps with ZXing. encodeQrCode keeps the writer's matrix size, paints
 * dark modules opaque black and leaves the rest transparent, and throws on encoding failure.
 * createQrCodeBitmap encodes at error correction level H into an opaque black-and-white w by h
 * bitmap, returns null for empty text or a failed encoding, and can hand the result to addLogo to
 * paint a logo in the centre.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public final class QrCodeGenerator {
    private static final int BLACK = 0xff000000;

    public static Bitmap encodeQrCode(final String url, final int qrcSize) throws WriterException {
        Bitmap bitmap = null;
        Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

        BitMatrix matrix = new MultiFormatWriter().encode(url, BarcodeFormat.QR_CODE, qrcSize, qrcSize, hst);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Unset entries stay 0, which is fully transparent in ARGB_8888, so only dark modules are
        // painted.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                if (matrix.get(x, y))
                    pixels[y * width + x] = BLACK;

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }

    public static Bitmap createQrCodeBitmap(String url, int w, int h, Bitmap logoBitmap) {
        try {
            // Null or empty text yields null without calling the writer.
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // H keeps the most redundant data of the four levels, which lets the code still decode
            // with its centre covered by a logo.
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix martix = writer.encode(url, BarcodeFormat.QR_CODE, w, h,
                    hst);
            // The loops read only the first w by h cells of the matrix and write opaque white for
            // the unset ones.
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (martix.get(x, y)) {
                        pixels[y * w + x] = BLACK;
                    } else {
                        pixels[y * w + x] = 0xffffffff;
                    }
                }
            }
            Bitmap qrBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            qrBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            if (logoBitmap != null) {
                qrBitmap = addLogo(qrBitmap, logoBitmap);
            }
            return qrBitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Bitmap addLogo(Bitmap qrBitmap, Bitmap logoBitmap) {
        if (qrBitmap == null) {
            return null;
        }
        if (logoBitmap == null) {
            return qrBitmap;
        }

        int qrBitmapWidth = qrBitmap.getWidth();
        int qrBitmapHeight = qrBitmap.getHeight();
        int logoBitmapWidth = logoBitmap.getWidth();
        int logoBitmapHeight = logoBitmap.getHeight();
        if (qrBitmapWidth == 0 || qrBitmapHeight == 0) {
            return null;
        }
        if (logoBitmapWidth == 0 || logoBitmapHeight == 0) {
            return qrBitmap;
        }
        // Scales the logo to a fifth of the QR width: a 500 px code and a 200 px logo give 0.5, so
        // the logo ends up 100 px wide.
        float scaleFactor = 1.0f * qrBitmapWidth / 5 / logoBitmapWidth;
        Bitmap bitmap = Bitmap.createBitmap(qrBitmapWidth, qrBitmapHeight,
                Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrBitmap, 0, 0, null);
            canvas.scale(scaleFactor, scaleFactor, qrBitmapWidth / 2,
                    qrBitmapHeight / 2);
            // The logo is placed centred at its own size and the scale about the canvas centre
            // shrinks it toward that centre: with the numbers above it spans 150 to 350 before
            // scaling and 200 to 300 after.
            canvas.drawBitmap(logoBitmap, (qrBitmapWidth - logoBitmapWidth) / 2, (qrBitmapHeight - logoBitmapHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // A drawing failure yields null rather than a partly drawn bitmap.
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }
}
