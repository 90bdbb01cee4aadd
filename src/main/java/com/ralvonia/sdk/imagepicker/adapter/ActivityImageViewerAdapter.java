/*
 * A pager adapter that binds each page to a Picasso load of one image path and shows a looping
 * loading animation until the load ends. If the load fails, it shows the error views and makes the
 * image tappable so the same page can be loaded again. A successful load removes that tap
 * listener.
 */
package com.ralvonia.sdk.imagepicker.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvonia.sdk.imagepicker.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import unnamed.ImageViewerPagerAdapter;

public class ActivityImageViewerAdapter extends ImageViewerPagerAdapter {

    public ActivityImageViewerAdapter(Context context, ArrayList<String> imagePaths) {
        super(context, imagePaths);
    }

    @Override
    public void bindItem(RelativeLayout layout, final String imageUrl) {
        final ImageView imageView = layout.findViewById(R.id.iv_detail_show);
        final ImageView loadingImageView = layout.findViewById(R.id.loadingImageView);
        final View errorImageView = layout.findViewById(R.id.iv_load_error);
        final View errorTextView = layout.findViewById(R.id.tv_load_error);
        // Assumes the loading view's background is an AnimationDrawable; any other drawable would
        // make this cast throw.
        final AnimationDrawable animation = (AnimationDrawable) loadingImageView.getBackground();
        // The error views are hidden first because a retry binds again into a layout that may
        // still show them from the previous failure.
        errorImageView.setVisibility(View.GONE);
        errorTextView.setVisibility(View.GONE);
        animation.start();
        loadingImageView.setVisibility(View.VISIBLE);
        Picasso.with(context)
                .load(imageUrl)
                .noFade()
                .into(imageView, new Callback() {

                    @Override
                    public void onSuccess() {
                        loadingImageView.setVisibility(View.GONE);
                        animation.stop();
                        // Clears any retry listener left from an earlier failure, so a loaded
                        // image does nothing when tapped.
                        imageView.setOnClickListener(null);
                        errorImageView.setVisibility(View.GONE);
                        errorTextView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        loadingImageView.setVisibility(View.GONE);
                        animation.stop();
                        // Each failure installs a fresh retry listener for the same path.
                        imageView.setOnClickListener(new ReloadBitmapListener(imageUrl));
                        errorImageView.setVisibility(View.VISIBLE);
                        errorTextView.setVisibility(View.VISIBLE);
                    }
                });
    }

    class ReloadBitmapListener implements View.OnClickListener {
        private String imageUrl;

        ReloadBitmapListener(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        public void onClick(View v) {
            // Binds again through the image's parent, which assumes the image view sits directly
            // inside the page's RelativeLayout.
            bindItem((RelativeLayout) v.getParent(), imageUrl);
        }
    }
}
