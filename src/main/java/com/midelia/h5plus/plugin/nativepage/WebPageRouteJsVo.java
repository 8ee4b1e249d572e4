/*
 * Options for opening a web page screen. They add title bar, full screen and title-change flags to
 * the base web page object, are filled by Gson from the page data, and travel between screens as a
 * Parcelable.
 */
package com.midelia.h5plus.plugin.nativepage;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import com.midelia.lib.base.WebActivity;

/**
 * description: 传递给动态页面的对象
 **/
public class WebPageRouteJsVo extends WebActivity.WebVo {

    @SerializedName("isShowTitleBar")
    private boolean showTitleBar;

    @SerializedName("isFullScreen")
    private boolean fullScreen;

    @SerializedName("isCanChangeTitle")
    private boolean canChangeTitle;

    public boolean isCanChangeTitle() {
        return canChangeTitle;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    public WebPageRouteJsVo() {
    }

    /**
     * Reads the parent's fields first, then the three flags as bytes, in the same order
     * writeToParcel writes them; any nonzero byte is true. Changing the order on only one side
     * would mix up the flags.
     */
    public WebPageRouteJsVo(Parcel in) {
        super(in);
        showTitleBar = in.readByte() != 0;
        fullScreen = in.readByte() != 0;
        canChangeTitle = in.readByte() != 0;
    }

    /**
     * Parcelable needs this creator to rebuild the object, and arrays of it, on the receiving
     * side.
     */
    public static final Parcelable.Creator<WebPageRouteJsVo> CREATOR = new Parcelable.Creator<WebPageRouteJsVo>() {
        @Override
        public WebPageRouteJsVo createFromParcel(Parcel in) {
            return new WebPageRouteJsVo(in);
        }

        @Override
        public WebPageRouteJsVo[] newArray(int size) {
            return new WebPageRouteJsVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Each flag is written as one byte, 1 for true and 0 for false, after the parent's data.
        dest.writeByte((byte) (showTitleBar ? 1 : 0));
        dest.writeByte((byte) (fullScreen ? 1 : 0));
        dest.writeByte((byte) (canChangeTitle ? 1 : 0));
    }
}
