/*
 * Carries a document's title, URL and type between activities as a Parcelable intent extra under
 * EXTRA_DOC_READER_INFO. The type also serves as the cached file's extension and the reader's
 * format.
 */
package com.ralvonia.x5;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 文档信息。
 */
public class DocReaderInfo implements Parcelable {

    private String title;
    private String url;
    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The URL and type must be non-empty, but the title is not checked: the two-argument
     * constructor leaves title null and still passes.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(type);
    }

    public DocReaderInfo(String url, String type, String title) {
        this.title = title;
        this.url = url;
        this.type = type;
    }

    public DocReaderInfo(String url, String type) {
        this.url = url;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order title, url, type must match the read order in the Parcel constructor, or
        // values land in the wrong fields.
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.type);
    }

    protected DocReaderInfo(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
        this.type = in.readString();
    }

    public static final String EXTRA_DOC_READER_INFO = "KEY_DOC_READER_INFO";

    public static final Creator<DocReaderInfo> CREATOR = new Creator<DocReaderInfo>() {
        @Override
        public DocReaderInfo createFromParcel(Parcel source) {
            return new DocReaderInfo(source);
        }

        @Override
        public DocReaderInfo[] newArray(int size) {
            return new DocReaderInfo[size];
        }
    };
}
