/*
 * Checks the camera Wi-Fi configuration helper's streams through RxJava TestObservers. Hotspot
 * configuration needs location permission and a hotspot name with the expected prefix. Sound-wave
 * and smart configuration first fetch the camera's serial and verify code from the local API
 * server. A stream emits once on start and completes when a configuration callback reports a
 * success state; a failure ends it with an error whose message the test matches.
 */
package app.wificonfig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.oblatix.sdk.configwifi.EZConfigWifiInfoEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.observers.TestObserver;
import api.LocalApiServer;

/**
 * Camera Wi-Fi configuration: the helper's streams report the SDK's start, success and failure.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiConfigHelperTest {
    /**
     * getInstance gives every test the same helper.
     */
    private final WifiConfigHelper helper = WifiConfigHelper.getInstance();

    /** Runs the main looper until the stream has a value or ended. */
    private static void pump(TestObserver<Object> observer) throws InterruptedException {
        // The loop runs at most 2000 rounds of a 10 ms wait, about 20 s. It stops early once a
        // value arrives or the stream ends, because await returns true on termination.
        for (int i = 0; i < 2000 && observer.values().isEmpty() && !observer.await(10, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle delivers anything posted during the last round.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void apConfigTakesSerialAndVerifyCodeAfterThePrefix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location permission is granted here; the next test leaves it out to get the error.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        TestObserver<Object> observer = helper.configureWirelessAp("ExampleWiFi", "pwd", "OBLATIX_C00000000", "OBLATIX_VERIFY").test();
        pump(observer);
        // The SDK took serial C00000000 with verify code VERIFY (else: wrong verify code) and started.
        observer.assertValue("").assertNoErrors().assertNotComplete();

        // Reporting this state through a callback bound to the helper completes the stream.
        new ApConfigCallback(helper).reportInfo(EZConfigWifiInfoEnum.CONNECTING_SENT_CONFIGURATION_TO_DEVICE);
        pump(observer);
        observer.assertComplete();
    }

    @Test
    public void apConfigFailsWithoutLocationPermissionOrOnAForeignHotspot() throws Exception {
        // No permission is granted in this test, so the stream fails with the location message.
        TestObserver<Object> noPermission = helper.configureWirelessAp("ExampleWiFi", "pwd", "OBLATIX_C1", "OBLATIX_V1").test();
        pump(noPermission);
        pump(noPermission);
        noPermission.assertError(e -> "用户授予app定位权限，并打开定位开关".equals(e.getMessage()));

        // A hotspot name without the expected prefix ends in a different error.
        TestObserver<Object> foreign = helper.configureWirelessAp("ExampleWiFi", "pwd", "OTHER_C1", "OTHER_V1").test();
        pump(foreign);
        foreign.assertError(e -> e.getMessage().startsWith("请选择正确的萤石摄像头热点"));
    }

    @Test
    public void soundWaveConfigGetsTheCameraFromTheServerAndCompletesWhenItJoinsWifi() throws Exception {
        // Registers a canned answer for the parameter path, with code "200", serial C1 and verify
        // code V1.
        LocalApiServer.answer("/api/device/configParameter/getYingShiParam", "{\"code\":\"200\",\"data\":{\"sn\":\"C1\",\"validateCode\":\"V1\"}}");
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

        TestObserver<Object> observer = helper.configureDevice("C1", "HomeWiFi", "pwd", WifiConfigHelper.ConfigAction.SOUND_WAVE_CONFIG).test();
        pump(observer);
        // The request must carry the device id as the deviceGlobalId query parameter.
        assertEquals("C1", LocalApiServer.last("/api/device/configParameter/getYingShiParam")
                .getRequestUrl().queryParameter("deviceGlobalId"));
        observer.assertValue(WifiConfigHelper.ConfigAction.SOUND_WAVE_CONFIG).assertNotComplete();

        new SoundWaveConfigCallback(helper).reportInfo(EZConfigWifiInfoEnum.CONNECTED_TO_WIFI);
        // pump would return at once because a value is already there, so this loop waits only for
        // the stream to end.
        for (int i = 0; i < 2000 && !observer.await(10, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        observer.assertComplete();
    }

    @Test
    public void smartConfigFailsWhenThePhoneIsNotOnWifi() throws Exception {
        LocalApiServer.answer("/api/device/configParameter/getYingShiParam", "{\"code\":\"200\",\"data\":{\"sn\":\"C2\",\"validateCode\":\"V2\"}}");

        TestObserver<Object> observer = helper.configureDevice("C2", "HomeWiFi", "pwd", WifiConfigHelper.ConfigAction.SMART_CONFIG).test();
        // The error ends the stream, so waiting for termination is enough.
        for (int i = 0; i < 2000 && !observer.await(10, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        observer.assertError(e -> "使用SmartConfig配网时，手机必须连接到wifi".equals(e.getMessage()));
    }
}
