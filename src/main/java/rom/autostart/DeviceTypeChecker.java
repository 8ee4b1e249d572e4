/*
 * Decides whether the device looks like a phone. It combines five checks: a physical diagonal
 * under 7 inches, a screen layout size of at most large, a telephony radio, not being full and on
 * AC power at once, and normal UI mode with a smallest width below 600dp. The result is computed
 * on the first isPhone call and stored in the instance. Later calls return the stored value even
 * if they pass a different Context.
 */
package rom.autostart;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceTypeChecker {
    private boolean cached = false;
    private boolean checked = false;

    private boolean isNotCharging(Context context) {
        // Passing a null receiver registers nothing and returns the sticky battery-changed intent,
        // which holds the last reported status and plug type.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isFull = status == BatteryManager.BATTERY_STATUS_FULL;

        // How are we charging?
        int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
        // True unless the battery is both full and on AC. A full battery on USB, or a charging one
        // on AC, still counts as not charging.
        return !isFull || !acCharge;
    }

    private boolean isPhoneSized(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Inches per axis are pixels divided by dots per inch. For example, 1080/400 = 2.7 and
        // 1920/400 = 4.8 give a diagonal of sqrt(7.29 + 23.04), about 5.5, which passes.
        float width = metrics.widthPixels / metrics.xdpi;
        float height = metrics.heightPixels / metrics.ydpi;
        double base = 2.0;
        double diagonal = Math.sqrt(Math.pow(width, base) + Math.pow(height, base));
        return diagonal < 7.0;
    }

    private boolean hasSmallScreenLayout(Context context) {
        // The masked size bucket is compared numerically, so small, normal and large pass and
        // xlarge fails.
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) <= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private boolean hasTelephony(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        return telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    private boolean isPhoneUiMode(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        boolean isPhoneUiMode = uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_NORMAL;
        if (isPhoneUiMode) {
            // A normal UI mode is not enough on its own; a smallest width of 600dp or more is
            // treated as tablet-sized.
            return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
        }
        return false;
    }

    public boolean isPhone(Context context) {
        if (!checked) {
            // 验证手机大小，是否有小部件的布局，是否有电话模块，是否不是充电模式
            cached = isPhoneSized(context) &&
                    hasSmallScreenLayout(context) &&
                    hasTelephony(context) &&
                    isNotCharging(context) &&
                    isPhoneUiMode(context);
            // Set only after cached holds the result, so later calls skip every system query.
            checked = true;
        }
        return cached;
    }
}
