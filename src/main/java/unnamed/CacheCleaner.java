package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Clears the app's cache folders (settings, "清除缓存"): the internal one and, when external
 * storage is mounted, the external one. The folders themselves stay.
 */
public class CacheCleaner {

    public static void clearInternal(Context context) {
        deleteContents(context.getCacheDir());
    }

    public static void clearExternal(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
