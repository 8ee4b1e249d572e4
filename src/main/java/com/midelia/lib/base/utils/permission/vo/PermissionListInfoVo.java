/*
 * Groups the PermissionInfoVo entries of one request with flags for the overall result: some
 * denied, some permanently denied, cancelled, and all allowed. Callers set these flags; they are
 * not computed from the list. The only derived values are the joined description text and the list
 * of denied permission names. The whole object, list included, can be sent through a Parcel.
 */
package com.midelia.lib.base.utils.permission.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PermissionListInfoVo implements Parcelable {

    /**
     * Starts empty and is handed out as is by getPermissionInfoVoList, so callers add entries to
     * this list directly.
     */
    private List<PermissionInfoVo> permissionInfoVoList = new ArrayList<>();

    private boolean isExistPermissionPermanentDenied;
    private boolean isExistPermissionDenied;

    private boolean isCancel;
    private boolean isPermissionAllowAll;

    private String permissionDesc;

    public PermissionListInfoVo() {
    }

    public String getPermissionDesc() {
        // Joins each entry's desc with newlines and no trailing one. For example, descs "A" and
        // "B" give "A\nB", an empty list gives "", and a null desc shows up as the text "null".
        StringBuilder desc = new StringBuilder();
        for (int i = 0; i < permissionInfoVoList.size(); i++) {
            desc.append(permissionInfoVoList.get(i).getDesc());
            if (i < permissionInfoVoList.size() - 1) {
                desc.append("\n");
            }
        }
        // The result is cached in permissionDesc, which writeToParcel sends; if this getter was
        // never called, the parcel carries null.
        permissionDesc = desc.toString();

        return permissionDesc;
    }

    public List<String> getDeniedPermissions() {
        List<String> permissions = new ArrayList<>();

        for (PermissionInfoVo permissionInfoVo : permissionInfoVoList) {
            // Only the denied flag is checked, so a permanently denied entry counts only if its
            // denied flag is also set. The list's order is kept.
            if (permissionInfoVo.isPermissionDenied()) {
                permissions.add(permissionInfoVo.getPermission());
            }
        }

        return permissions;
    }

    public List<PermissionInfoVo> getPermissionInfoVoList() {
        return permissionInfoVoList;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public boolean isExistPermissionDenied() {
        return isExistPermissionDenied;
    }

    public boolean isExistPermissionPermanentDenied() {
        return isExistPermissionPermanentDenied;
    }

    public boolean isPermissionAllowAll() {
        return isPermissionAllowAll;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    public void setExistPermissionDenied(boolean existPermissionDenied) {
        isExistPermissionDenied = existPermissionDenied;
    }

    public void setExistPermissionPermanentDenied(boolean permissionDenied) {
        isExistPermissionPermanentDenied = permissionDenied;
    }

    public void setPermissionAllowAll(boolean permissionAllowAll) {
        isPermissionAllowAll = permissionAllowAll;
    }

    @Override
    public String toString() {
        return "PermissionListInfoVo{" +
                "mPermissionInfoVoList=" + permissionInfoVoList +
                ", mIsExistPermissionPermanentDenied=" + isExistPermissionPermanentDenied +
                ", mIsExistPermissionDenied=" + isExistPermissionDenied +
                ", mIsCancel=" + isCancel +
                ", mIsPermissionAllowAll=" + isPermissionAllowAll +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each entry is written through its own writeToParcel and rebuilt with
        // PermissionInfoVo.CREATOR. The bytes and the string after it must stay in the order the
        // Parcel constructor reads them.
        dest.writeTypedList(this.permissionInfoVoList);
        dest.writeByte(this.isExistPermissionPermanentDenied ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isExistPermissionDenied ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCancel ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPermissionAllowAll ? (byte) 1 : (byte) 0);
        dest.writeString(this.permissionDesc);
    }

    public PermissionListInfoVo(Parcel in) {
        this.permissionInfoVoList = in.createTypedArrayList(PermissionInfoVo.CREATOR);
        this.isExistPermissionPermanentDenied = in.readByte() != 0;
        this.isExistPermissionDenied = in.readByte() != 0;
        this.isCancel = in.readByte() != 0;
        this.isPermissionAllowAll = in.readByte() != 0;
        this.permissionDesc = in.readString();
    }

    public static final Creator<PermissionListInfoVo> CREATOR = new Creator<PermissionListInfoVo>() {
        @Override
        public PermissionListInfoVo createFromParcel(Parcel source) {
            return new PermissionListInfoVo(source);
        }

        @Override
        public PermissionListInfoVo[] newArray(int size) {
            return new PermissionListInfoVo[size];
        }
    };
}
