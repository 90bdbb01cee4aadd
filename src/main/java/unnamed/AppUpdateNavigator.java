/*
 * Opens the app's download page in an external viewer, or shows the update confirmation dialog.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralvonia.handhelddoctorMini.view.dialog.UpdateConfirmDialog;

public class AppUpdateNavigator {

    public static void openDownloadPage(Context context) {
        // The page URL is UrlConfig.h5Url with a fixed path appended.
        Uri uri = Uri.parse(UrlConfig.h5Url + "jkDoctor/appDownload.html");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    public static void showUpdateDialog(Context context) {
        UpdateConfirmDialog dialog = new UpdateConfirmDialog(context);
        dialog.show();
    }
}
