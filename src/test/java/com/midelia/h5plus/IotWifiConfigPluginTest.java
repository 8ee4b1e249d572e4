package com.midelia.h5plus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import io.dcloud.common.DHInterface.IFeature;

/**
 * IotWifiConfigPlugin as a page calls it: the networks around come from the Wi-Fi service, the sleep belt is a
 * TCP server on 127.0.0.1 (the Wi-Fi's gateway).
 */
@RunWith(RobolectricTestRunner.class)
public class IotWifiConfigPluginTest {

    private H5PluginExample.Page page;
    private ShadowWifiManager wifi;

    @Before
    public void setUp() throws ReflectiveOperationException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(H5PluginExample.PERMISSIONS);
        page = new H5PluginExample.Page(Robolectric.buildActivity(H5PlusActivity.class).setup().get());
        // the engine is a process-wide singleton: bind it to this test's app as IotApp.initApp does at the start
        app.wifi.WifiTestSupport.startOnThisApplication();
        wifi = shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE));
        wifi.setStartScanSucceeds(false);
        wifi.setScanResults(Arrays.asList(network("Home", 2412), network("Office5G", 5180)));
    }

    private static ScanResult network(String ssid, int frequency) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = "00:11:22:33:44:" + (frequency % 100);
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        result.frequency = frequency;
        result.level = -50;
        return result;
    }

    private JsonObject call(String action, String json) throws Exception {
        IFeature plugin = H5PluginExample.createFeature(page.getContext(), "IotWifiConfigPlugin");
        H5PluginExample.call(plugin, page, action, new String[]{"cb", json}, 15000);
        return JsonParser.parseString(page.last().message).getAsJsonObject();
    }

    @Test
    public void scanListsTheNetworksOfTwoPointFourGigahertz() throws Exception {
        String answer = call("startScanWifi", "{\"data\":{\"isScan5gWifi\":false}}").toString();
        org.junit.Assert.assertTrue(answer, answer.contains("\"Home\"") && !answer.contains("Office5G"));
    }

    @Test
    public void sleepBeltGetsTheWifiOverTcp() throws Exception {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F; // 127.0.0.1, little-endian
        wifi.setDhcpInfo(dhcp);
        String[] received = new String[1];
        try (ServerSocket belt = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Thread device = new Thread(() -> {
                try (Socket s = belt.accept()) {
                    received[0] = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
                    OutputStream out = s.getOutputStream();
                    out.write("ok mac=A1:B2:C3:D4:E5:F6\n".getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (Exception ignored) {
                }
            });
            device.start();
            JsonObject answer = call("apConfig", "{\"data\":{\"deviceType\":\"SLEEP_01\",\"configData\":{\"port\":\""
                    + belt.getLocalPort() + "\",\"connectInfo\":{\"ssid\":\"SLEEP_AP\",\"state\":2},"
                    + "\"wifi\":{\"ssid\":\"Home\",\"password\":\"pw\",\"state\":2}}}}");
            device.join(5000);
            assertEquals("睡眠带配网成功！！", answer.get("desc").getAsString());
            assertEquals("{\"wifi\":{\"ssid\":\"Home\",\"password\":\"pw\"}}", received[0]);
        }
    }
}
