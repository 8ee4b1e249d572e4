package com.midelia.h5plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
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
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.voice.SpeechTesting;
import app.wificonfig.ApConfigCallback;
import app.wificonfig.SmartConfigCallback;
import app.wificonfig.SoundWaveConfigCallback;
import app.wificonfig.WifiConfigHelper;
import com.oblatix.sdk.configwifi.EZConfigWifiErrorEnum;
import com.oblatix.sdk.configwifi.EZConfigWifiInfoEnum;
import com.oblatix.sdk.configwifi.common.EZConfigWifiCallback;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.util.JSUtil;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import api.LocalApiServer;

/**
 * IotWifiConfigPlugin as a page calls it: the networks around come from the Wi-Fi service, the sleep belt is a
 * TCP server and the simple gateway a UDP one on 127.0.0.1 (the Wi-Fi's gateway), the backend a local server;
 * the camera SDK stand-in's device answers are reported here, as the SDK reports them.
 */
@RunWith(RobolectricTestRunner.class)
public class IotWifiConfigPluginTest {

    private H5PluginExample.Page page;
    /**
     * Kept so each test can set scan results, connection info and DHCP data on the Wi-Fi service.
     */
    private ShadowWifiManager wifi;

    @Before
    public void setUp() throws ReflectiveOperationException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(H5PluginExample.PERMISSIONS);
        page = new H5PluginExample.Page(Robolectric.buildActivity(H5PlusActivity.class).setup().get());
        // the engine is a process-wide singleton: bind it to this test's app as IotApp.initApp does at the start
        app.wifi.WifiTestSupport.startOnThisApplication();
        wifi = shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE));
        // With startScan failing, the plug-in sees only the preset results: one network on 2412
        // MHz (2.4 GHz) and one on 5180 MHz (5 GHz).
        wifi.setStartScanSucceeds(false);
        wifi.setScanResults(Arrays.asList(network("Home", 2412), network("Office5G", 5180)));
        // the camera helper is a process-wide singleton: forget the stream of an earlier test
        ReflectionHelpers.setField(WifiConfigHelper.getInstance(), "emitter", null);
    }

    private static ScanResult network(String ssid, int frequency) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        // The last BSSID byte comes from frequency % 100, so 2412 gives 12 and 5180 gives 80,
        // keeping the two networks distinct.
        result.BSSID = "00:11:22:33:44:" + (frequency % 100);
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        result.frequency = frequency;
        result.level = -50;
        return result;
    }

    /**
     * Like H5PluginTests.call, but with a 30 s timeout for calls that talk to a device or the
     * backend before answering.
     */
    private JsonObject call(String action, String json) throws Exception {
        IFeature plugin = H5PluginExample.createFeature(page.getContext(), "IotWifiConfigPlugin");
        H5PluginExample.call(plugin, page, action, new String[]{"cb", json}, 30000);
        return JsonParser.parseString(page.last().message).getAsJsonObject();
    }

    /** Starts a call whose device answers come from the test, see finalAnswer. */
    private int start(String action, String json) throws Exception {
        // The call is left running with a timeout of 0. The callback count taken before it lets
        // finalAnswer ignore older answers.
        int before = page.callbacks().size();
        H5PluginExample.call(H5PluginExample.createFeature(page.getContext(), "IotWifiConfigPlugin"), page, action,
                new String[]{"cb", json}, 0);
        return before;
    }

    private JsonObject finalAnswer(int before) {
        // Progress messages carry keepCallback true. The final answer is the first callback after
        // before with it false.
        SpeechTesting.await(() -> page.callbacks().size() > before && !page.last().keepCallback);
        return JsonParser.parseString(page.last().message).getAsJsonObject();
    }

    /** The camera SDK reports its device's answer (an info or an error) once the helper has started it. */
    private static void deviceReports(EZConfigWifiCallback sdk, Enum<?> answer) {
        // Waits until the helper has a stream open, so the report reaches the plug-in that is
        // listening.
        SpeechTesting.await(() -> ReflectionHelpers.getField(WifiConfigHelper.getInstance(), "emitter") != null);
        if (answer instanceof EZConfigWifiInfoEnum) {
            sdk.reportInfo((EZConfigWifiInfoEnum) answer);
        } else {
            sdk.reportError((EZConfigWifiErrorEnum) answer);
        }
        // Clearing the emitter makes the next deviceReports wait for the stream of its own call.
        ReflectionHelpers.setField(WifiConfigHelper.getInstance(), "emitter", null);
    }

    private void gatewayIsThisMachine() {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F; // 127.0.0.1, little-endian
        // With the gateway at loopback, the plug-in's device connection reaches the sockets this
        // test opens.
        wifi.setDhcpInfo(dhcp);
    }

    @Test
    public void scanListsTheNetworksOfTwoPointFourGigahertz() throws Exception {
        // isScan5gWifi false keeps only 2.4 GHz networks, so Home at 2412 stays and Office5G at
        // 5180 is dropped.
        String answer = call("startScanWifi", "{\"data\":{\"isScan5gWifi\":false}}").toString();
        assertTrue(answer, answer.contains("\"Home\"") && !answer.contains("Office5G"));
    }

    /** The sleep belt on 127.0.0.1 reads the Wi-Fi line into received and sends reply; returns the page's last answer. */
    private JsonObject configureSleepBelt(String reply, String[] received) throws Exception {
        gatewayIsThisMachine();
        // Port 0 picks a free port on loopback with a backlog of 1. The port goes to the plug-in
        // as a string in configData.
        try (ServerSocket belt = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Thread device = new Thread(() -> {
                try (Socket s = belt.accept()) {
                    // The belt reads one line, the Wi-Fi JSON the plug-in sends, and only then
                    // writes the reply.
                    received[0] = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
                    OutputStream out = s.getOutputStream();
                    out.write(reply.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (Exception ignored) {
                }
            });
            device.start();
            JsonObject answer = call("apConfig", "{\"data\":{\"deviceType\":\"SLEEP_01\",\"configData\":{\"port\":\""
                    + belt.getLocalPort() + "\",\"connectInfo\":{\"ssid\":\"SLEEP_AP\",\"state\":2},"
                    + "\"wifi\":{\"ssid\":\"Home\",\"password\":\"pw\",\"state\":2}}}}");
            // The join is bounded at 5 s, so a device thread that never got a connection cannot
            // hang the test.
            device.join(5000);
            return answer;
        }
    }

    @Test
    public void sleepBeltGetsTheWifiOverTcp() throws Exception {
        String[] received = new String[1];
        // A reply that carries mac=... counts as success.
        assertEquals("睡眠带配网成功！！", configureSleepBelt("ok mac=A1:B2:C3:D4:E5:F6\n", received).get("desc").getAsString());
        // The line sent to the belt holds ssid and password but not the state field.
        assertEquals("{\"wifi\":{\"ssid\":\"Home\",\"password\":\"pw\"}}", received[0]);
    }

    @Test
    public void sleepBeltThatHangsUpWithoutItsMacEndsInAnError() throws Exception {
        List<Throwable> unhandled = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(unhandled::add);
        // A reply with no mac ends in an error desc and an ERROR status, and nothing reaches the
        // RxJava handler.
        assertEquals("设备未返回mac！！！", configureSleepBelt("ok\n", new String[1]).get("desc").getAsString());
        assertEquals(JSUtil.ERROR, page.last().status);
        assertTrue(unhandled.toString(), unhandled.isEmpty());
    }

    @Test
    public void connectWifiAsksForAnEmptyPasswordAndJoinsWithOne() throws Exception {
        // An empty password is answered with code 501 instead of an attempt to join.
        JsonObject empty = call("connectWifi", "{\"data\":{\"ssid\":\"Home\",\"password\":\"\",\"state\":0}}");
        assertEquals("501", empty.get("code").getAsString());

        int before = start("connectWifi", "{\"data\":{\"ssid\":\"Home\",\"password\":\"pw\",\"cipher\":\"WIFI_CIPHER_WPA\",\"state\":0}}");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Waits until the plug-in has registered its network callback before faking the
        // connection.
        SpeechTesting.await(() -> !shadowOf(connectivity).getNetworkCallbacks().isEmpty());
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID("Home");
        // The connection info names Home, so the plug-in can match the network that became
        // available.
        wifi.setConnectionInfo(joined);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            // Fires onAvailable on every registered callback, using a network with id 7.
            callback.onAvailable(ShadowNetwork.newInstance(7));
        }
        assertEquals("Home已连接", finalAnswer(before).get("desc").getAsString());
        // The progress message sent before the final answer is also among the recorded callbacks.
        assertTrue(page.callbacks().stream().anyMatch(c -> c.message.contains("Home连接中...")));
    }

    @Test
    public void cameraTakesTheWifiInApMode() throws Exception {
        // AP mode for CAMERA_01: deviceInfo is the home Wi-Fi to hand over, and networkInfo is the
        // camera's own access point.
        int before = start("apConfig", "{\"data\":{\"deviceType\":\"CAMERA_01\",\"configData\":{\"globalId\":\"C1\","
                + "\"deviceInfo\":{\"ssid\":\"Home\",\"password\":\"pw\",\"state\":2},"
                + "\"networkInfo\":{\"ssid\":\"OBLATIX_C1\",\"password\":\"OBLATIX_V1\"}}}}");
        deviceReports(new ApConfigCallback(WifiConfigHelper.getInstance()), EZConfigWifiInfoEnum.CONNECTING_SENT_CONFIGURATION_TO_DEVICE);
        assertEquals("萤石摄像头配网成功！！", finalAnswer(before).get("desc").getAsString());
    }

    /** The camera C1 on the phone's Wi-Fi at full volume; returns the smart and sound-wave config a page sends. */
    private String cameraOnTheWifi() throws Exception {
        // The backend returns sn and validateCode for C1. The success test later checks the query
        // carried deviceGlobalId=C1.
        LocalApiServer.answer("/api/device/configParameter/getYingShiParam", "{\"code\":\"200\",\"data\":{\"sn\":\"C1\",\"validateCode\":\"V1\"}}");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected Wi-Fi network plus the music stream at its maximum volume set the
        // phone state that smart and sound-wave config start from.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        return "{\"data\":{\"deviceType\":\"monitor_ez\",\"configData\":{\"globalId\":\"C1\","
                + "\"deviceInfo\":{\"ssid\":\"Home\",\"password\":\"pw\",\"state\":2}}}}";
    }

    @Test
    public void smartAndSoundWaveConfigHandTheCameraTheWifi() throws Exception {
        String config = cameraOnTheWifi();
        // The same config is used for both modes. The second start counts callbacks again, so the
        // first answer is not read twice.
        int before = start("smartConfig", config);
        deviceReports(new SmartConfigCallback(WifiConfigHelper.getInstance()), EZConfigWifiInfoEnum.CONNECTED_TO_WIFI);
        assertEquals("萤石摄像头配网成功！！", finalAnswer(before).get("desc").getAsString());

        before = start("soundWaveConfig", config);
        deviceReports(new SoundWaveConfigCallback(WifiConfigHelper.getInstance()), EZConfigWifiInfoEnum.CONNECTED_TO_WIFI);
        assertEquals("萤石摄像头配网成功！！", finalAnswer(before).get("desc").getAsString());
        // last returns the latest request the local server got on that path.
        assertTrue(LocalApiServer.last("/api/device/configParameter/getYingShiParam").getPath().contains("deviceGlobalId=C1"));
    }

    @Test
    public void smartAndSoundWaveConfigThatTimeOutEndInAnError() throws Exception {
        String config = cameraOnTheWifi();
        int before = start("smartConfig", config);
        // A CONFIG_TIMEOUT error from the SDK becomes the page's final error answer.
        deviceReports(new SmartConfigCallback(WifiConfigHelper.getInstance()), EZConfigWifiErrorEnum.CONFIG_TIMEOUT);
        assertEquals("用户配网超时", finalAnswer(before).get("desc").getAsString());

        before = start("soundWaveConfig", config);
        deviceReports(new SoundWaveConfigCallback(WifiConfigHelper.getInstance()), EZConfigWifiErrorEnum.CONFIG_TIMEOUT);
        assertEquals("用户配网超时", finalAnswer(before).get("desc").getAsString());
        assertEquals(JSUtil.ERROR, page.last().status);
    }

    /** The simple gateway answers the MQTT config sent over UDP with its MAC; the backend activates it. */
    private JsonObject configureSimpleGateway(String[] received) throws Exception {
        gatewayIsThisMachine();
        // The backend answers the gateway lookup and the MQTT parameters the plug-in puts into the
        // UDP payload.
        LocalApiServer.answer("/api/device/gateway/findByGatewayId", "{\"code\":\"200\",\"data\":{\"gatewayId\":\"G1\",\"channelId\":\"1\"}}");
        LocalApiServer.answer("/api/device/configParameter/findConfigMqtt", "{\"code\":\"200\",\"data\":{\"server\":\"tcp://mqtt.local\","
                + "\"port\":\"1883\",\"username\":\"u\",\"topic\":\"t\",\"secret\":\"s\"}}");
        try (DatagramSocket gateway = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            Thread device = new Thread(() -> {
                try {
                    // One datagram of up to 2048 bytes is read, and the MAC reply is sent back to
                    // the sender's address.
                    DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
                    gateway.receive(packet);
                    received[0] = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                    byte[] reply = "{\"mac\":\"A1:B2\"}".getBytes(StandardCharsets.UTF_8);
                    gateway.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                } catch (Exception ignored) {
                }
            });
            device.start();
            // deviceType "100" selects the simple gateway. keepAliveInterval 60 shows up again in
            // the activation body.
            return call("apConfig", "{\"data\":{\"deviceType\":\"100\",\"configData\":{\"gatewayId\":\"G1\",\"port\":\""
                    + gateway.getLocalPort() + "\",\"keepAliveInterval\":60,\"apInfo\":{\"ssid\":\"GW_AP\",\"state\":2},"
                    + "\"wifiInfo\":{\"ssid\":\"Home\",\"password\":\"pw\",\"state\":2}}}}");
        }
    }

    @Test
    public void simpleGatewayGetsItsMqttConfigOverUdpAndIsActivated() throws Exception {
        LocalApiServer.answer("/api/device/gateway/activateGateway", "{\"code\":\"200\",\"data\":true}");
        String[] received = new String[1];
        assertEquals("简易网关激活！！", configureSimpleGateway(received).get("desc").getAsString());
        // The payload holds comma-separated fields, among them username u, HMAC-SHA1 of "GID_t"
        // keyed with secret s, and "GID_t@@@G1".
        assertTrue(received[0], received[0].contains(",u," + sign.HmacSigner.hmacSha1("GID_t", "s") + ",GID_t@@@G1,"));
        // The activation body is form-encoded, so the colon in the MAC A1:B2 arrives as %3A.
        assertTrue(LocalApiServer.last("/api/device/gateway/activateGateway").getBody().readUtf8()
                .startsWith("gatewayId=G1&gatewayMac=A1%3AB2&keepAliveInterval=60"));
    }

    @Test
    public void simpleGatewayThatTheBackendNeverActivatesEndsInAnError() throws Exception {
        // An empty body means activation never succeeds.
        LocalApiServer.answer("/api/device/gateway/activateGateway", "");
        // Counting earlier activation requests first lets the check see only this test's requests.
        // before + 4 means the plug-in asks four times before it answers with ERROR.
        long before = LocalApiServer.REQUESTS.stream().filter(r -> r.getPath().startsWith("/api/device/gateway/activateGateway")).count();
        configureSimpleGateway(new String[1]);
        assertEquals(JSUtil.ERROR, page.last().status);
        assertEquals(before + 4, LocalApiServer.REQUESTS.stream().filter(r -> r.getPath().startsWith("/api/device/gateway/activateGateway")).count());
    }
}
