/*
 * Exercises the Wi-Fi manager singleton against Robolectric's WifiManager and ConnectivityManager:
 * scanning, connecting with and without a password, status queries, disconnect, network removal
 * and state listeners. setUp rebinds the singleton to this test's Application and turns Wi-Fi on,
 * and tearDown releases it. The helper methods play the radio's side by calling the network
 * callbacks the manager registered with the connectivity shadow. The connect callbacks record
 * their reports as strings in a shared list, and each test compares that list in order.
 */
package app.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.midelia.iot.wifi.info.WiFiScanInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWifiInfo;

import app.wifi.callback.WiFiConnectCallback;
import app.wifi.callback.WiFiScanListener;
import app.wifi.type.ConnectState;
import app.wifi.type.WifiCipher;
import app.wifi2.WiFiStateAdapter;
import app.wifi.info.WiFiInfoState;

/**
 * WifiManager2 as the app sets it up (ModuleManager runs IotApp.initApp), with Robolectric's WifiManager / ConnectivityManager playing the radio.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiEngineTest {

    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws ReflectiveOperationException {
        // This must run before anything else touches the manager, so the manager uses this test's
        // Application and not one from an earlier test.
        WifiTestSupport.startOnThisApplication();
        Context context = RuntimeEnvironment.getApplication();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager.setWifiEnabled(true);
    }

    @After
    public void tearDown() {
        WifiManager2.getInstance().release();
    }

    /**
     * Each report is prefixed with a name, so reports from two connects in one test stay apart,
     * for example "home:5".
     */
    private WiFiConnectCallback record(String name) {
        return new WiFiConnectCallback() {
            @Override
            public void onStart() {
                events.add(name + ":start");
            }

            @Override
            public void onConfigured(WifiConfiguration config) {
                events.add(name + ":configured " + config.SSID + " " + config.preSharedKey);
            }

            @Override
            public void onResult(int type) {
                events.add(name + ":" + type);
            }
        };
    }

    private static ScanResult scanResult(String ssid, String capabilities, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        // The last BSSID digit comes from the level, and Java's remainder keeps the sign, so -60
        // and -40 both give "...:00" while -75 gives "...:0-5".
        result.BSSID = "02:00:00:00:00:0" + level % 10;
        result.capabilities = capabilities;
        result.level = level;
        result.frequency = 2412;
        return result;
    }

    /**
     * The SSID is set before onAvailable fires, so the manager can see it; every registered
     * callback is called directly on this thread with network id 7.
     */
    private void radioJoins(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifiManager).setConnectionInfo(info);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivityManager).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(7));
        }
    }

    /**
     * The state goes through a one-element array because the anonymous callback can only capture
     * effectively final variables; it stays -1 if no result arrives before the call returns.
     */
    private static int disconnect() {
        int[] dropped = {-1};
        WifiManager2.getInstance().disconnectWithListener(new app.wifi.callback.WiFiDisconnectCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int state) {
                dropped[0] = state;
            }
        });
        return dropped[0];
    }

    /**
     * The report from onUnavailable is posted, so the main looper is idled after the callbacks.
     */
    private void radioGivesUp() {
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivityManager).getNetworkCallbacks()) {
            callback.onUnavailable();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanListsOneSortedEntryPerNetwork() {
        // Two scan results share the SSID "Home", yet the list must hold one entry for each
        // network.
        shadowOf(wifiManager).setScanResults(Arrays.asList(scanResult("Open", "[ESS]", -60),
                scanResult("Home", "[WPA2-PSK-CCMP][ESS]", -40), scanResult("Home", "[WPA2-PSK-CCMP][ESS]", -75)));
        List<WiFiScanInfo> found = new ArrayList<>();
        WifiManager2.getInstance().startScan(new WiFiScanListener() {
            @Override
            public void onStart() {
                events.add("scan:start");
            }

            @Override
            public void onScanResult(int state, List<WiFiScanInfo> result) {
                events.add("scan:" + state);
                found.addAll(result);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // The listener reports start, then a single result with state 2.
        assertEquals(Arrays.asList("scan:start", "scan:2"), events);
        assertEquals(2, found.size());
        // Home, with the strongest signal at -40, comes before Open at -60. The WPA2 capability
        // string maps to the WPA cipher and "[ESS]" alone maps to no password.
        assertEquals("Home", found.get(0).getScanResult().SSID);
        assertEquals(WifiCipher.WIFI_CIPHER_WPA, found.get(0).getWifiCipher());
        assertEquals(WifiCipher.WIFI_CIPHER_NO_PASS, found.get(1).getWifiCipher());
    }

    @Test
    public void connectWithPasswordThenStatusDisconnectAndRemove() {
        WifiManager2.getInstance().connectWithListener("Home", WifiCipher.WIFI_CIPHER_WPA, "secret123", record("home"));
        radioJoins("Home");
        // The configured SSID and key are wrapped in quotes, and joining reports result type 5.
        assertEquals(Arrays.asList("home:start", "home:configured \"Home\" \"secret123\"", "home:5"), events);

        int[] status = new int[1];
        // The status query takes the quoted form of the SSID.
        WifiManager2.getInstance().queryStatusWithListener("\"Home\"", state -> status[0] = state);
        assertEquals(ConnectState.CONNECTED.type, status[0]);

        assertEquals(1, disconnect());
        // Disconnecting reports 1 and unregisters the manager's network callback.
        assertTrue(shadowOf(connectivityManager).getNetworkCallbacks().isEmpty());

        int[] removed = {-1, -1};
        WifiManager2.getInstance().removeNetwork("Home", deleteInto(removed, 0));
        WifiManager2.getInstance().removeNetwork("Home", deleteInto(removed, 1));
        // Removing the same SSID twice reports 1 the first time and 0 the second.
        assertEquals(1, removed[0]);
        assertEquals(0, removed[1]);
    }

    private static app.wifi.callback.WiFiDeleteCallback deleteInto(int[] into, int index) {
        return new app.wifi.callback.WiFiDeleteCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int state) {
                into[index] = state;
            }
        };
    }

    @Test
    public void openNetworkFailsWithTwoAndSavedNetworkWithThree() {
        // An open network is configured with a null key, and giving up reports 2.
        WifiManager2.getInstance().connect("Cafe", WifiCipher.WIFI_CIPHER_NO_PASS, null, record("cafe"));
        radioGivesUp();
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"Home\"";
        saved.preSharedKey = "\"wrong-pass\"";
        saved.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        // A saved configuration gets no configured report, and its failed join reports 3, not 2.
        WifiManager2.getInstance().connectSaved(saved, record("saved"));
        radioGivesUp();

        assertEquals(Arrays.asList("cafe:start", "cafe:configured \"Cafe\" null", "cafe:2", "saved:start", "saved:3"), events);
    }

    @Test
    public void disconnectWhileAConnectIsPendingReportsItDropped() {
        WifiManager2.getInstance().connect("Office", WifiCipher.WIFI_CIPHER_WPA, "secret123", record("office"));
        // A disconnect before the radio joins still reports 1 and leaves no callback registered.
        assertEquals(1, disconnect());
        assertTrue(shadowOf(connectivityManager).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void receiverAndNetworkCallbackReportChanges() {
        List<WiFiInfoState> states = new ArrayList<>();
        // The listener is registered under the key "test", which removeKey drops later.
        WifiManager2.getInstance().request("test", new WiFiStateAdapter() {
            @Override
            public void onWiFiInfoUpdated(WiFiInfoState info) {
                states.add(info);
            }
        });
        Context context = RuntimeEnvironment.getApplication();
        // The broadcast reaches the manager's receiver once the looper is idled, giving the first
        // state.
        context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, states.size());

        WifiManager2.getInstance().connect("Home", WifiCipher.WIFI_CIPHER_WPA, "secret123", record("home"));
        radioJoins("Home");
        ConnectivityManager.NetworkCallback callback = shadowOf(connectivityManager).getNetworkCallbacks().iterator().next();
        // The link change goes to the first registered callback, on the same network id 7 used
        // when joining.
        callback.onLinkPropertiesChanged(ShadowNetwork.newInstance(7), new LinkProperties());
        // Joining and the link change add two more states, and the last one names the joined SSID.
        assertEquals(3, states.size());
        assertEquals("Home", states.get(2).ssid);
        assertNotNull(states.get(2).state);
        WifiManager2.getInstance().removeKey("test");

        // the joined network goes away: the process is no longer bound to it
        assertNotNull(connectivityManager.getBoundNetworkForProcess());
        callback.onLost(ShadowNetwork.newInstance(7));
        assertNull(connectivityManager.getBoundNetworkForProcess());
    }
}
