/*
 * A pager adapter for image pages shown inside a PopupWindow. It takes its Context from the
 * popup's content view. Each page loads one image with Picasso and shows the loading animation,
 * then the error views if the load fails. Tapping the image always dismisses the popup; there is
 * no retry.
 */
package com.ralvonia.sdk.imagepicker.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ralvonia.sdk.imagepicker.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import unnamed.ImageViewerPagerAdapter;

public class WindowImageViewerAdapter extends ImageViewerPagerAdapter {

    /**
     * Kept so that a tap on any page can dismiss the popup that hosts the pager.
     */
    private PopupWindow popupWindow;

    public WindowImageViewerAdapter(PopupWindow popupWindow, ArrayList<String> imagePaths) {
        super(popupWindow.getContentView().getContext(), imagePaths);
        this.popupWindow = popupWindow;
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
        errorImageView.setVisibility(View.GONE);
        errorTextView.setVisibility(View.GONE);
        animation.start();
        loadingImageView.setVisibility(View.VISIBLE);
        // The listener is set before the load starts, so a tap closes the popup while the image is
        // loading, after it loads, or after an error.
        imageView.setOnClickListener(new ReloadBitmapListener());
        Picasso.with(context)
                .load(imageUrl)
                .noFade()
                .into(imageView, new Callback() {

                    @Override
                    public void onSuccess() {
                        loadingImageView.setVisibility(View.GONE);
                        animation.stop();
                        errorImageView.setVisibility(View.GONE);
                        errorTextView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        loadingImageView.setVisibility(View.GONE);
                        animation.stop();
                        errorImageView.setVisibility(View.VISIBLE);
                        errorTextView.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Despite its name, this listener only dismisses the popup and never loads the image again.
     */
    class ReloadBitmapListener implements View.OnClickListener {

        private ReloadBitmapListener() {
        }

        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
        }
    }
}
