package app.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.midelia.iot.wifi.info.WiFiScanInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.wifi.callback.WiFiConnectCallback;

@RunWith(RobolectricTestRunner.class)
public class WifiPasswordDialogTest {

    @After
    public void tearDown() {
        WifiManager2.getInstance().release();
    }

    @Test
    public void connectFromEightCharactersThenConnectingFailedConnected() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ScanResult result = new ScanResult();
        result.SSID = "Home";
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        WiFiScanInfo info = new WiFiScanInfo();
        info.setScanResult(result);
        Bundle args = new Bundle();
        args.putParcelable("info", info);
        WifiPasswordDialog dialog = new WifiPasswordDialog();
        dialog.setArguments(args);
        List<String> events = new ArrayList<>();
        dialog.setConnectCallback(new WiFiConnectCallback() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onConfigured(WifiConfiguration config) {
                events.add("configured " + config.preSharedKey);
            }

            @Override
            public void onResult(int type) {
                events.add("result " + type);
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "InputWiFiPasswordDialog");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home", dialog.titleView.getText().toString());

        dialog.passwordInput.setText("1234567");
        assertFalse(dialog.connectButton.isEnabled());
        dialog.passwordInput.setText("12345678");
        assertTrue(dialog.connectButton.isEnabled());

        dialog.connectButton.performClick();
        assertEquals(Arrays.asList("start", "configured \"12345678\""), events);
        assertFalse(dialog.connectButton.isEnabled());

        dialog.onConnectionStateChanged(NetworkInfo.DetailedState.CONNECTING);
        assertEquals("连接中...", dialog.statusView.getText().toString());
        dialog.onConnectionStateChanged(NetworkInfo.DetailedState.DISCONNECTED);
        assertEquals("连接失败", dialog.statusView.getText().toString());
        assertTrue(dialog.connectButton.isEnabled());
        dialog.onConnectionStateChanged(NetworkInfo.DetailedState.CONNECTED);
        assertEquals("连接成功", dialog.statusView.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("InputWiFiPasswordDialog"));
    }
}
