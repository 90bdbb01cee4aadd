/*
 * A full-screen black popup that pages through images with a ViewPager and shows one action button
 * chosen by ImagePreviewInfo.getAction(). Action 1 removes the current image, action 2 saves it,
 * and any other value hides the button. The WindowImageViewerAdapter receives the popup itself and
 * the image paths, and the pager opens at the info's position. show places the popup at the
 * top-left of the anchor's window.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralvonia.sdk.imagepicker.ImagePreviewInfo;
import com.ralvonia.sdk.imagepicker.R;
import com.ralvonia.sdk.imagepicker.adapter.WindowImageViewerAdapter;

public class ImagePreviewPopup extends PopupWindow{

    private  WindowImageViewerAdapter imageAdapter;

    public ViewPager viewPager;

    TextView functionButton;

    /**
     * A static accessor that the button listeners use to reach the adapter when clicked.
     */
    public static WindowImageViewerAdapter getImageAdapter(ImagePreviewPopup imagePreviewPopup) {
        return imagePreviewPopup.imageAdapter;
    }

    @SuppressWarnings("deprecation")
    public ImagePreviewPopup(Context context, ImagePreviewInfo imagePreviewInfo) {
        super(context);


        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0xff000000));

        LayoutInflater inflater = LayoutInflater.from(context);
        View inflate = inflater.inflate(R.layout.ip_window_image_viewer, null);
        functionButton = inflate.findViewById(R.id.btn_function);

        viewPager = inflate.findViewById(R.id.pager);



        setContentView(inflate);
        setFocusable(true);
        // Disabling clipping lets the popup window extend past the screen bounds.
        setClippingEnabled(false);
        setAnimationStyle(R.style.bj_ip_portrait_window_anim_style);
        if(imagePreviewInfo.getAction() == 1){
            this.functionButton.setText(R.string.ip_remove);
            this.functionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A negative result from removeItem closes the popup. Otherwise the pager
                    // moves to the returned page.
                    int position = getImageAdapter(ImagePreviewPopup.this).removeItem(viewPager.getCurrentItem());
                    if(position < 0){
                        dismiss();
                    }else{
                        viewPager.setCurrentItem(position);
                    }
                }
            });
        }else if(imagePreviewInfo.getAction() == 2){
            this.functionButton.setText(R.string.ip_save);
            this.functionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentItem = viewPager.getCurrentItem();
                    // Saves whichever page is showing at click time.
                    getImageAdapter(ImagePreviewPopup.this).saveImage(currentItem);
                }
            });
        }else{
            this.functionButton.setVisibility(View.GONE);
        }

        // The adapter is created after the listeners are attached. That order works because the
        // listeners look it up only when clicked.
        this.imageAdapter = new WindowImageViewerAdapter(this, imagePreviewInfo.getImagePaths());
        viewPager.setAdapter(imageAdapter);
        // The start page is set after setAdapter, so the pager has pages to move to.
        viewPager.setCurrentItem(imagePreviewInfo.getPosition());

    }

    public void show(View view){
        // NO_GRAVITY with offset 0,0 places the popup at the top-left of the window that holds the
        // given view.
        this.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
    }


}
