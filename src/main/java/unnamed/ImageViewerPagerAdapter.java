/*
 * Supplies image pages to a ViewPager from a list of paths, leaving subclasses to fill each page
 * in bindItem. Inflated page layouts are pooled and reused once the pager has detached them, so
 * the pool grows only with the number of pages attached at one time. removeItem deletes a path and
 * returns the page to show next, and saveImage downloads an image off the main thread and copies
 * it into the gallery.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralvonia.core.context.ContextManager;
import com.ralvonia.sdk.imagepicker.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import androidx.viewpager.widget.PagerAdapter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class ImageViewerPagerAdapter extends PagerAdapter {
    protected Context context;
    private ArrayList<String> imagePaths;
    /**
     * Every page layout inflated so far; a layout with no parent is free for reuse.
     */
    private LinkedList<RelativeLayout> recycledViews = new LinkedList<>();

    public ImageViewerPagerAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }


    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public int getCount() {
        return imagePaths != null ? imagePaths.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object == null)
            return;
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout rv = null;
        // Takes the first pooled layout that destroyItem has detached; if all are attached, a new
        // one is inflated and added to the pool.
        for (RelativeLayout v : recycledViews) {
            if (v.getParent() == null) {
                rv = v;
                break;
            }
        }
        if (rv == null) {
            rv = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.ip_item_image_viewer_layout, null);
            recycledViews.add(rv);
        }
        bindItem(rv, imagePaths.get(position));
        container.addView(rv);
        return rv;
    }

    /**
     * Receives both new and reused layouts, so an implementation has to set every view it uses or
     * content from another image remains.
     */
    protected abstract void bindItem(RelativeLayout rv, String imagePath);


    // every page counts as changed, so removed images disappear from the pager
    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, which makes the pager destroy and re-instantiate each
        // page after notifyDataSetChanged.
        return -2;
    }

    /**
     * Returns the index to show next: removing index 0 with items left keeps 0, where the
     * following image has moved, and any other index steps back one, so removing 3 of 5 gives 2.
     * Removing the only remaining image returns -1.
     */
    public int removeItem(int currentItem) {
        imagePaths.remove(currentItem);
        notifyDataSetChanged();
        int item;
        if (currentItem == 0 && imagePaths.size() > 0) {
            item = currentItem;
        } else {
            item = currentItem - 1;
        }
        return item;
    }

    /**
     * Picasso's get() blocks, so the load runs on the Schedulers.io() scheduler rather than the main
     * thread. Any load or save failure becomes an IllegalStateException with the path, which
     * onError reports with a toast. The progress dialog binds to the tracker's current activity.
     */
    public void saveImage(int position) {
        // The path is read before the chain starts, so a later removeItem does not change which
        // image is saved.
        String path = imagePaths.get(position);
        Observable.just(path)
                .subscribeOn(Schedulers.io())
                .map(path1 -> {
                    File imgFile;
                    try {
                        Bitmap bitmap = Picasso.with(context)
                                .load(path1)
                                .get();
                        imgFile = ImageFiles.saveBitmap(bitmap);
                    } catch (Exception e) {
                        throw new IllegalStateException("load bitmap fail! path:" + path1);
                    }
                    return imgFile;
                }).observeOn(AndroidSchedulers.mainThread())
                .compose(RxProgressDialog.bindProgress())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.log(e);
                        ToastUtils.show(ContextManager.getContext(), "保存图片失败,请重试");
                    }

                    @Override
                    public void onNext(Object o) {
                        // observeOn puts this on the main thread, so the copy and gallery insert
                        // below do their file work there.
                        saveFile((File) o);
                    }

                    private void saveFile(File file) {
                        if (file == null) {
                            ToastUtils.show(ContextManager.getContext(), "保存图片失败,请重试");
                            return;
                        }
                        // The target name is Md5Util.md5 of the intermediate file's path plus
                        // .jpg, so equal intermediate paths give equal names in
                        // FileUtils.SAVE_DIR.
                        String fileName = Md5Util.md5(file.getPath(), null) + ".jpg";
                        File destFile = new File(FileUtils.SAVE_DIR + "/" + fileName);
                        FileUtils.copyFile(file, destFile, true);
                        if (FileUtils.saveToGallery(destFile, ContextManager.getContext())) {
                            ToastUtils.show(ContextManager.getContext(), "保存图片成功");
                        } else {
                            ToastUtils.show(ContextManager.getContext(), "保存图片失败,请重试");
                        }
                    }
                });
    }
}
