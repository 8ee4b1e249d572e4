/*
 * Copies the app's generated layout and view ids for the Wi-Fi set-up wizard into constants in
 * this package, so code here refers to them through these nested classes and not through R
 * directly.
 */
package app.iot.gateway;

import com.midelia.suianju.R;

/**
 * Resource ids of the Wi-Fi set-up wizard steps, taken from the app's R.
 */
public final class ResourceIds {
    /**
     * Only holds constants, so no instance is ever needed.
     */
    private ResourceIds() {
    }

    /**
     * The wizard's layouts, one per step; step four has two layouts, suffixed _0 and _1.
     */
    public static final class LayoutRes {
        public static final int fragment_wifi_config_step1 = R.layout.fragment_wifi_config_step1;
        public static final int fragment_wifi_config_step2 = R.layout.fragment_wifi_config_step2;
        public static final int fragment_wifi_config_step3 = R.layout.fragment_wifi_config_step3;
        public static final int fragment_wifi_config_step4_0 = R.layout.fragment_wifi_config_step4_0;
        public static final int fragment_wifi_config_step4_1 = R.layout.fragment_wifi_config_step4_1;
    }

    /**
     * View ids copied one to one from R.id under the same names; renaming a view in its XML
     * changes R.id and must be mirrored here or this class stops compiling.
     */
    public static final class IdRes {
        public static final int tv_content_title = R.id.tv_content_title;
        public static final int tv_content_title2 = R.id.tv_content_title2;
        public static final int iv_image = R.id.iv_image;
        public static final int tv_image_text = R.id.tv_image_text;
        public static final int tv_content_text = R.id.tv_content_text;
        public static final int tv_content_text2 = R.id.tv_content_text2;
        public static final int btn_next = R.id.btn_next;
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int back_title_bar = R.id.back_title_bar;
        public static final int et_ssid = R.id.et_ssid;
        public static final int et_password = R.id.et_password;
        public static final int btn_action1 = R.id.btn_action1;
        public static final int btn_action2 = R.id.btn_action2;
    }
}
