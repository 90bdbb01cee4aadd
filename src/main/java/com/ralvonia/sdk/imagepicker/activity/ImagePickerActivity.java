/*
 * Shows a grid of the JPEG and PNG images in one media store bucket, named by the folder extra. It
 * returns the paths chosen in the grid adapter as RESULT_OK under EXTRA_IMAGE_PATH. onViewReady
 * reads the request and starts loading: the query runs on the calling thread, paths are read on an
 * IO thread, and setupGrid builds the adapter on the main thread. Both the title bar confirm
 * button and the callback handed to the adapter end the screen through returnSelection.
 */
package com.ralvonia.sdk.imagepicker.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.ralvonia.activity.TitleBarActivity;
import com.ralvonia.core.context.ContextManager;
import com.ralvonia.sdk.imagepicker.ImagePickerInfo;
import com.ralvonia.sdk.imagepicker.R;
import com.ralvonia.ui.compat.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashSet;

import unnamed.ImageGridAdapter;
import unnamed.ToastUtils;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ImagePickerActivity extends TitleBarActivity {
    
    GridView gridView;
    ImagePickerInfo pickerInfo;
    
    private String folderPath;
    private ImageGridAdapter adapter;
    private Subscription subscription;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.ip_activity_image_picker;
    }
    
    @Override
    public void onViewReady() {
        gridView = (GridView) findViewById(R.id.grid_view);
        pickerInfo = getIntent().getParcelableExtra(ImagePickerInfo.EXTRA_PICKER_INFO);
        folderPath = getIntent().getStringExtra(ImageFolderActivity.EXTRA_FOLDER_PATH);
        // A missing or empty folder name cancels before any query runs.
        if (TextUtils.isEmpty(folderPath)) {
            cancel();
            return;
        }
        loadImages(folderPath);
    }
    
    @Override
    public void initViews() {
        super.initViews();
        // The confirm label is set for any cap other than 1, for example 0 or 9. With a cap of 1,
        // no label is set here, and the callback given to the adapter is the path to
        // returnSelection.
        if (pickerInfo.getMaxCount() != 1) {
            titleBar.setRightContent("确定");
        }
    }
    
    @Override
    public int getTitleRes() {
        return R.string.ip_pick_image;
    }
    
    private void returnSelection() {
        // Only reachable after setupGrid, since both the confirm listener and the adapter callback
        // are attached there, so adapter is set.
        ArrayList<String> images = adapter.getSelectedPaths();
        Intent intent = new Intent();
        intent.putExtra(ImagePickerInfo.EXTRA_IMAGE_PATH, images);
        setResult(RESULT_OK, intent);
        finish();
    }
    
    public void setupGrid(ArrayList<String> paths) {
        // The adapter receives the cap, the earlier selection from the request, the loaded paths,
        // and returnSelection as its completion callback.
        adapter = new ImageGridAdapter(this,
            pickerInfo.getMaxCount(),
            pickerInfo.getSelectedPaths(),
            paths,
            this::returnSelection);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(adapter);
        // The confirm listener is attached only once the images have loaded.
        titleBar.setOnRightClickListener(this::onConfirmClick);
    }
    
    private void onConfirmClick(View view) {
        returnSelection();
    }
    
    public void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
    
    @Override
    public void onDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
    
    public void loadImages(String folderName) {
        if (!Environment.getExternalStorageState().equals(							//检查存储卡
            Environment.MEDIA_MOUNTED)) {
            // Same storage check as the folder screen: without mounted storage, show a toast and
            // finish as cancelled.
            ToastUtils.show(ContextManager.getContext(), "暂无外部存储");
            cancel();
            return;
        }
    
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Restricts the rows to JPEG and PNG images whose bucket display name equals the folder
        // name received, newest first.
        String selection = "(mime_type=? or mime_type=?) and bucket_display_name=?";
        final Cursor cursor = ContextManager.getContext().getContentResolver().query(					//检索该文件夹内的图像(JPEG/PNG)
            mImageUri,
            null, selection, new String[] { "image/jpeg", "image/png", folderName },
            MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            cancel();
            return;
        }
        // Emits the cursor once; it is closed on unsubscribe, and a failure goes to onLoadError,
        // which closes it and cancels.
        subscription = Observable.just(cursor)
            .doOnUnsubscribe(cursor::close)
            .subscribeOn(Schedulers.io())
            .map(ImagePickerActivity::readImagePaths)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onImagesLoaded, e -> onLoadError(cursor, e));
    }
    
    /**
     * 读取游标中所有图片的路径
     * @param cursor 游标
     * @return 图片路径
     */
    private static ArrayList readImagePaths(Cursor cursor) {
        // Collects the DATA column of every row in query order, newest first, without removing
        // duplicates.
        ArrayList<String> paths = new ArrayList<>();
        Log.d("ImageFolderPresenter", "" + cursor.getCount());
        HashSet<String> foldersName = new HashSet<>();
        String imagePath;
        while (cursor.moveToNext()) {
            imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            paths.add(imagePath);
        }
        return paths;
    }
    
    private void onImagesLoaded(ArrayList list) {
        setupGrid(list);
    }
    
    private void onLoadError(Cursor cursor, Throwable e) {
        // Closes the cursor and finishes as cancelled, so the caller sees RESULT_CANCELED.
        cursor.close();
        cancel();
    }
}
