/*
 * Carries a picker request between Android components as a Parcelable: a cap on how many images
 * may be picked, the paths already picked, and a picker mode. It also defines the intent extra
 * keys used to pass the request and the picked paths. writeToParcel and the Parcel constructor
 * must use the same field order: an int, then a string list, then the mode ordinal. The nested
 * enum pairs each mode with an integer code, which the activities use as a request code.
 */
package com.ralvonia.sdk.imagepicker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ImagePickerInfo implements Parcelable {
    
    public static final String EXTRA_PICKER_INFO = "IMAGE_PICKER_INFO";
    public static final String EXTRA_IMAGE_PATH = "IMAGE_PATH";
    
    private int maxCount;
    private ArrayList<String> selectedPaths;
    private PickerMode mode;
    
    public int getMaxCount() {
        return maxCount;
    }
    
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
    
    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }
    
    public void setSelectedPaths(ArrayList<String> selectedPaths) {
        this.selectedPaths = selectedPaths;
    }
    
    public PickerMode getMode() {
        return mode;
    }
    
    public void setMode(PickerMode mode) {
        this.mode = mode;
    }
    
    public ImagePickerInfo(int maxCount, ArrayList<String> selectedPaths, PickerMode mode) {
        this.maxCount = maxCount;
        this.selectedPaths = selectedPaths;
        this.mode = mode;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.maxCount);
        dest.writeStringList(this.selectedPaths);
        // A null mode is written as -1 so the reader can restore null. Any other mode is written
        // as its ordinal, so reordering the PickerMode constants changes how existing parcels
        // decode.
        dest.writeInt(this.mode == null ? -1 : this.mode.ordinal());
    }
    
    protected ImagePickerInfo(Parcel in) {
        // Reads must mirror the writeToParcel order exactly: maxCount, paths, then the mode
        // ordinal.
        this.maxCount = in.readInt();
        this.selectedPaths = in.createStringArrayList();
        int tmpMode = in.readInt();
        // An ordinal outside the enum, for example 5 with three constants, would throw
        // ArrayIndexOutOfBoundsException here.
        this.mode = tmpMode == -1 ? null : PickerMode.values()[tmpMode];
    }
    
    public static final Creator<ImagePickerInfo> CREATOR = new Creator<ImagePickerInfo>() {
        @Override
        public ImagePickerInfo createFromParcel(Parcel source) {
            return new ImagePickerInfo(source);
        }
        
        @Override
        public ImagePickerInfo[] newArray(int size) {
            return new ImagePickerInfo[size];
        }
    };
    
    /**
     * Each constant carries a distinct code (666, 777, 888). The folder screen uses the code as a
     * startActivityForResult request code.
     */
    public enum PickerMode {
        TAKE_PHOTO(666),
        CHOOSE_FROM_GALLERY(777),
        SHOW_WINDOW(888);
        
        PickerMode(int c) {
            this.code = c;
        }
        
        private int code;
        
        public int getCode() {
            return code;
        }
        
        /**
         * Scans the constants for a matching code. An unknown code falls back to SHOW_WINDOW
         * rather than null, so fromCode(123) returns SHOW_WINDOW.
         */
        public static PickerMode fromCode(int code) {
            for (PickerMode mode : PickerMode.values()) {
                if (mode.code == code) {
                    return mode;
                }
            }
            return SHOW_WINDOW;
        }
    }
}
