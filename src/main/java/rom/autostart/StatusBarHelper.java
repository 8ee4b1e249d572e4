/*
 * Static entry points for permission and auto-start screens, device-type checks, media scans and
 * status bar styling. Each permission or auto-start request builds a new chain of eleven handlers
 * and starts it at the Huawei link. A request moves down the chain until a handler acts or the end
 * is reached. The status bar methods wrap ImmersionBar calls on top of shared defaults set by
 * createImmersionBar.
 */
package rom.autostart;

import android.app.Activity;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import app.util.AppContext;

import chain.ChainContext;

/***
 * 适配所有android机型的权限及状态栏
 */
public class StatusBarHelper {

    /***
     * Handler 处理 链
     *
     * @param context
     */
    public static void requestPermissionSetting(ChainContext context) {
        // A new chain is built on every call, so no handler state carries over between requests.
        HuaweiHandler huawei = new HuaweiHandler();
        ManufacturerHandler xiaomi = new XiaomiHandler();
        ManufacturerHandler oppo = new OppoHandler();
        ManufacturerHandler vivo = new VivoHandler();
        ManufacturerHandler meizu = new MeizuHandler();
        ManufacturerHandler samsung = new SamsungHandler();
        ManufacturerHandler letv = new LetvHandler();
        ManufacturerHandler smartisan = new SmartisanHandler();
        ManufacturerHandler sony = new SonyHandler();
        ManufacturerHandler defaultHdr = new DefaultHandler();
        FallbackHandler fallback = new FallbackHandler();

        // Requests follow the links in this order. DefaultHandler and FallbackHandler see a
        // request only after every brand handler has forwarded it.
        huawei.setNext(xiaomi);
        xiaomi.setNext(oppo);
        oppo.setNext(vivo);
        vivo.setNext(meizu);
        meizu.setNext(samsung);
        samsung.setNext(letv);
        letv.setNext(smartisan);
        smartisan.setNext(sony);
        sony.setNext(defaultHdr);
        defaultHdr.setNext(fallback);

        // The request always enters at the head of the chain.
        huawei.goPermissionSetting(context);
    }

    /***
     * 自启动
     */
    public static void openAutoStartChain() {
        // The same chain as in requestPermissionSetting is built here. When a brand is added, both
        // lists must be changed to keep them in step.
        HuaweiHandler huawei = new HuaweiHandler();
        ManufacturerHandler xiaomi = new XiaomiHandler();
        ManufacturerHandler oppo = new OppoHandler();
        ManufacturerHandler vivo = new VivoHandler();
        ManufacturerHandler meizu = new MeizuHandler();
        ManufacturerHandler samsung = new SamsungHandler();
        ManufacturerHandler letv = new LetvHandler();
        ManufacturerHandler smartisan = new SmartisanHandler();
        ManufacturerHandler sony = new SonyHandler();
        ManufacturerHandler defaultHdr = new DefaultHandler();
        FallbackHandler fallback = new FallbackHandler();

        huawei.setNext(xiaomi);
        xiaomi.setNext(oppo);
        oppo.setNext(vivo);
        vivo.setNext(meizu);
        meizu.setNext(samsung);
        samsung.setNext(letv);
        letv.setNext(smartisan);
        smartisan.setNext(sony);
        sony.setNext(defaultHdr);
        defaultHdr.setNext(fallback);

        huawei.openAutoStartSetting();
    }

    /**
     * 检测是否是手机
     *
     * @return true是
     */
    public static boolean isPhoneDevice() {
        // A new checker is made on every call, so its cache never lasts between calls and the
        // system queries run each time.
        return new DeviceTypeChecker().isPhone(AppContext.getApplication());
    }

    /***
     * 使系统扫描文件路径
     *
     * @param path
     */
    public static void scanMediaPath(String path) {
        new PathScanner().scan(path);
    }

    /***
     * 创建沉浸式状态栏对象
     *
     * @param activity   activity
     * @param fullScreen 状态栏是否占用部分屏幕？
     * @param darkFont   状态栏字体黑色?
     * @return ImmersionBar
     */
    private static ImmersionBar createImmersionBar(@NonNull Activity activity, boolean fullScreen, boolean darkFont) {
        // Every builder starts with fitsSystemWindows(true). resetStatusBar and
        // setStatusBarVisibility override it after this call.
        return ImmersionBar.with(activity)
                .fitsSystemWindows(true)
                .fullScreen(fullScreen)
                .statusBarDarkFont(darkFont);
    }

    /***
     * 状态栏重置
     *
     * @param activity
     */
    public static void resetStatusBar(@NonNull Activity activity) {
        // fitsSystemWindows(false) comes after reset(), so the reset cannot bring back the true
        // set in createImmersionBar.
        createImmersionBar(activity, true, true)
                .reset()
                .fitsSystemWindows(false)
                .init();
    }

    /***
     * 状态栏的颜色
     *
     * @param activity
     * @param fullScreen 状态栏是否占用部分屏幕？
     * @param darkFont   状态栏字体黑色?
     * @param color      设置状态栏颜色的资源ID。
     */
    public static void setStatusBarColor(@NonNull Activity activity, boolean fullScreen, boolean darkFont, @ColorRes int color) {
        // color is a resource id, not an ARGB value. setStatusBarColorHex takes a colour string
        // instead.
        createImmersionBar(activity, fullScreen, darkFont)
                .statusBarColor(color, 0.0F)
                .init();
    }

    public static void setStatusBarColorHex(@NonNull Activity activity, boolean fullScreen, boolean darkFont, String colorHexValue) {
        createImmersionBar(activity, fullScreen, darkFont)
                .statusBarColor(colorHexValue, 0.0F)
                .init();
    }

    /***
     * 状态栏的显示隐藏
     *
     * @param activity
     * @param statusBarVisibility  true 显示状态栏、false 隐藏状态栏
     */
    public static void setStatusBarVisibility(@NonNull Activity activity, boolean statusBarVisibility) {
        // When visible, the content fits below the bar and the bar is shown. When hidden, the
        // content may use the bar area and only the status bar is hidden.
        createImmersionBar(activity, true, true)
                .fitsSystemWindows(statusBarVisibility)
                .hideBar(statusBarVisibility ? BarHide.FLAG_SHOW_BAR : BarHide.FLAG_HIDE_STATUS_BAR)
                .init();
    }
}
