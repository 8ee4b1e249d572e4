/*
 * Parcelable holder for five strings: a title, info text, enter and cancel button labels, and a
 * protocol URL. Instances are filled through the setters or rebuilt from a Parcel by CREATOR.
 */
package com.midelia.lib.base.utils.permission.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class AppProtocolAgainConfirmVo implements Parcelable {

    private String title;
    private String info;
    private String enterBtnTxt;
    private String cancelBtnTxt;
    private String secrecyProtocolUrl;

    public AppProtocolAgainConfirmVo() {
    }

    public String getCancelBtnTxt() {
        return cancelBtnTxt;
    }

    public String getEnterBtnTxt() {
        return enterBtnTxt;
    }

    public String getInfo() {
        return info;
    }

    public String getSecrecyProtocolUrl() {
        return secrecyProtocolUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setCancelBtnTxt(String cancelBtnTxt) {
        this.cancelBtnTxt = cancelBtnTxt;
    }

    public void setEnterBtnTxt(String enterBtnTxt) {
        this.enterBtnTxt = enterBtnTxt;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setSecrecyProtocolUrl(String secrecyProtocolUrl) {
        this.secrecyProtocolUrl = secrecyProtocolUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back one by one; a
        // new field must go at the same position in both, or later strings land in the wrong
        // fields.
        dest.writeString(this.title);
        dest.writeString(this.info);
        dest.writeString(this.enterBtnTxt);
        dest.writeString(this.cancelBtnTxt);
        dest.writeString(this.secrecyProtocolUrl);
    }

    public AppProtocolAgainConfirmVo(Parcel in) {
        this.title = in.readString();
        this.info = in.readString();
        this.enterBtnTxt = in.readString();
        this.cancelBtnTxt = in.readString();
        this.secrecyProtocolUrl = in.readString();
    }

    /**
     * Android looks up this field when it unparcels, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<AppProtocolAgainConfirmVo> CREATOR = new Creator<AppProtocolAgainConfirmVo>() {
        @Override
        public AppProtocolAgainConfirmVo createFromParcel(Parcel source) {
            return new AppProtocolAgainConfirmVo(source);
        }

        @Override
        public AppProtocolAgainConfirmVo[] newArray(int size) {
            // Gives a null-filled array of the requested size for arrays of this type.
            return new AppProtocolAgainConfirmVo[size];
        }
    };
}
