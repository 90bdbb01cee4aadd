/*
 * Lists the device's image folders (media store buckets holding JPEG or PNG images). Tapping a
 * folder opens ImagePickerActivity for it, and this activity relays the paths picked there as its
 * own result. Loading starts from onCreate: the media store query runs on the calling thread, the
 * cursor is scanned into FileEntry rows on an IO thread, and the list is handed to the adapter on
 * the main thread. loadFolders uses progressBar and adapter, so onViewReady and initViews must
 * have set them before it runs. The ImagePickerInfo from the launching intent is forwarded to the
 * picker, and the subscription is kept so onDestroy can stop the load.
 */
package com.ralvonia.sdk.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ralvonia.activity.TitleBarActivity;
import com.ralvonia.core.context.ContextManager;
import com.ralvonia.sdk.imagepicker.ImagePickerInfo;
import com.ralvonia.sdk.imagepicker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.FileEntry;
import unnamed.ImageFolderAdapter;
import unnamed.ToastUtils;
import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ImageFolderActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {
    
    /**
     * Key for the folder sent to the picker. The value put under it is the folder's display name,
     * which the picker uses to filter by bucket_display_name.
     */
    public static final String EXTRA_FOLDER_PATH = "FOLDER_PATH";
    
    ListView listView;
    ProgressBar progressBar;
    ImagePickerInfo pickerInfo;
    
    /**
     * Null when loadFolders returned before subscribing. Otherwise, unsubscribing also closes the
     * cursor through doOnUnsubscribe.
     */
    Subscription subscription;
    
    private ImageFolderAdapter adapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadFolders(this);
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.ip_activity_image_group;
    }
    
    @Override
    public void onViewReady() {
        listView = (ListView) findViewById(R.id.lv_image_group);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        pickerInfo = getIntent().getParcelableExtra(ImagePickerInfo.EXTRA_PICKER_INFO);
        // Replaces a null selection with an empty list, so the size check below and the forwarded
        // request always hold a list.
        if (pickerInfo.getSelectedPaths() == null) {
            pickerInfo.setSelectedPaths(new ArrayList<String>());
        }
        // Cancels at once when the cap is already reached. For example, 9 selected with a max of
        // 9, or 0 selected with a max of 0, both satisfy size >= max.
        if (pickerInfo.getSelectedPaths().size() >= pickerInfo.getMaxCount()) {
            cancel();
        }
    }
    
    @Override
    public void initViews() {
        super.initViews();
        titleBar.setOnReturnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        adapter = new ImageFolderAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }
    
    @Override
    public int getTitleRes() {
        return R.string.ip_pick_image;
    }
    
    public void cancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
    
    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    public void showFolders(List<FileEntry> folders) {
        adapter.setFolders(folders);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ImagePickerActivity.class);
        // The request, including the normalized selection list, goes to the picker as received.
        intent.putExtra(ImagePickerInfo.EXTRA_PICKER_INFO, pickerInfo);
        intent.putExtra(EXTRA_FOLDER_PATH, adapter.getFolder(position).getName());
        // The request code is CHOOSE_FROM_GALLERY's code (777), which onActivityResult matches
        // below.
        startActivityForResult(intent, ImagePickerInfo.PickerMode.CHOOSE_FROM_GALLERY.getCode());
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the picker is relayed. If the picker is cancelled, this folder
        // list stays open so another folder can be chosen.
        if (requestCode == ImagePickerInfo.PickerMode.CHOOSE_FROM_GALLERY.getCode() && resultCode == Activity.RESULT_OK) {
            Intent i = new Intent();
            // Copies the picked paths into a fresh intent under the same key and finishes with
            // them.
            i.putStringArrayListExtra(ImagePickerInfo.EXTRA_IMAGE_PATH, data.getStringArrayListExtra(ImagePickerInfo.EXTRA_IMAGE_PATH));
            setResult(Activity.RESULT_OK, i);
            finish();
        }
    }
    
    @Override
    public void onDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
    
    public void loadFolders(final Activity context) {
        // Without mounted external storage, shows a toast and finishes as cancelled before any
        // query.
        if (!Environment.getExternalStorageState().equals(							//检查存储卡
            Environment.MEDIA_MOUNTED)) {
            ToastUtils.show(context, "暂无外部存储");
            cancel();
            return;
        }
    
        setProgressVisible(true);
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String selection = "mime_type=? or mime_type=?";
        // The query runs here on the calling thread, not inside the Observable. Rows come newest
        // first by modification date.
        final Cursor cursor = context.getContentResolver().query(					//检索SD卡上的所有图像(JPEG/PNG)
            mImageUri,
            null, selection, new String[] { "image/jpeg", "image/png" },
            MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor from the resolver ends the screen as cancelled.
        if (cursor == null) {
            cancel();
            return;
        }
        // just emits the cursor once. subscribeOn moves the map step onto an IO thread, and
        // observeOn brings the result back to the main thread.
        subscription = Observable.just(cursor)
            .doOnUnsubscribe(new Action0() {
                @Override
                public void call() {
                    // Closes the cursor whenever the chain is unsubscribed, for example from
                    // onDestroy.
                    cursor.close();
                }
            })
            .subscribeOn(Schedulers.io())
            .map(new Func1<Object, Object>() {
    
                @Override
                public Object call(Object o) {
                    return readFolders((Cursor) o);
                }
    
                /**
                 * 通过遍历图片获得图片所有的文件夹
                 * 通过文件夹名称判断folders中是否存在
                 * 不存在则保存文件夹信息及图片数量，存在则跳过
                 * @param cursor 游标
                 * @return folders
                 */
                public List<FileEntry> readFolders(Cursor cursor) {
                    // Produces one FileEntry per distinct bucket display name, keeping the first
                    // row seen for it. Because rows are newest first, each entry's path is that
                    // folder's most recently modified image. For each new name, a second media
                    // store query counts the folder's JPEG and PNG images, and the count is stored
                    // with setType.
                    List<FileEntry> folders = new ArrayList<>();
                    Log.d("ImageFolderPresenter", "" + cursor.getCount());
                    HashSet<String> foldersName = new HashSet<>();
                    FileEntry folder;
                    String path = null;
                    while (cursor.moveToNext()) {
                        String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        if (path == null) {
                            path = imagePath;
                        }
                        File file = new File(imagePath);
                        // Skips rows whose path has no parent directory, such as a bare file name,
                        // before the folder name is read.
                        if (file.getParentFile() == null) {
                            continue;
                        }
                        
                        String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                        // Deduplicates on display name only, so two directories with the same
                        // display name become one entry, and its count covers both.
                        if (!foldersName.contains(name)) {
                            foldersName.add(name);
                            folder = new FileEntry();
                            folder.setName(name);
                            folder.setPath(imagePath);
                            Cursor folderCursor = ContextManager.getContext().getContentResolver().query(					//检索该文件夹内的图像(JPEG/PNG)
                                mImageUri,
                                null,
                                "(mime_type=? or mime_type=?) and bucket_display_name=?",
                                new String[] { "image/jpeg", "image/png", name },
                                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                            if (folderCursor != null) {
                                // The image count is stored through setType. If the count query
                                // returns null, the type is left at its default.
                                folder.setType(folderCursor.getCount());
                                folderCursor.close();
                            }
                            folders.add(folder);
                        }
                    }
                    return folders;
                }
            }).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Object>() {
                @Override
                public void onNext(Object o) {
                    // The map step emits the List built by readFolders, so this raw cast holds.
                    showFolders((List) o);
                }
    
                @Override
                public void onCompleted() {
                    // The progress bar is hidden only on completion or on error.
                    setProgressVisible(false);
                }
    
                @Override
                public void onError(Throwable e) {
                    setProgressVisible(false);
                    // On failure the cursor is closed and the screen finishes as cancelled, so the
                    // caller receives RESULT_CANCELED.
                    cursor.close();
                    cancel();
                }
            });
    }
}
