/*
 * Checks two helpers against Robolectric's Android: a short toast is shown unless the toast
 * interceptor drops it, and the gateway address comes from the Wi-Fi manager's DHCP info.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastAndNetworkTest {

    @Test
    public void toastShowsUnlessTheInterceptorDropsIt() {
        ToastUtils.showShort("hello");
        // The toast goes through the main looper, so the looper is idled before the latest toast's
        // text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        ToastUtils.setInterceptor(() -> true);
        ToastUtils.showShort("dropped");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // The interceptor is set by a static call and so outlives this test; it is put back to one
        // that lets toasts through.
        ToastUtils.setInterceptor(() -> false);
    }

    @Test
    public void gatewayIpComesFromDhcpInfo() {
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = new DhcpInfo();
        dhcpInfo.gateway = (1 << 24) | (4 << 16) | (168 << 8) | 192;
        shadowOf(wifiManager).setDhcpInfo(dhcpInfo);
        assertEquals("192.168.4.1", NetworkUtils.getGatewayIp(wifiManager));
    }
}
