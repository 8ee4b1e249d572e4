package rom.autostart;

import android.app.Activity;

import androidx.annotation.NonNull;

import chain.ChainContext;

/**
 * One implementation per vendor, chained so the first matching brand handles each request.
 */
public interface AutoStartHandler {
    /***
     * 状态栏设置
     *
     * @param activity 目标 Activity
     * @param overlay  是否全屏显示
     * @param dark     是否黑色状态栏icon
     */
    void setStatusBarStyle(@NonNull Activity activity, boolean overlay, boolean dark);

    /***
     * 跳转到权限设置
     * @param context
     */
    void goPermissionSetting(ChainContext context);

    /***
     * 跳转自启动设置
     */
    void openAutoStartSetting();
}
