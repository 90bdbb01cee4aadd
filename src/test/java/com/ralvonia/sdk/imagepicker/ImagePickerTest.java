/*
 * Exercises the image picker, its folder list and grid, and the image viewer through their
 * intents, the way a caller would. A SQLite-backed content provider registered under the "media"
 * authority answers the MediaStore queries and inserts. addImage writes a small real JPEG on
 * external storage with a matching row. Activities are built one at a time from the intents their
 * predecessor started, and results are handed back up the chain with receiveResult, so each hop of
 * the picker flow is checked. Before each test, setup mounts external storage and grants the
 * camera and storage permissions.
 */
package com.ralvonia.sdk.imagepicker;

import static com.ralvonia.handhelddoctorMini.TestScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.ralvonia.sdk.imagepicker.activity.ImageFolderActivity;
import com.ralvonia.sdk.imagepicker.activity.ImagePickerActivity;
import com.ralvonia.sdk.imagepicker.activity.ImageViewerActivity;
import com.ralvonia.sdk.imagepicker.activity.PickerWrapperActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The image picker and viewer as a caller uses them: through their intents, with images put into a
 * MediaStore that the test provides (authority "media", an SQLite table).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class ImagePickerTest {

    /** Robolectric's MediaStore: the images table, queried and filled through the content resolver. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * One in-memory database per provider. Every query, insert, update and delete goes to its
         * images table, whatever the uri.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The columns addImage fills, plus the _id key.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                    + " mime_type TEXT, bucket_display_name TEXT, date_modified INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query("images", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("images", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("images", values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private Application app;
    private Intent gridIntent;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        com.ralvonia.handhelddoctorMini.TestScreens.useThisTestsApplication();
        app.registerActivityLifecycleCallbacks(new unnamed.ActivityTracker());
        // Registering the provider under "media", MediaStore's authority, routes both the picker's
        // and the test's MediaStore calls to this table.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media").get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granted up front so the picker finds these permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Writes a small JPEG and lists it in MediaStore under the folder (bucket) name. */
    private String addImage(String bucket, String name, long modified) throws Exception {
        // The file lives in a folder named after the bucket on external storage, and its row
        // repeats that name as bucket_display_name, which the folder list shows and counts.
        File dir = new File(Environment.getExternalStorageDirectory(), bucket);
        dir.mkdirs();
        File file = new File(dir, name);
        writeJpeg(file);
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", name);
        values.put("mime_type", "image/jpeg");
        values.put("bucket_display_name", bucket);
        // date_modified decides the order: the grid lists the newer image first, as the first
        // test's result shows.
        values.put("date_modified", modified);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    private static void writeJpeg(File file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            // An 8x8 bitmap written as JPEG at quality 90 gives a readable file of non-zero size.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }


    private static View findText(View view, String text) {
        // Searches depth-first for a view that shows exactly this text and is on screen. isShown()
        // fails when the view or any ancestor is not visible, so a hidden confirm button counts as
        // absent.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Intent pickerIntent(int max, ArrayList<String> selected, ImagePickerInfo.PickerMode mode) {
        return new Intent(RuntimeEnvironment.getApplication(), PickerWrapperActivity.class)
                .putExtra(ImagePickerInfo.EXTRA_PICKER_INFO, new ImagePickerInfo(max, selected, mode));
    }

    /** Opens the first folder of the folder list that the picker started, and returns the grid. */
    private ActivityController<ImagePickerActivity> openGrid(ImageFolderActivity folders) throws Exception {
        ListView list = folders.findViewById(R.id.lv_image_group);
        // The albums load asynchronously, so the list is clicked only once it has rows, and row 0
        // is then opened.
        waitUntil("the albums", () -> list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The grid is started for result, and its intent is kept in gridIntent so a test can later
        // hand the grid's result back to the folder list.
        gridIntent = shadowOf(folders).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerActivity.class.getName(), gridIntent.getComponent().getClassName());
        return Robolectric.buildActivity(ImagePickerActivity.class, gridIntent).setup();
    }

    private static void clickCell(GridView grid, int position) {
        // The position doubles as the item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void pickFromGallery_sheetFoldersGridConfirm_returnsChosenPaths() throws Exception {
        String older = addImage("Camera", "a.jpg", 100);
        String newer = addImage("Camera", "b.jpg", 200);
        // Two images in one folder and one in another give two album rows, and the Screenshots
        // image must not appear in the Camera grid.
        addImage("Screenshots", "c.jpg", 50);

        PickerWrapperActivity wrapper = Robolectric.buildActivity(PickerWrapperActivity.class,
                pickerIntent(9, null, ImagePickerInfo.PickerMode.SHOW_WINDOW)).setup().get();
        // In SHOW_WINDOW mode the wrapper shows a choice first, and the albums button starts the
        // folder list for result.
        wrapper.findViewById(R.id.select_photos_from_albums).performClick();
        Intent folderIntent = shadowOf(wrapper).getNextStartedActivityForResult().intent;
        ImageFolderActivity folders = Robolectric.buildActivity(ImageFolderActivity.class, folderIntent).setup().get();

        ListView list = folders.findViewById(R.id.lv_image_group);
        waitUntil("two albums", () -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Camera", ((TextView) row.findViewById(R.id.id_dir_item_name)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.id_dir_item_count)).getText().toString());

        ImagePickerActivity picker = openGrid(folders).get();
        GridView grid = picker.findViewById(R.id.grid_view);
        waitUntil("the photos", () -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        clickCell(grid, 0);
        clickCell(grid, 1);
        findText(picker.getWindow().getDecorView(), "确定").performClick();
        Intent gridResult = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // Results are relayed by hand: first from the grid to the folder list, which then finishes
        // with its own result, and then from the folder list to the wrapper.
        shadowOf(folders).receiveResult(gridIntent, Activity.RESULT_OK, gridResult);
        assertTrue(folders.isFinishing());
        shadowOf(wrapper).receiveResult(folderIntent, Activity.RESULT_OK, shadowOf(folders).getResultIntent());

        assertEquals(Activity.RESULT_OK, shadowOf(wrapper).getResultCode());
        ImagePickerInfo result = shadowOf(wrapper).getResultIntent().getParcelableExtra(ImagePickerInfo.EXTRA_PICKER_INFO);
        // Newer comes first because the grid lists by modification time, 200 before 100. The mode
        // reported back is CHOOSE_FROM_GALLERY, not the SHOW_WINDOW the caller asked for.
        assertEquals(Arrays.asList(newer, older), result.getSelectedPaths());
        assertEquals(ImagePickerInfo.PickerMode.CHOOSE_FROM_GALLERY, result.getMode());
    }

    @Test
    public void grid_refusesMoreThanMaxCount_andSingleChoiceReturnsAtOnce() throws Exception {
        String first = addImage("Camera", "a.jpg", 300);
        addImage("Camera", "b.jpg", 200);
        addImage("Camera", "c.jpg", 100);

        Intent folderIntent = new Intent(app, ImageFolderActivity.class).putExtra(ImagePickerInfo.EXTRA_PICKER_INFO,
                new ImagePickerInfo(2, null, ImagePickerInfo.PickerMode.CHOOSE_FROM_GALLERY));
        ImageFolderActivity folders = Robolectric.buildActivity(ImageFolderActivity.class, folderIntent).setup().get();
        ImagePickerActivity picker = openGrid(folders).get();
        GridView grid = picker.findViewById(R.id.grid_view);
        waitUntil("the photos", () -> grid.getAdapter() != null);
        clickCell(grid, 0);
        clickCell(grid, 1);
        clickCell(grid, 2);
        // With max 2 the third tap is refused and only a toast reports it, so confirming still
        // returns two paths.
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        findText(picker.getWindow().getDecorView(), "确定").performClick();
        assertEquals(2, shadowOf(picker).getResultIntent().getStringArrayListExtra(ImagePickerInfo.EXTRA_IMAGE_PATH).size());

        // max 1: no confirm button, the first tap returns
        Intent single = new Intent(app, ImageFolderActivity.class).putExtra(ImagePickerInfo.EXTRA_PICKER_INFO,
                new ImagePickerInfo(1, null, ImagePickerInfo.PickerMode.CHOOSE_FROM_GALLERY));
        ImagePickerActivity one = openGrid(Robolectric.buildActivity(ImageFolderActivity.class, single).setup().get()).get();
        GridView oneGrid = one.findViewById(R.id.grid_view);
        waitUntil("the album's photos", () -> oneGrid.getAdapter() != null);
        assertEquals(null, findText(one.getWindow().getDecorView(), "确定"));
        // Cell 0 is the newest image (modified 300), so a single tap returns that path and closes
        // the grid.
        clickCell(oneGrid, 0);
        assertTrue(one.isFinishing());
        assertEquals(Arrays.asList(first), shadowOf(one).getResultIntent().getStringArrayListExtra(ImagePickerInfo.EXTRA_IMAGE_PATH));

        // already at the limit: the folder list closes at once without a result
        Intent full = new Intent(app, ImageFolderActivity.class).putExtra(ImagePickerInfo.EXTRA_PICKER_INFO,
                new ImagePickerInfo(1, new ArrayList<>(Arrays.asList(first)), ImagePickerInfo.PickerMode.CHOOSE_FROM_GALLERY));
        ImageFolderActivity closed = Robolectric.buildActivity(ImageFolderActivity.class, full).setup().get();
        // One path already selected out of max 1 leaves no room, so the folder list finishes
        // during setup with RESULT_CANCELED.
        assertTrue(closed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
    }

    @Test
    public void gallery_withoutExternalStorage_toastsAndCancels() {
        // Set after setUp mounted storage, so only this test sees the storage as missing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Intent folderIntent = new Intent(app, ImageFolderActivity.class).putExtra(ImagePickerInfo.EXTRA_PICKER_INFO,
                new ImagePickerInfo(3, null, ImagePickerInfo.PickerMode.CHOOSE_FROM_GALLERY));
        ImageFolderActivity folders = Robolectric.buildActivity(ImageFolderActivity.class, folderIntent).setup().get();
        assertEquals("暂无外部存储", ShadowToast.getTextOfLatestToast());
        assertTrue(folders.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(folders).getResultCode());
    }

    @Test
    public void takePhoto_cameraWritesThroughFileProvider_fileIsAppendedToSelection() throws Exception {
        ArrayList<String> selected = new ArrayList<>(Arrays.asList("/sdcard/earlier.jpg"));
        PickerWrapperActivity wrapper = Robolectric.buildActivity(PickerWrapperActivity.class,
                pickerIntent(9, selected, ImagePickerInfo.PickerMode.TAKE_PHOTO)).setup().get();

        // In TAKE_PHOTO mode the camera intent is started during setup, without any button press.
        Intent camera = shadowOf(wrapper).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(app.getPackageName() + ".fileprovider", output.getAuthority());
        // the camera app's answer: it writes the photo where the uri points (the provider's "external"
        // root) and returns OK
        assertTrue(output.getPath().startsWith("/external/"));
        // Mapping the uri path back under external storage writes the photo where the picker will
        // look for it. A null data intent is enough for the OK result.
        writeJpeg(new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length())));
        shadowOf(wrapper).receiveResult(camera, Activity.RESULT_OK, null);

        assertTrue(wrapper.isFinishing());
        ImagePickerInfo result = shadowOf(wrapper).getResultIntent().getParcelableExtra(ImagePickerInfo.EXTRA_PICKER_INFO);
        // The earlier selection stays at index 0 and the new photo is appended at index 1 with a
        // .jpeg suffix.
        assertEquals(2, result.getSelectedPaths().size());
        File photo = new File(result.getSelectedPaths().get(1));
        assertTrue(photo.getName().endsWith(".jpeg"));
        assertTrue(photo.length() > 0);
        assertEquals(ImagePickerInfo.PickerMode.TAKE_PHOTO, result.getMode());
    }

    @Test
    public void viewer_pagesAndRemoves_resultCarriesTheRest() throws Exception {
        // the picked paths as the README hands them to the viewer: file:// URIs
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("file://" + addImage("V", "1.jpg", 1),
                "file://" + addImage("V", "2.jpg", 2), "file://" + addImage("V", "3.jpg", 3)));
        Intent intent = new Intent(app, ImageViewerActivity.class)
                .putExtra(ImagePreviewInfo.EXTRA_IMAGE_PREVIEW_INFO, new ImagePreviewInfo(paths, 2, "处方图片", 1));
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertNotNull(findText(viewer.getWindow().getDecorView(), "处方图片"));
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Picasso hands its results over in batches 200 ms apart: the paused clock moves on meanwhile
            waitUntil("the image loaded", () -> {
                ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
                return page.findViewById(R.id.loadingImageView).getVisibility() == View.GONE;
            });
            // Once loading has ended, the error view must stay hidden, which shows each file was
            // decoded.
            assertEquals(View.GONE, page.findViewById(R.id.iv_load_error).getVisibility());
        }

        // The same delete view is clicked three times. The first click removes the image shown at
        // index 2 and moves to index 1, and the next two empty the list and close the viewer.
        View remove = findText(viewer.getWindow().getDecorView(), "删除");
        remove.performClick();
        assertEquals(1, pager.getCurrentItem());
        remove.performClick();
        remove.performClick();
        assertTrue(viewer.isFinishing());
        ImagePreviewInfo result = shadowOf(viewer).getResultIntent().getParcelableExtra(ImagePreviewInfo.EXTRA_IMAGE_PREVIEW_INFO);
        // Closing after the last removal still returns RESULT_OK, with an empty path list.
        assertEquals(0, result.getImagePaths().size());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
    }

    @Test
    public void viewer_savesCurrentImageToGallery() throws Exception {
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("file://" + addImage("S", "1.jpg", 1)));
        Intent intent = new Intent(app, ImageViewerActivity.class)
                .putExtra(ImagePreviewInfo.EXTRA_IMAGE_PREVIEW_INFO, new ImagePreviewInfo(paths, 0, null, 2));
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        findText(viewer.getWindow().getDecorView(), "保存").performClick();
        // Saving finishes asynchronously, so the test waits for the success toast before querying.
        waitUntil("the saved toast", () -> "保存图片成功".equals(ShadowToast.getTextOfLatestToast()));
        try (Cursor saved = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                "_data like ?", new String[]{"%/ralvonia/%"}, null)) {
            assertEquals(1, saved.getCount());
            saved.moveToFirst();
            assertTrue(new File(saved.getString(saved.getColumnIndex("_data"))).length() > 0);
        }
    }

    @Test
    public void previewInfo_needsAPathAndAPositionInRange() {
        ArrayList<String> three = new ArrayList<>(Arrays.asList("a", "b", "c"));
        // Position 2 is the last valid index for three paths.
        new ImagePreviewInfo(three, 2, null);
        for (int position : new int[]{-1, 3}) {
            try {
                // Positions -1 and 3 fall outside 0..2 and must throw IndexOutOfBoundsException.
                new ImagePreviewInfo(three, position, null);
                fail("position " + position);
            } catch (IndexOutOfBoundsException expected) {
            }
        }
        try {
            // An empty list throws IllegalArgumentException even at position 0, so the emptiness
            // check comes before the range check.
            new ImagePreviewInfo(new ArrayList<>(), 0, null);
            fail("empty list");
        } catch (IllegalArgumentException expected) {
        }
    }
}
