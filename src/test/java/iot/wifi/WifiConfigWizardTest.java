/*
 * Walks the Wi-Fi set-up wizard in Robolectric by reading the content title after each step. Steps
 * are fragments looked up by ARouter path and swapped into the activity's fragment container, with
 * a mode string argument that picks the device variant. The main looper is idled after each click
 * so posted fragment work finishes before the title is read.
 */
package iot.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.midelia.iot.config.WifiConfigStepActivity;
import com.midelia.suianju.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import setup.WizardSteps;

/**
 * The Wi-Fi set-up wizard in WifiConfigStepActivity: each step shows its content, next and cancel
 * move between the steps.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiConfigWizardTest {

    private static String title(WifiConfigStepActivity activity) {
        // Idles first, so a step switched by a click or by posted work shows its own title.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.tv_content_title)).getText().toString();
    }

    private static void click(WifiConfigStepActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void open(WifiConfigStepActivity activity, String path, String mode) {
        // ARouter builds the step fragment for the path with extra_key_mode set to the device
        // mode; navigation() hands back the fragment instance.
        Fragment step = (Fragment) ARouter.getInstance().build(path).withString("extra_key_mode", mode).navigation();
        // commitNow applies at once and tags the fragment with its path, replacing whichever step
        // was shown.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, step, path).commitNow();
    }

    @Test
    public void resetGuideThenWifiEntryThenAdding() {
        WifiConfigStepActivity activity = Robolectric.buildActivity(WifiConfigStepActivity.class).setup().get();
        // With no step opened by hand, setup shows the default first step, the device reset guide.
        assertEquals("请先按教程来重置设备", title(activity));

        click(activity, R.id.btn_next);
        assertEquals("请输入设备要连接的WiFi名称和密码", title(activity));

        click(activity, R.id.btn_next);
        assertEquals("设备正在添加到WiFi环境中", title(activity));
    }

    @Test
    public void smartGatewayHasItsOwnGuideAndCancelLeaves() {
        WifiConfigStepActivity activity = Robolectric.buildActivity(WifiConfigStepActivity.class).setup().get();
        // The gateway mode on the first step swaps in a guide for resetting the gateway.
        open(activity, WizardSteps.STEP1, WifiConfigStepActivity.DeviceType.SMART_GATEWAY_MODE);
        assertEquals("请先按教程来重置网关", title(activity));

        click(activity, R.id.btn_cancel);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failureStepStartsOverOrLeaves() {
        WifiConfigStepActivity activity = Robolectric.buildActivity(WifiConfigStepActivity.class).setup().get();
        // Opens the failure step directly; next leads back to the reset guide.
        open(activity, "/module_iot/activity/wifi_config_step4_1", WifiConfigStepActivity.DeviceType.SLEEP_ZONE);
        assertEquals("设备配置WiFi失败", title(activity));
        click(activity, R.id.btn_next);
        assertEquals("请先按教程来重置设备", title(activity));

        open(activity, "/module_iot/activity/wifi_config_step4_0", WifiConfigStepActivity.DeviceType.SLEEP_ZONE);
        // On the success step, action1 finishes the activity.
        assertEquals("该网关已成功配置WiFi", title(activity));
        click(activity, R.id.btn_action1);
        assertTrue(activity.isFinishing());
    }
}
