/*
 * Carries the dialog's seven strings as a Parcelable, so they can travel in an intent or in
 * fragment arguments. The no-argument constructor leaves every field null until its setter runs.
 * writeToParcel and the Parcel constructor must keep the same field order, or values land in the
 * wrong fields.
 */
package com.midelia.lib.base.utils.permission.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Texts of the first-run user agreement and privacy policy dialog (ProtocolDialog). The title takes
 * the app name for one %s, the agreement text for two, the privacy text for one; the first 《…》 of
 * each text links to its url.
 */
public class AppProtocolInfoVo implements Parcelable {

    private String title;
    private String userAgreementText;
    private String userAgreementUrl;
    private String privacyPolicyText;
    private String privacyPolicyUrl;
    private String enterBtnTxt;
    private String cancelBtnTxt;

    /**
     * Starts with every field null; callers fill them with the setters.
     */
    public AppProtocolInfoVo() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserAgreementText() {
        return userAgreementText;
    }

    public void setUserAgreementText(String userAgreementText) {
        this.userAgreementText = userAgreementText;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }

    public String getPrivacyPolicyText() {
        return privacyPolicyText;
    }

    public void setPrivacyPolicyText(String privacyPolicyText) {
        this.privacyPolicyText = privacyPolicyText;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public String getEnterBtnTxt() {
        return enterBtnTxt;
    }

    public void setEnterBtnTxt(String enterBtnTxt) {
        this.enterBtnTxt = enterBtnTxt;
    }

    public String getCancelBtnTxt() {
        return cancelBtnTxt;
    }

    public void setCancelBtnTxt(String cancelBtnTxt) {
        this.cancelBtnTxt = cancelBtnTxt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: title, agreement text and url, privacy text and url, then both button
        // labels. A null string is written as null and reads back as null.
        dest.writeString(this.title);
        dest.writeString(this.userAgreementText);
        dest.writeString(this.userAgreementUrl);
        dest.writeString(this.privacyPolicyText);
        dest.writeString(this.privacyPolicyUrl);
        dest.writeString(this.enterBtnTxt);
        dest.writeString(this.cancelBtnTxt);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. A new field must be added at the same
     * position in both, and an old parcel read with a changed order gives shifted values.
     */
    public AppProtocolInfoVo(Parcel in) {
        this.title = in.readString();
        this.userAgreementText = in.readString();
        this.userAgreementUrl = in.readString();
        this.privacyPolicyText = in.readString();
        this.privacyPolicyUrl = in.readString();
        this.enterBtnTxt = in.readString();
        this.cancelBtnTxt = in.readString();
    }

    /**
     * Used by the platform to rebuild the object from a parcel, e.g. when reading it back from an
     * intent extra.
     */
    public static final Creator<AppProtocolInfoVo> CREATOR = new Creator<AppProtocolInfoVo>() {
        @Override
        public AppProtocolInfoVo createFromParcel(Parcel source) {
            return new AppProtocolInfoVo(source);
        }

        @Override
        public AppProtocolInfoVo[] newArray(int size) {
            return new AppProtocolInfoVo[size];
        }
    };
}
