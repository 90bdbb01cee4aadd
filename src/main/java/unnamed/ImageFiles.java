/*
 * Image file helpers. saveBitmap writes a bitmap as a JPEG named after the current time in the
 * external storage root, then recycles it. getUri turns a path string into a Uri. It returns
 * remote URLs as parsed, serves existing files through FileProvider from API 24 and as file URIs
 * below that, and parses anything else as given.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageFiles {

    public static File saveBitmap(Bitmap bitmap) {

        File file = null;
        // Names have one-second resolution, so two saves within the same second produce the same
        // file name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        String path = simpleDateFormat.format(date);
        // 路径
        try {
            file = new File(Environment.getExternalStorageDirectory(), path + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The bitmap is recycled even when writing fails, so callers cannot use it after this
            // call. If opening the stream fails, the returned File is non-null but nothing was
            // written to it.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return file;
    }

    public static Uri getUri(Context context, String path){
        try {
            // Any string starting with http, including https, is returned as a parsed remote Uri
            // without touching the file system.
            if(path.startsWith("http")){
                return Uri.parse(path);
            }

            if(path.startsWith("file://")) {
                if(Build.VERSION.SDK_INT >= 24) {
                    path = Uri.parse(path).getPath();
                }
            }

            File file = new File(path);
            if (file.exists()) {
                // From API 24 existing files go through FileProvider with authority packageName +
                // ".updateprovider", which must match the provider declared for the app.
                if(Build.VERSION.SDK_INT >= 24){
                    return FileProvider.getUriForFile(context,context.getPackageName()+".updateprovider",file);
                }else{
                    return Uri.fromFile(file);
                }
            }
            // A path that names no existing file is still parsed into a Uri rather than rejected.
            return Uri.parse(path);
        }catch(Exception e){}
        // Any exception yields null. This includes a null path and a file that FileProvider
        // refuses to map.
        return null;
    }
}
