/*
 * Pages through the images of an ImagePreviewInfo taken from the launching intent, starting at its
 * position. The title bar button depends on its action code: 1 removes the current page, 2 saves
 * the current image, and any other value adds no button. A non-empty title in the request replaces
 * the default title. finish is overridden so every exit returns RESULT_OK carrying the previewInfo
 * object.
 */
package com.ralvonia.sdk.imagepicker.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ralvonia.activity.TitleBarActivity;
import com.ralvonia.sdk.imagepicker.ImagePreviewInfo;
import com.ralvonia.sdk.imagepicker.R;
import com.ralvonia.sdk.imagepicker.adapter.ActivityImageViewerAdapter;
import com.ralvonia.ui.widget.IconTextView;

public class ImageViewerActivity extends TitleBarActivity {
    
    ImagePreviewInfo previewInfo;
    ViewPager viewPager;
    
    private ActivityImageViewerAdapter adapter;
    
    @Override
    public int getLayoutId() {
        return R.layout.ip_activity_image_viewer;
    }
    
    @Override
    public void onViewReady() {
        super.onViewReady();
        viewPager = (ViewPager) findViewById(R.id.pager);
        previewInfo = getIntent().getParcelableExtra(ImagePreviewInfo.EXTRA_IMAGE_PREVIEW_INFO);
    }
    
    @Override
    public void initViews() {
        super.initViews();
        // A null or empty title keeps the default title resource.
        if (!TextUtils.isEmpty(previewInfo.getTitle())) {
            titleBar.setTitle(previewInfo.getTitle());
        }
        // action 1: remove button, action 2: save button
        if (previewInfo.getAction() == 1) {
            titleBar.setRightContentRes(R.string.ip_remove, IconTextView.ContentType.TEXT);
            titleBar.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // removeItem returns the page to show next. A negative value ends the screen,
                    // which still reports a result through the overridden finish.
                    int index = adapter.removeItem(viewPager.getCurrentItem());
                    if (index < 0) {
                        finish();
                    } else {
                        viewPager.setCurrentItem(index);
                    }
                }
            });
        } else if (previewInfo.getAction() == 2) {
            titleBar.setRightContentRes(R.string.ip_save, IconTextView.ContentType.TEXT);
            titleBar.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = viewPager.getCurrentItem();
                    // Saving leaves the pager and the list unchanged.
                    adapter.saveImage(index);
                }
            });
        }
        // The adapter is created after the button listeners are set, but it exists before any
        // click can reach them.
        adapter = new ActivityImageViewerAdapter(this, previewInfo.getImagePaths());
        viewPager.setAdapter(adapter);
        // The position is within the list when the request was built by the public constructor.
        viewPager.setCurrentItem(previewInfo.getPosition());
    }
    
    @Override
    public int getTitleRes() {
        return R.string.ip_image_preview;
    }
    
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra(ImagePreviewInfo.EXTRA_IMAGE_PREVIEW_INFO, previewInfo);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
