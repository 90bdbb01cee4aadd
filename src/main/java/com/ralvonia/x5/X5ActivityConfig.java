/*
 * Holds the title bar style for the X5 activities and travels through intents as a Parcelable
 * under EXTRA_CONFIG. createDefault gives fixed colors, button size 45 and both flags on. The
 * Builder starts every color and the size at zero, with both flags on. DocReaderActivity and
 * X5WebViewActivity read it while building views, but only the web view page reads titleVisible.
 */
package com.ralvonia.x5;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 页面基本样式配置。
 */
public class X5ActivityConfig implements Parcelable {

    /**
     * Package-private fields, assigned by the constructors in this class.
     */
    int titleColor;
    int barColor;
    int buttonSize;
    boolean titleBarEnabled;
    boolean titleVisible;

    /**
     * 获取标题栏背景色。
     */
    public int getBarColor() {
        return barColor;
    }

    /**
     * 获取标题栏文字颜色。
     */
    public int getTitleColor() {
        return titleColor;
    }

    /**
     * 获取按钮尺寸。
     */
    public int getButtonSize() {
        return buttonSize;
    }

    /**
     * 是否启用了标题栏。
     */
    public boolean isTitleBarEnabled() {
        return titleBarEnabled;
    }

    /**
     * 是否显示标题。
     */
    public boolean isTitleVisible() {
        return titleVisible;
    }

    /**
     * 创建默认配置。
     */
    public static X5ActivityConfig createDefault() {
        // Arguments follow the constructor order, so the first value is the bar color and the
        // second the title color.
        return new X5ActivityConfig(0xff0066d5, 0xffffffff, 45, true, true);
    }

    /**
     * Parameter order (bar color, then title color) differs from the field declaration order;
     * callers pass them by position, so swapping the arguments swaps the colors.
     */
    public X5ActivityConfig(int barColor, int titleColor, int buttonSize, boolean titleBarEnabled, boolean titleVisible) {
        this.barColor = barColor;
        this.titleColor = titleColor;
        this.buttonSize = buttonSize;
        this.titleBarEnabled = titleBarEnabled;
        this.titleVisible = titleVisible;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order must match the Parcel constructor; each flag is one byte, 1 for true
        // and 0 for false.
        dest.writeInt(this.barColor);
        dest.writeInt(this.titleColor);
        dest.writeInt(this.buttonSize);
        dest.writeByte(this.titleBarEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.titleVisible ? (byte) 1 : (byte) 0);
    }

    protected X5ActivityConfig(Parcel in) {
        this.barColor = in.readInt();
        this.titleColor = in.readInt();
        this.buttonSize = in.readInt();
        // Any nonzero byte reads as true.
        this.titleBarEnabled = in.readByte() != 0;
        this.titleVisible = in.readByte() != 0;
    }

    public static final String EXTRA_CONFIG = "KEY_X5_ACTIVITY_CONFIG";

    public static final Creator<X5ActivityConfig> CREATOR = new Creator<X5ActivityConfig>() {
        @Override
        public X5ActivityConfig createFromParcel(Parcel source) {
            return new X5ActivityConfig(source);
        }

        @Override
        public X5ActivityConfig[] newArray(int size) {
            return new X5ActivityConfig[size];
        }
    };

    /**
     * Builder for {@link com.ralvonia.x5.X5ActivityConfig}。
     */
    public static class Builder {

        /**
         * Unset colors and button size stay 0, unlike createDefault: new Builder().build() gives
         * barColor 0, titleColor 0 and buttonSize 0 with both flags true, and a 0 color int is
         * fully transparent.
         */
        private int barColor;
        private int titleColor;
        private int buttonSize;
        private boolean titleBarEnabled = true;
        private boolean titleVisible = true;

        /**
         * 设置标题栏背景色。
         */
        public Builder setBarColor(int barColor) {
            this.barColor = barColor;
            return this;
        }

        /**
         * 设置标题栏文字颜色。
         */
        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        /**
         * 设置按钮尺寸。
         */
        public Builder setButtonSize(int buttonSize) {
            this.buttonSize = buttonSize;
            return this;
        }

        /**
         * 是否启用标题栏，默认启用。
         */
        public Builder setTitleBarEnabled(boolean titleBarEnabled) {
            this.titleBarEnabled = titleBarEnabled;
            return this;
        }

        /**
         * 是否显示标题，默认显示。
         */
        public Builder setTitleVisible(boolean titleVisible) {
            this.titleVisible = titleVisible;
            return this;
        }

        /**
         * 创建配置。
         */
        public X5ActivityConfig build() {
            // Each call creates a new config, so one Builder can produce several variants.
            return new X5ActivityConfig(barColor, titleColor, buttonSize, titleBarEnabled, titleVisible);
        }
    }
}
