/*
 * Drives the gateway setup screens under Robolectric against LocalApiServer, which answers the
 * MQTT-configuration path. The first test goes from the device-type list in IotMainActivity to the
 * Wi-Fi list, both found by their router paths used as fragment tags. There it checks the scanned
 * networks with their lock and signal icons, and the password dialog for a secured network. The
 * second test hosts the Wi-Fi list alone with a code-500 reply and expects only the failure text
 * in the header row, with no undelivered Rx errors. Before each run the WifiManager2 singleton is
 * reset by reflection and re-initialised with the current test application.
 */
package app.iot.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.wifi.WifiManager2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.midelia.iot.IotMainActivity;
import com.midelia.suianju.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import api.LocalApiServer;

/**
 * IotMainActivity: choosing a device type opens the Wi-Fi list, which scans, shows lock and signal,
 * and asks for the password of a secured network once the MQTT configuration has come.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceToWifiListTest {

    /**
     * Checks the condition up to 2000 times, idling the main looper and sleeping 10 ms between
     * checks, which is about 20 s in all. The last idle runs tasks posted during the final sleep.
     * On timeout it returns, and the asserts that follow fail.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The BSSID ends in the SSID's length, so the test networks get distinct BSSIDs: "HomeWiFi"
     * gives ...:44:8 and "Guest" gives ...:44:5.
     */
    private static ScanResult network(String ssid, String capabilities, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = "00:11:22:33:44:" + ssid.length();
        result.capabilities = capabilities;
        result.level = level;
        return result;
    }

    private static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(com.midelia.suianju.R.id.recycler_view);
    }

    @Test
    public void deviceTypeOpensWifiListThatScansAndAsksForThePassword() throws Exception {
        // A valid configuration with gatewayId G1, so that clicking a secured network can go on to
        // the password dialog.
        LocalApiServer.answer("/api/device/configParameter/findConfigMqtt", "{\"code\":\"200\",\"data\":{\"gatewayId\":\"G1\",\"server\":\"tcp://broker.local\"}}");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // A secured network with a strong signal (-40) and an open network with a weak one (-80).
        shadowOf(wifi).setScanResults(Arrays.asList(network("HomeWiFi", "[WPA2-PSK-CCMP][ESS]", -40), network("Guest", "[ESS]", -80)));

        // The engine singleton is bound to the application of this test.
        ReflectionHelpers.setField(WifiManager2.getInstance(), "client", null);
        // Clearing both client and initialized makes init build the engine again rather than keep
        // the previous test's state.
        ReflectionHelpers.setField(WifiManager2.getInstance(), "initialized", false);
        WifiManager2.getInstance().init(RuntimeEnvironment.getApplication());
        IotMainActivity activity = Robolectric.buildActivity(IotMainActivity.class).setup().get();
        // Waits until the device-type fragment exists and its list shows four rows.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("/module_iot/fragment/select_device_config_list") != null
                && list(activity.getSupportFragmentManager().findFragmentByTag("/module_iot/fragment/select_device_config_list")).getChildCount() == 4);
        RecyclerView types = list(activity.getSupportFragmentManager().findFragmentByTag("/module_iot/fragment/select_device_config_list"));
        types.getChildAt(0).performClick();

        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("/module_iot/fragment/wifi_list") != null);
        Fragment wifiList = activity.getSupportFragmentManager().findFragmentByTag("/module_iot/fragment/wifi_list");
        // The first device type opens the Wi-Fi list in "tcp_config" mode.
        assertEquals("tcp_config", wifiList.getArguments().getString("extra_key_mode"));

        // The broadcast makes the list read the scan results set on the shadow WifiManager.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // Three rows: a header row with the scan button, then the two networks.
        waitFor(() -> list(wifiList).getChildCount() == 3);
        RecyclerView rows = list(wifiList);
        assertNotNull(rows.getChildAt(0).findViewById(R.id.btn_scan));
        View home = rows.getChildAt(1);
        View guest = rows.getChildAt(2);
        // The lock shows for the WPA2 network and is gone for the one advertising only "[ESS]".
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_lock).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.iv_lock).getVisibility());
        // A level of -40 maps to the ic_wifi_signal_3 drawable.
        assertEquals(R.drawable.ic_wifi_signal_3, shadowOf(((android.widget.ImageView) home.findViewById(R.id.iv_signal)).getDrawable()).getCreatedFromResId());

        home.performClick();
        // The password dialog is a child fragment of the Wi-Fi list.
        waitFor(() -> wifiList.getChildFragmentManager().findFragmentByTag("InputWiFiPasswordDialog") != null);
        assertNotNull(wifiList.getChildFragmentManager().findFragmentByTag("InputWiFiPasswordDialog"));
    }

    @Test
    public void withoutAModeAFailedMqttRequestOnlyShowsTheFailure() throws Exception {
        LocalApiServer.answer("/api/device/configParameter/findConfigMqtt", "{\"code\":\"500\"}");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(network("HomeWiFi", "[WPA2-PSK-CCMP][ESS]", -40)));
        ReflectionHelpers.setField(WifiManager2.getInstance(), "client", null);
        ReflectionHelpers.setField(WifiManager2.getInstance(), "initialized", false);
        WifiManager2.getInstance().init(RuntimeEnvironment.getApplication());
        List<Throwable> undelivered = new CopyOnWriteArrayList<>();
        // Collects errors RxJava could not deliver; an empty list at the end shows the failed
        // request was handled by a subscriber.
        RxJavaPlugins.setErrorHandler(undelivered::add);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Built through ARouter with no arguments, so the list has no extra_key_mode.
        Fragment wifiList = (Fragment) ARouter.getInstance().build("/module_iot/fragment/wifi_list").navigation();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, wifiList).commitNow();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // The header row plus the single network.
        waitFor(() -> list(wifiList).getChildCount() == 2);
        list(wifiList).getChildAt(1).performClick();
        TextView tip = list(wifiList).getChildAt(0).findViewById(R.id.tv_scan_tip);
        // The failure text appears in the header row's tip view.
        waitFor(() -> "请求mqtt配置失败".equals(tip.getText().toString()));
        assertEquals("请求mqtt配置失败", tip.getText().toString());
        assertEquals(Collections.emptyList(), undelivered);
        RxJavaPlugins.reset();
    }
}
