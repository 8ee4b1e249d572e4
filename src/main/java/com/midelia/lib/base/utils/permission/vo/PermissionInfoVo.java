/*
 * Describes one runtime permission: its name, a description and a purpose text, a URL, and two
 * flags for denied and permanently denied. It can be parcelled, and its equality depends only on
 * the two text fields.
 */
package com.midelia.lib.base.utils.permission.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class PermissionInfoVo implements Parcelable {
    private String permission;
    private String desc;
    private String purposeDesc;
    private boolean permissionDenied;
    private boolean permissionPermanentDenied;
    private String url;

    public PermissionInfoVo() {

    }

    /**
     * The other fields stay null or false until they are set.
     */
    public PermissionInfoVo(String permission) {
        this.permission = permission;
    }

    public String getDesc() {
        return desc;
    }

    public String getPermission() {
        return permission;
    }

    public String getPurposeDesc() {
        return purposeDesc;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPermissionDenied() {
        return permissionDenied;
    }

    public boolean isPermissionPermanentDenied() {
        return permissionPermanentDenied;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setPermissionDenied(boolean permissionDenied) {
        this.permissionDenied = permissionDenied;
    }

    public void setPermissionPermanentDenied(boolean permissionPermanentDenied) {
        this.permissionPermanentDenied = permissionPermanentDenied;
    }

    public void setPurposeDesc(String purposeDesc) {
        this.purposeDesc = purposeDesc;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // url is left out of this text.
        return "PermissionInfoVo{" +
                "mPermission='" + permission + '\'' +
                ", mDesc='" + desc + '\'' +
                ", mPurposeDesc='" + purposeDesc + '\'' +
                ", mIsPermissionDenied=" + permissionDenied +
                ", mIsPermissionPermanentDenied=" + permissionPermanentDenied +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PermissionInfoVo that = (PermissionInfoVo) o;

        return (getDesc() == null ? that.getDesc() == null : getDesc().equals(that.getDesc()))
                && (getPurposeDesc() == null ? that.getPurposeDesc() == null : getPurposeDesc().equals(that.getPurposeDesc()));
    }

    @Override
    public int hashCode() {
        // Example: with both texts null, the result is 31 * 31 = 961. The formula stays consistent
        // with equals because it reads the same two fields.
        int result = 31 + (getDesc() == null ? 0 : getDesc().hashCode());
        result = 31 * result + (getPurposeDesc() != null ? getPurposeDesc().hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: permission, desc, purposeDesc, url, then the two flags. The Parcel constructor
        // reads in exactly this order.
        dest.writeString(this.permission);
        dest.writeString(this.desc);
        dest.writeString(this.purposeDesc);
        dest.writeString(this.url);
        // Each boolean goes out as one byte, 1 or 0, and is read back as true for any non-zero
        // byte.
        dest.writeByte(this.permissionDenied ? (byte) 1 : (byte) 0);
        dest.writeByte(this.permissionPermanentDenied ? (byte) 1 : (byte) 0);
    }

    public PermissionInfoVo(Parcel in) {
        this.permission = in.readString();
        this.desc = in.readString();
        this.purposeDesc = in.readString();
        this.url = in.readString();
        this.permissionDenied = in.readByte() != 0;
        this.permissionPermanentDenied = in.readByte() != 0;
    }

    public static final Creator<PermissionInfoVo> CREATOR = new Creator<PermissionInfoVo>() {
        @Override
        public PermissionInfoVo createFromParcel(Parcel source) {
            return new PermissionInfoVo(source);
        }

        @Override
        public PermissionInfoVo[] newArray(int size) {
            return new PermissionInfoVo[size];
        }
    };
}
