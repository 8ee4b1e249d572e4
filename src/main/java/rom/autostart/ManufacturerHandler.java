/*
 * Abstract base for a chain of brand-specific handlers. Each subclass checks Build.BRAND, then
 * either opens its own settings screen or hands the request to next through
 * forwardPermissionSetting or forwardAutoStart. The base also styles the status bar with system UI
 * flags. It offers launch helpers that start activities from the application context, so no
 * Activity is needed.
 */
package rom.autostart;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;

import app.util.AppContext;
import app.util.Logger;

import chain.ChainContext;

public abstract class ManufacturerHandler implements AutoStartHandler {
    /**
     * The next link in the chain. A null value ends the chain, and forwarding there only logs.
     */
    public ManufacturerHandler next;

    /***
     * 设置状态栏
     *
     * @param activity activity
     * @param overlay  是否全屏
     * @param dark     是否暗
     */
    @Override
    public void setStatusBarStyle(@org.jspecify.nullness.Nullable @NonNull Activity activity, boolean overlay, boolean dark) {
        // Below Lollipop the method changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = activity.getWindow().getDecorView();
            int option = decorView.getSystemUiVisibility();
            if (overlay) {
                option |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                option |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                if (dark) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The light-status-bar flag draws dark icons. It exists only from M, so
                        // older versions keep the default icon colour.
                        option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        option &= (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                }
            } else {
                // Without overlay, only the two layout flags are cleared; the light-status-bar bit
                // keeps whatever value it had.
                option &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                option &= ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }
            decorView.setSystemUiVisibility(option);
            // The status bar is made transparent in both the overlay and non-overlay branches.
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public boolean isBrand(String brand) {
        Logger.error(String.format("MANUFACTURER:%s", Build.MANUFACTURER));
        Logger.error(String.format("BRAND:%s", Build.BRAND));
        // The comparison ignores case, so "HUAWEI" matches "huawei". A null brand returns false.
        // Both build fields are logged on every call.
        return Build.BRAND != null
                && Build.BRAND.equalsIgnoreCase(brand);
    }

    /***
     * 启动指定包名应用的启动页
     */
    public void launchApp(@NonNull String packageName) {
        Context context = AppContext.getApplication();
        PackageManager pm = context.getPackageManager();
        // No exception is caught here. OppoHandler and SamsungHandler catch launch failures so
        // they can try another package.
        Intent launchIntentForPackage = pm.getLaunchIntentForPackage(packageName);
        context.startActivity(launchIntentForPackage);
    }

    public void launchActivity(@NonNull String packageName, @NonNull String actName) {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(packageName, actName);
        intent.setComponent(cn);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context context = AppContext.getApplication();
        context.startActivity(intent);
    }

    public void forwardPermissionSetting(ChainContext context) {
        if (next != null) {
            // The request moves one link along. That link runs its own brand check and may forward
            // again.
            Logger.error("Chain:" + next);
            next.goPermissionSetting(context);
        } else {
            Logger.error("当前无处理链");
        }
    }

    public void forwardAutoStart() {
        if (next != null) {
            // Works the same way as forwardPermissionSetting, for the auto-start request.
            Logger.error("Chain:" + next);
            next.openAutoStartSetting();
        } else {
            Logger.error("当前无处理链");
        }
    }

    public void setNext(ManufacturerHandler next) {
        // Only a direct self-link is rejected. A longer cycle, such as A to B to A, is not
        // detected and would forward in a loop.
        if (next == this) {
            throw new RuntimeException("不能指定本身为下一个处理链！！！");
        }
        this.next = next;
    }
}
