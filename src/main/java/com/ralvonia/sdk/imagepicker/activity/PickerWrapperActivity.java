/*
 * Runs one image-picking flow and hands the result back to the activity that started it. onCreate
 * reads the ImagePickerInfo extra and then starts the camera, opens ImageFolderActivity for
 * gallery selection, or shows a chooser layout whose buttons start those same two flows. Each flow
 * first asks for permissions through PermissionHelper and finishes if they are denied, which is
 * why permission and activity results are both forwarded to the helper. photoPath links takePhoto
 * to onActivityResult and is saved across recreation. On success the photo's EXIF rotation is
 * applied to the file, the path is added to the picker info, the result is set and the activity
 * finishes.
 */
package com.ralvonia.sdk.imagepicker.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.ralvonia.sdk.imagepicker.ImagePickerInfo;
import com.ralvonia.sdk.imagepicker.R;
import com.ralvonia.ui.compat.annotation.NonNull;
import com.ralvonia.ui.compat.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.FileHelper;
import unnamed.Logger;
import unnamed.PermissionHelper;

public class PickerWrapperActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * File the camera is told to write to. It is null until permissions are granted in takePhoto,
     * restored from "imagePath" after recreation, and read when the camera returns.
     */
    private String photoPath;
    RelativeLayout backgroundLayout;
    ImagePickerInfo imagePickerInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT < 26) {
            //Android O 系统以下设置
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Restored before the mode switch so that the TAKE_PHOTO branch can tell whether the
        // camera is already running.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("imagePath");
        }
        super.onCreate(savedInstanceState);
        // Only the SHOW_WINDOW branch sets a content view, so in the other modes this lookup can
        // come back null. The field is looked up again after the chooser layout is inflated.
        backgroundLayout = findViewById(R.id.rlBackGround);
        // The same "IMAGE_PICKER_INFO" key carries this object to ImageFolderActivity and back to
        // the caller in the result intent.
        imagePickerInfo = getIntent().getParcelableExtra("IMAGE_PICKER_INFO");
        switch (imagePickerInfo.getMode()) {
            case TAKE_PHOTO:
                // A restored photo path means the camera was already launched before recreation.
                if (photoPath == null) {
                    takePhoto();
                }
                break;
            case CHOOSE_FROM_GALLERY:
                chooseFromGallery();
                break;
            case SHOW_WINDOW:
                setContentView(R.layout.ip_popupwindow_add_picture);
                backgroundLayout = findViewById(R.id.rlBackGround);
                findViewById(R.id.take_photos).setOnClickListener(this);
                findViewById(R.id.select_photos_from_albums).setOnClickListener(this);
                findViewById(R.id.cancel).setOnClickListener(this);
                // Tapping the dimmed background closes the chooser in the same way as the cancel
                // button.
                findViewById(R.id.rlBackGround).setOnClickListener(this);
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output path if the activity is recreated while the camera app is in
        // front. Without it, the returning result would have no file to process.
        outState.putString("imagePath", photoPath);
    }

    private void chooseFromGallery() {
        String[] permissions;
        // From API 16 on, read access to external storage is requested together with write access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }
        PermissionHelper.requestPermissions(PickerWrapperActivity.this,
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent galleryIntent = new Intent(PickerWrapperActivity.this, ImageFolderActivity.class);
                        galleryIntent.putExtra("IMAGE_PICKER_INFO", imagePickerInfo);
                        // The mode code is used as the request code so that onActivityResult can
                        // map it back with PickerMode.fromCode.
                        PickerWrapperActivity.this.startActivityForResult(galleryIntent, ImagePickerInfo.PickerMode.CHOOSE_FROM_GALLERY.getCode());
                    }

                    @Override
                    public void onDenied(boolean isAlwaysDenied) {
                        // Finishing without setResult leaves the caller with the default
                        // RESULT_CANCELED.
                        finish();
                    }
                }, permissions);
    }

    private void closeActivity() {
        finish();
    }

    private void takePhoto() {
        PermissionHelper.requestPermissions(PickerWrapperActivity.this,
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // The name comes from the current time in milliseconds, for example
                        // imageDirPath + "1234567890123.jpeg". The file is created before the
                        // camera starts so the provider URI points at an existing file.
                        photoPath = FileHelper.imageDirPath + System.currentTimeMillis() + ".jpeg";
                        FileHelper.createFile(photoPath);
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri cameraUri;
                        // From API 19 the camera gets a FileProvider content URI under the
                        // authority packageName + ".fileprovider". Read and write access is
                        // granted to every package that resolves the capture intent, and the grant
                        // flags are also set on the intent.
                        if (Build.VERSION.SDK_INT >= 19) {
                            String authority = getApplicationContext().getPackageName() + ".fileprovider";
                            cameraUri = FileProvider.getUriForFile(PickerWrapperActivity.this, authority, new File(photoPath));
                            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo resolveInfo : resInfoList) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                grantUriPermission(packageName, cameraUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        } else {
                            cameraUri = Uri.fromFile(new File(photoPath));
                        }
                        // EXTRA_OUTPUT makes the camera write the full image to this URI, so
                        // nothing is read from the result data in the TAKE_PHOTO branch.
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                        PickerWrapperActivity.this.startActivityForResult(cameraIntent, ImagePickerInfo.PickerMode.TAKE_PHOTO.getCode());
                    }

                    @Override
                    public void onDenied(boolean isAlwaysDenied) {
                        finish();
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the result code is checked, so the helper sees every result, including
        // cancelled ones.
        PermissionHelper.onActivityResult(this, requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (ImagePickerInfo.PickerMode.fromCode(requestCode)) {
                case TAKE_PHOTO:
                    // With no recorded path there is no file to process. Returning here also skips
                    // the finish() at the end.
                    if (TextUtils.isEmpty(photoPath)) {
                        return;
                    }
                    // The file is rewritten upright before the media scanner broadcast, so the
                    // indexed image is already rotated.
                    rotateImageFile(photoPath);
                    File file = new File(photoPath);
                    Uri localUri = Uri.fromFile(file);
                    Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
                    this.sendBroadcast(localIntent);
                    String[] photoPaths = {photoPath};
                    Intent cameraIntent = new Intent();
                    // New photos are appended to any existing selection. For example, ["a.jpeg"]
                    // becomes ["a.jpeg", "<new>.jpeg"].
                    if (imagePickerInfo.getSelectedPaths() == null) {
                        imagePickerInfo.setSelectedPaths(new ArrayList<>(Arrays.asList(photoPaths)));
                    } else {
                        imagePickerInfo.getSelectedPaths().add(photoPath);
                    }
                    imagePickerInfo.setMode(ImagePickerInfo.PickerMode.TAKE_PHOTO);
                    cameraIntent.putExtra("IMAGE_PICKER_INFO", imagePickerInfo);
                    this.setResult(RESULT_OK, cameraIntent);
                    break;
                case CHOOSE_FROM_GALLERY:
                    Intent choooseIntent = new Intent();
                    // A gallery result replaces the whole selection with the "IMAGE_PATH" list
                    // that ImageFolderActivity returns.
                    imagePickerInfo.setSelectedPaths(data.getStringArrayListExtra("IMAGE_PATH"));
                    imagePickerInfo.setMode(ImagePickerInfo.PickerMode.CHOOSE_FROM_GALLERY);
                    choooseIntent.putExtra("IMAGE_PICKER_INFO", imagePickerInfo);
                    this.setResult(RESULT_OK, choooseIntent);
                    break;
                default:
                    break;
            }
        }
        // Reached for every result code, so a cancelled camera or gallery screen also closes this
        // activity without setting a result.
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.take_photos) {
            takePhoto();
            // Hides the chooser while the permission request and the picked flow run. The activity
            // itself stays alive to receive their results.
            backgroundLayout.setVisibility(View.GONE);
        } else if (id == R.id.select_photos_from_albums) {
            chooseFromGallery();
            backgroundLayout.setVisibility(View.GONE);
        } else if (id == R.id.cancel || id == R.id.rlBackGround) {
            closeActivity();
            backgroundLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Decodes the JPEG and looks up its EXIF rotation. If the rotation is 0, the file is left as
     * it is. Otherwise the bitmap is rotated with a Matrix, the file is deleted, and the bitmap is
     * written back as a quality-100 JPEG at the same path. For example, a 4000x3000 image tagged
     * ROTATE_90 is rewritten as 3000x4000. Bitmap.compress writes no EXIF orientation, so viewers
     * will not rotate the new file a second time.
     */
    public static void rotateImageFile(String filePath) {
        Matrix matrix = new Matrix();
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        int degree = readExifRotation(filePath);
        if (degree == 0) {
            return;
        }
        matrix.postRotate(degree);
        // The last argument turns on filtering, which smooths the pixels while they are
        // transformed.
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // Frees the source pixels before the full-size JPEG is encoded, so only the rotated copy
        // is held in memory.
        bitmap.recycle();
        File file = new File(filePath);
        file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    // 读取图片角度
    public static int readExifRotation(String path) {
        // Only ROTATE_90, ROTATE_180 and ROTATE_270 give a non-zero angle. A missing tag defaults
        // to NORMAL, and flips, unknown values and IOException all return 0.
        int rotation = 0;
        try {
            ExifInterface orientation = new ExifInterface(path);
            int i1 = orientation.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.e("ipk", "orientation" + i1);
            switch (i1) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

}
