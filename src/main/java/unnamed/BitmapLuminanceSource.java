/*
 * Converts an Android Bitmap into one grey byte per pixel, the input that ZXing decoders read
 * through LuminanceSource. All conversion happens once in the constructor, into a row-major array;
 * getRow copies slices of it and getMatrix returns it. The file-path constructor decodes the file
 * first and reports a failed decode as FileNotFoundException.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.LuminanceSource;

import java.io.FileNotFoundException;

public final class BitmapLuminanceSource extends LuminanceSource {

    private final byte[] luminances;

    public BitmapLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Packed ARGB ints with stride width, so pixel (x, y) sits at y * width + x; alpha is
        // ignored below.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        luminances = new byte[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                int pixel = pixels[offset + x];
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                if (r == g && g == b) {
                    luminances[offset + x] = (byte) r;
                } else {
                    // Green counts twice: r=100, g=200, b=40 gives (100+400+40)>>2 = 135. Results
                    // above 127 wrap in the byte cast, so 200 is stored as -56.
                    luminances[offset + x] = (byte) ((r + g + g + b) >> 2);
                }
            }
        }
    }

    public BitmapLuminanceSource(String filePath) throws FileNotFoundException {
        this(loadBitmap(filePath));
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        // A long enough caller buffer is reused, and any bytes past width keep their old contents.
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        System.arraycopy(luminances, y * width, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        // This is the internal array itself, so a caller's writes change this source.
        return luminances;
    }

    private static Bitmap loadBitmap(String filePath) throws FileNotFoundException {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            throw new FileNotFoundException("Couldn't open " + filePath);
        }
        return bitmap;
    }

}
