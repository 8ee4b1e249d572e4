/*
 * Records the outcome of a permission request: an action of success, fails or cancel, an optional
 * detail object, and a timestamp. Every call to setAction stamps the current time, and fail stores
 * the detail first and then goes through setAction, so the date matches the failure. The setters
 * return this so calls can be chained.
 */
package com.midelia.h5plus.plugin.permissions;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.midelia.lib.base.utils.permission.vo.PermissionListInfoVo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.util.DateUtil;

public class PermissionEvent {
    @StringDef({
            Action.SUCCESS,
            Action.FAILS,
            Action.CANCEL
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
        String SUCCESS = "success";
        String FAILS = "fails";
        String CANCEL = "cancel";
    }

    //操作动作
    private String action;
    //具体信息
    @Nullable
    private PermissionListInfoVo permissionListInfoVo;
    //时间
    private String date;

    /**
     * Gives "date: null" if setAction has never been called, because date is set nowhere else.
     */
    public String getDateInfo() {
        return "date: " + date;
    }

    public String getAction() {
        return action;
    }

    public PermissionEvent setAction(String action) {
        this.action = action;
        //设置操作时间
        date = DateUtil.formatDate(String.valueOf(System.currentTimeMillis()), "yyyy-MM-dd hh:mm:ss:sss");
        return this;
    }

    @Nullable
    public PermissionListInfoVo getPermissionListInfoVo() {
        return permissionListInfoVo;
    }

    public PermissionEvent fail(PermissionListInfoVo permissionListInfoVo) {
        this.permissionListInfoVo = permissionListInfoVo;
        // Detail is stored before setAction so both fields are set when the timestamp is taken.
        setAction(Action.FAILS);
        return this;
    }

    @Override
    public String toString() {
        return "PermissionEvent{" +
                "mAction='" + action + '\'' +
                ", mPermissionListInfoVo=" + permissionListInfoVo +
                ", mDate='" + date + '\'' +
                '}';
    }
}
