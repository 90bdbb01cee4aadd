package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Where the image picker keeps the photos it takes: a folder on external storage, inside the
 * FileProvider paths (res/xml/ip_file_paths.xml).
 */
public class FileHelper {

    public static String imageDirPath = Environment.getExternalStorageDirectory().getPath() + "/ralvonia/images/";

    /**
     * Creates the file (and its folders) if it is not there yet; false when it can't be created.
     */
    public static boolean createFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
