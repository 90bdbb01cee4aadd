/*
 * Parcelable description of an image preview request: the paths to page through, the starting
 * position, an optional title and an action code (1 remove, 2 save, as used by the viewer). The
 * public constructors check that the list is non-empty and the position is inside it, but the
 * Parcel constructor and the setters do not re-check. writeToParcel and the Parcel constructor
 * share the field order title, paths, position, action.
 */
package com.ralvonia.sdk.imagepicker;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvonia.ui.compat.annotation.Nullable;

import java.util.ArrayList;

public class ImagePreviewInfo implements Parcelable {
    
    public static final String EXTRA_IMAGE_PREVIEW_INFO = "IMAGE_PREVIEW_INFO";
    
    private String title;
    private ArrayList<String> imagePaths;
    private int position;
    private int action;// 1: remove, 2: save
    
    
    /**
     * Defaults the action to 1, so the viewer shows its remove button.
     */
    public ImagePreviewInfo(ArrayList<String> imagePaths, int position, @Nullable String title) {
        this(imagePaths, position, title, 1);
    }
    
    public ImagePreviewInfo(ArrayList<String> imagePaths, int position, @Nullable String title, int action) {
        // A null or empty list is rejected with IllegalArgumentException before the position is
        // checked.
        if (imagePaths == null || imagePaths.size() < 1) {
            throw new IllegalArgumentException("Preview images path cannot less than 1");
        }
        // Valid positions run from 0 to size-1. With three paths, a position of 3 or -1 throws
        // IndexOutOfBoundsException.
        if (position > imagePaths.size() - 1 || position < 0) {
            throw new IndexOutOfBoundsException("Position: " + position + ", Size: " + imagePaths.size());
        }
        this.title = title;
        this.imagePaths = imagePaths;
        this.position = position;
        this.action = action;
    }
    
    
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }
    
    /**
     * No range check runs here; keep position within the new list.
     */
    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
    }
    
    public int getPosition() {
        return position;
    }
    
    /**
     * Unlike the constructor, this accepts any value, including one past the end of the list.
     */
    public void setPosition(int position) {
        this.position = position;
    }
    
    public int getAction() {
        return action;
    }
    
    public void setAction(int action) {
        this.action = action;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeStringList(this.imagePaths);
        dest.writeInt(this.position);
        dest.writeInt(this.action);
    }
    
    /**
     * Must read in the same order writeToParcel wrote; values are restored as they were, without
     * the constructor's checks.
     */
    protected ImagePreviewInfo(Parcel in) {
        this.title = in.readString();
        this.imagePaths = in.createStringArrayList();
        this.position = in.readInt();
        this.action = in.readInt();
    }
    
    public static final Creator<ImagePreviewInfo> CREATOR = new Creator<ImagePreviewInfo>() {
        @Override
        public ImagePreviewInfo createFromParcel(Parcel source) {
            return new ImagePreviewInfo(source);
        }
        
        @Override
        public ImagePreviewInfo[] newArray(int size) {
            return new ImagePreviewInfo[size];
        }
    };
}
