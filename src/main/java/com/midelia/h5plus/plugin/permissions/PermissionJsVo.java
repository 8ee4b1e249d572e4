/*
 * Request from the JS side naming one permission type, plus a re-request flag and a detail text.
 * toAndroidPermission turns a type string into an Android permission or permission-group name,
 * returning an empty string for types that have no system permission. Instances can be sent
 * between components as a Parcel; writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.midelia.h5plus.plugin.permissions;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PermissionJsVo implements Parcelable {
    /**
     * 操作类型，对应JS接口入参说明
     */
    @StringDef({
            // Lint-only check (SOURCE retention); at runtime type is any String, so unlisted
            // values still reach toAndroidPermission.
            Type.WRITE_SETTINGS,
            Type.LIST_PAGE,
            Type.PROTOCOL,
            Type.GROUP_CALENDAR,
            Type.READ_CALENDAR,
            Type.WRITE_CALENDAR,
            Type.CAMERA,
            Type.GROUP_CONTACTS,
            Type.READ_CONTACTS,
            Type.WRITE_CONTACTS,
            Type.GET_ACCOUNTS,
            Type.GROUP_LOCATION,
            Type.ACCESS_FINE_LOCATION,
            Type.ACCESS_COARSE_LOCATION,
            Type.RECORD_AUDIO,
            Type.GROUP_PHONE,
            Type.READ_CALL_LOG,
            Type.WRITE_CALL_LOG,
            Type.ADD_VOICEMAIL,
            Type.USE_SIP,
            Type.CALL_PHONE,
            Type.SENSORS,
            Type.SMS,
            Type.GROUP_STORAGE,
            Type.WRITE_EXTERNAL_STORAGE,
            Type.READ_EXTERNAL_STORAGE,
            Type.SYSTEM_ALERT_WINDOW
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        // WRITE_SETTINGS, LIST_PAGE and PROTOCOL have no marker comment: WRITE_SETTINGS maps to a
        // special permission in toAndroidPermission, and the other two map to nothing.
        String WRITE_SETTINGS = "permission_write_settings";
        String LIST_PAGE = "permission_list_page";
        // Only value here without the "permission_" prefix.
        String PROTOCOL = "protocol";
        /*android.permission-group.CALENDAR*/
        String GROUP_CALENDAR = "permission_group_calendar";
        /*android.permission.READ_CALENDAR*/
        String READ_CALENDAR = "permission_read_calendar";
        /*android.permission.WRITE_CALENDAR*/
        String WRITE_CALENDAR = "permission_write_calendar";
        /*android.permission.CAMERA*/
        String CAMERA = "permission_camera";
        /*android.permission-group.CONTACTS*/
        String GROUP_CONTACTS = "permission_group_contacts";
        /*android.permission.READ_CONTACTS*/
        String READ_CONTACTS = "permission_read_contacts";
        /*android.permission.WRITE_CONTACTS*/
        String WRITE_CONTACTS = "permission_write_contacts";
        /*android.permission.GET_ACCOUNTS*/
        String GET_ACCOUNTS = "permission_get_accounts";
        /*android.permission-group.LOCATION*/
        String GROUP_LOCATION = "permission_group_location";
        /*android.permission.ACCESS_FINE_LOCATION*/
        String ACCESS_FINE_LOCATION = "permission_access_fine_location";
        /*android.permission.ACCESS_COARSE_LOCATION*/
        String ACCESS_COARSE_LOCATION = "permission_access_coarse_location";
        /*android.permission.RECORD_AUDIO*/
        String RECORD_AUDIO = "permission_record_audio";
        /*android.permission-group.PHONE*/
        String GROUP_PHONE = "permission_group_phone";
        /*android.permission.READ_CALL_LOG*/
        String READ_CALL_LOG = "permission_read_call_log";
        /*android.permission.WRITE_CALL_LOG*/
        String WRITE_CALL_LOG = "permission_write_call_log";
        /*com.android.voicemail.permission.ADD_VOICEMAIL*/
        String ADD_VOICEMAIL = "permission_add_voicemail";
        /*android.permission.USE_SIP*/
        String USE_SIP = "permission_use_sip";
        /*android.permission.CALL_PHONE*/
        String CALL_PHONE = "permission_call_phone";
        /*android.permission-group.SENSORS*/
        String SENSORS = "permission_sensors";
        /*android.permission-group.SMS*/
        String SMS = "permission_sms";
        /*android.permission.WRITE_EXTERNAL_STORAGE*/
        String GROUP_STORAGE = "permission_group_storage";
        /*android.permission.WRITE_EXTERNAL_STORAGE*/
        String WRITE_EXTERNAL_STORAGE = "permission_write_external_storage";
        /*android.permission.READ_EXTERNAL_STORAGE*/
        String READ_EXTERNAL_STORAGE = "permission_read_external_storage";
        /*android.permission.SYSTEM_ALERT_WINDOW*/
        String SYSTEM_ALERT_WINDOW = "permission_system_alert_window";

    }

    /**
     * 操作类型，对应JS接口入参说明
     */
    @SerializedName("type")
    private String type;

    /**
     * Sets only type; isAgain starts false and info starts null.
     */
    public PermissionJsVo(String type) {
        this.type = type;
    }

    /**
     * 是否再次授权
     */
    @SerializedName("isAgain")
    private boolean isAgain;
    //申请详情
    @SerializedName("info")
    private String info;

    public String getInfo() {
        return info;
    }

    public String getType() {
        return type;
    }

    /**
     * False unless set by setAgain, by the "isAgain" JSON key, or by a nonzero byte in a Parcel.
     */
    public boolean isAgain() {
        return isAgain;
    }

    public PermissionJsVo setAgain(boolean again) {
        isAgain = again;
        return this;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public PermissionJsVo setType(String type) {
        this.type = type;
        return this;
    }

    /**
     * 将js传来的type转换为系统的权限名
     */
    public String toAndroidPermission(@Type String type) {
        // Starts empty so that LIST_PAGE, PROTOCOL and any unknown string return "" rather than
        // null; callers can test isEmpty() to skip a system request.
        String androidPermission = "";

        // Switches on the argument, not the type field, so the caller must pass getType() to
        // convert this object's own type; a null argument throws a NullPointerException.
        switch (type) {

            // Group types return the name of the whole permission group, for example
            // GROUP_CALENDAR gives "android.permission-group.CALENDAR".
            case Type.GROUP_CALENDAR:
                androidPermission = "android.permission-group.CALENDAR";
                break;
            case Type.GROUP_LOCATION:
                androidPermission = "android.permission-group.LOCATION";
                break;
            case Type.GROUP_PHONE:
                androidPermission = "android.permission-group.PHONE";
                break;
            case Type.GROUP_CONTACTS:
                androidPermission = "android.permission-group.CONTACTS";
                break;
            // 存储权限组按写外部存储权限申请
            case Type.GROUP_STORAGE:
                androidPermission = "android.permission.WRITE_EXTERNAL_STORAGE";
                break;
            // SENSORS and SMS have no GROUP_ prefix in their names but still map to group names.
            case Type.SENSORS:
                androidPermission = "android.permission-group.SENSORS";
                break;
            case Type.SMS:
                androidPermission = "android.permission-group.SMS";
                break;
            case Type.READ_EXTERNAL_STORAGE:
                androidPermission = "android.permission.READ_EXTERNAL_STORAGE";
                break;
            case Type.WRITE_EXTERNAL_STORAGE:
                androidPermission = "android.permission.WRITE_EXTERNAL_STORAGE";
                break;
            case Type.READ_CALENDAR:
                androidPermission = "android.permission.READ_CALENDAR";
                break;
            case Type.WRITE_CALENDAR:
                androidPermission = "android.permission.WRITE_CALENDAR";
                break;
            case Type.CAMERA:
                androidPermission = "android.permission.CAMERA";
                break;
            case Type.READ_CONTACTS:
                androidPermission = "android.permission.READ_CONTACTS";
                break;
            case Type.WRITE_CONTACTS:
                androidPermission = "android.permission.WRITE_CONTACTS";
                break;
            case Type.GET_ACCOUNTS:
                androidPermission = "android.permission.GET_ACCOUNTS";
                break;
            case Type.ACCESS_FINE_LOCATION:
                androidPermission = "android.permission.ACCESS_FINE_LOCATION";
                break;
            case Type.ACCESS_COARSE_LOCATION:
                androidPermission = "android.permission.ACCESS_COARSE_LOCATION";
                break;
            case Type.RECORD_AUDIO:
                androidPermission = "android.permission.RECORD_AUDIO";
                break;
            case Type.READ_CALL_LOG:
                androidPermission = "android.permission.READ_CALL_LOG";
                break;
            case Type.WRITE_CALL_LOG:
                androidPermission = "android.permission.WRITE_CALL_LOG";
                break;
            case Type.ADD_VOICEMAIL:
                // The voicemail permission lives in the com.android.voicemail namespace, not
                // android.permission.
                androidPermission = "com.android.voicemail.permission.ADD_VOICEMAIL";
                break;
            case Type.USE_SIP:
                androidPermission = "android.permission.USE_SIP";
                break;
            case Type.CALL_PHONE:
                androidPermission = "android.permission.CALL_PHONE";
                break;
            // SYSTEM_ALERT_WINDOW and WRITE_SETTINGS are special-access permissions on Android,
            // granted from a system settings screen rather than the standard runtime dialog.
            case Type.SYSTEM_ALERT_WINDOW:
                androidPermission = "android.permission.SYSTEM_ALERT_WINDOW";
                break;
            case Type.WRITE_SETTINGS:
                androidPermission = "android.permission.WRITE_SETTINGS";
                break;
            // No system permission exists for these; PermissionPlugin opens a page for LIST_PAGE
            // instead of requesting one.
            case Type.LIST_PAGE:
                break;
            case Type.PROTOCOL:
                break;
            default:
                break;

        }
        return androidPermission;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order type, isAgain, info must match the read order in PermissionJsVo(Parcel).
        dest.writeString(this.type);
        // Parcel has no boolean writer here, so true is written as byte 1 and false as 0.
        dest.writeByte(this.isAgain ? (byte) 1 : (byte) 0);
        dest.writeString(this.info);
    }

    public PermissionJsVo(Parcel in) {
        this.type = in.readString();
        // Any nonzero byte reads back as true, matching the 1/0 written above.
        this.isAgain = in.readByte() != 0;
        this.info = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances; createFromParcel delegates to
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<PermissionJsVo> CREATOR = new Parcelable.Creator<PermissionJsVo>() {
        @Override
        public PermissionJsVo createFromParcel(Parcel source) {
            return new PermissionJsVo(source);
        }

        @Override
        public PermissionJsVo[] newArray(int size) {
            // Array slots start null; only the size is set.
            return new PermissionJsVo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because none of the written fields is a file descriptor.
        return 0;
    }

}
