/*
 * Answers questions about the device's network: local IP, connection type, connectivity, gateway
 * address and several MAC lookups. The IP, type and connectivity queries are static and read
 * system services through the application from AppContext. The MAC lookups are instance methods on
 * one lazily created instance reached through getInstance. When a MacProvider is set on that
 * instance, each MAC lookup returns the provider's answer instead of inspecting interfaces, files
 * or Wi-Fi info. Failures are logged or swallowed and become empty strings or "Unknown" rather
 * than exceptions.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtils implements Serializable {

    /**
     * Because the instance is shared, setting this changes the MAC results for every caller of
     * getInstance; while it is null, the built-in lookups run.
     */
    private MacProvider provider;

    public static final NetworkUtils getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Scans every interface and address and keeps the last non-loopback one seen, which may be
     * IPv4 or IPv6; the result stays empty when there is none or listing interfaces fails.
     */
    public static String getLocalIp() {
        String localIp = "";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements(); ) {

                NetworkInterface networkInterface = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();

                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();

                    if (!inetAddress.isLoopbackAddress()) {
                        localIp = inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Logger.errorWithTag("", "获取本地ip地址失败");

            Logger.error(ex);
        }

        return localIp;
    }

    /**
     * Element 0 is the connection kind and element 1 the mobile subtype name. Wi-Fi is checked
     * first, so with both networks connected the result is Wi-Fi with subtype Unknown. Any
     * exception is swallowed and leaves whatever was already set.
     */
    public static String[] getNetworkType() {

        Context context = AppContext.getApplication();

        String[] networkTypeName = new String[]{"Unknown", "Unknown"};

        try {
            int permission = context.getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE",
                   context.getPackageName());
            // Without the permission both fields stay "Unknown".
            if (permission != PackageManager.PERMISSION_GRANTED) {
                networkTypeName[0] = "Unknown";
            } else {
                ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm == null) {
                    networkTypeName[0] = "Unknown";
                } else {
                    NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
                        networkTypeName[0] = "Wi-Fi";
                    } else {
                        NetworkInfo gprs = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        if (gprs != null && gprs.getState() == NetworkInfo.State.CONNECTED) {
                            networkTypeName[0] = "2G/3G";
                            networkTypeName[1] = gprs.getSubtypeName();
                        }
                    }
                }

            }
        } catch (Exception e) {
        }

        return networkTypeName;
    }

    /** 判断当前网络是否可用 */
    public static boolean isNetworkConnected() {

        Context app = AppContext.getApplication();
        ConnectivityManager mgr = (ConnectivityManager)app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is consulted; null means there is no default network, which
        // gives false.
        NetworkInfo activeNetworkInfo = mgr.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }

    public static boolean isWifiConnected() {
        try {
            // Depends on getNetworkType writing exactly "Wi-Fi", so the two literals must stay in
            // step.
            return getNetworkType()[0].equals("Wi-Fi");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Pads the hex text and keeps its last three characters: 5 becomes "005:" and then "05:", and
     * -1 becomes "00ffffffff:" and then "ff:". This also drops the sign extension that
     * Integer.toHexString adds to negative bytes.
     */
    private static String toHexByte(byte ipByte) {
        String result = Integer.toHexString(ipByte);
        result = "00" + result + ":";

        return result.substring(result.length() - 3);
    }

    /**
     * Deserialization hands back the shared instance instead of a new copy, keeping one
     * NetworkUtils and one provider per process.
     */
    private Object readResolve() throws ObjectStreamException {
        return getInstance();
    }

    public final String getMacAddress() {
        if (provider != null) {
            return provider.getMac();
        }

        byte[] mac = null;
        StringBuffer strMacBuf = new StringBuffer();

        try {
            for (Enumeration<NetworkInterface> cards = NetworkInterface.getNetworkInterfaces(); cards.hasMoreElements(); ) {
                NetworkInterface card = cards.nextElement();
                for (Enumeration<InetAddress> addrs = card.getInetAddresses(); addrs.hasMoreElements(); ) {
                    InetAddress address = addrs.nextElement();
                    // Wildcard, non-IPv4 and loopback addresses are skipped. A site-local address
                    // records its card's MAC but the search continues. A non-link-local,
                    // non-site-local address records its card's MAC and leaves only the address
                    // loop, so later interfaces are still scanned and a later match replaces mac.
                    if (address.isAnyLocalAddress() || !(address instanceof Inet4Address) || address.isLoopbackAddress()) {
                        continue;
                    }

                    if (address.isSiteLocalAddress()) {
                        mac = card.getHardwareAddress();
                    } else if (!address.isLinkLocalAddress()) {
                        mac = card.getHardwareAddress();
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            Logger.error(e);
        }

        if (mac != null) {
            for (int i = 0; i < mac.length; i++) {
                strMacBuf.append(toHexByte(mac[i]));
            }

            // Drops the colon toHexByte appends after the last byte, giving six colon-separated
            // pairs for a six-byte MAC.
            return strMacBuf.substring(0, strMacBuf.length() - 1);
        }
        return "";
    }

    /** 依次读取 wlan0、eth0 的系统地址文件获取mac */
    public String getMacFromSysFile() {

        if (provider != null) {
            return provider.getMac();
        }

        String macSerial = null;

        FileInputStream fins = null;

        // Each file is read with one read of up to 8192 bytes, decoded as UTF-8 and trimmed at the
        // end, so surrounding whitespace such as a line break is removed.
        try {
            File wlanAddressFile = new File("sys/class/net/wlan0/address");

            if (wlanAddressFile.exists()) {
                fins = new FileInputStream("sys/class/net/wlan0/address");
                byte[] buffer = new byte[8192];
                int byteCount = 0;

                if ((byteCount = fins.read(buffer)) > 0) {
                    macSerial = new String(buffer, 0, byteCount, "utf-8");
                }

                fins.close();
            }

            // Falls back to eth0 when wlan0 gave nothing, and then to the Wi-Fi interface.
            if ((macSerial == null || macSerial.length() == 0) && new File("sys/class/net/eth0/address").exists()) {
                fins = new FileInputStream("sys/class/net/eth0/address");
                byte[] buffer = new byte[8192];
                int byteCount = 0;

                if ((byteCount = fins.read(buffer)) > 0) {
                    macSerial = new String(buffer, 0, byteCount, "utf-8");
                }

                fins.close();
            }

            if (macSerial == null || macSerial.length() == 0) {
                macSerial = getWifiMac();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing an already closed FileInputStream does nothing, so this close matters only
            // when a read threw before that stream's own close.
            if (fins != null) {
                try {
                    fins.close();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
        }

        return macSerial == null ? "" : macSerial.trim();
    }

    public String getEthernetMac() {

        if (provider != null) {
            return provider.getEthernetMac();
        }

        NetworkInterface networkInterface;

        String strMac = "";
        StringBuffer strMacBuf = new StringBuffer();
        byte[] mac = null;
        try {
            for (Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces(); networkInterfaces
                   .hasMoreElements(); ) {
                networkInterface = networkInterfaces.nextElement();
                // Uses the first interface whose display name is exactly eth0 and formats its MAC
                // as getMacAddress does; if that interface has no hardware address, the result is
                // "".
                if ((networkInterface.getDisplayName() != null) && networkInterface.getDisplayName().equals("eth0")) {
                    mac = networkInterface.getHardwareAddress();
                    strMacBuf = new StringBuffer();
                    if (mac != null) {
                        for (int i = 0; i < mac.length; i++) {
                            strMacBuf.append(toHexByte(mac[i]));
                        }
                        strMac = strMacBuf.substring(0, strMacBuf.length() - 1);
                    }
                    return strMac;
                }
            }

        } catch (SocketException e) {
            Logger.error(e);
        }

        return "";
    }

    /** 获取 wlan0 的 mac 地址 */
    public String getWifiMac() {

        if (provider != null) {
            return provider.getWifiMac();
        }

        // From Android M on, the MAC is read from the wlan0 interface; older versions take it from
        // WifiManager's current connection info.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                NetworkInterface networkInterface = NetworkInterface.getByName("wlan0");
                if (networkInterface == null) {
                    return "";
                }

                byte[] macBytes = networkInterface.getHardwareAddress();

                if (macBytes == null) {
                    return "";
                }

                String hex = HexUtil.bytesToHex(macBytes);

                if (!TextUtils.isEmpty(hex)) {
                    StringBuilder builder = new StringBuilder();

                    // Each pass advances i by two in total, counting the extra increment, copies
                    // characters i-1 and i, and adds a colon unless that pair ends the string. For
                    // example, a 12-character hex string yields six pairs joined by five colons,
                    // while an odd-length string loses its last character and ends with a colon.
                    for (int i = 0; i < hex.length(); i++) {
                        i = i + 1;
                        if (i == hex.length()) {
                            break;
                        }

                        builder.append(hex.substring(i - 1, i + 1));

                        if (i + 1 == hex.length()) {
                        } else {
                            builder.append(":");
                        }
                    }

                    return builder.toString();
                }
            } catch (SocketException e) {
                Logger.error(e);
            }

            return "";
        } else {
            String strMac = "";
            Context application = AppContext.getApplication();
            WifiManager wifi = (WifiManager)application.getApplicationContext()
                   .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();

            if (info != null) {
                String mac = info.getMacAddress();

                if (mac != null) {
                    strMac = mac;
                }
            }

            return strMac;
        }
    }

    /** The Wi-Fi gateway's address (DHCP), dotted. */
    public static String getGatewayIp(WifiManager wifiManager) {
        // The DHCP gateway integer goes through intToIp, so its octet order follows that method.
        return getInstance().intToIp(wifiManager.getDhcpInfo().gateway);
    }

    /** IP转换地址 */
    public String intToIp(int i) {
        // The lowest byte becomes the first octet, so 0x04030201 gives 1.2.3.4.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    public void setProvider(MacProvider provider) {
        this.provider = provider;
    }

    private NetworkUtils() {
    }

    /**
     * getMac answers both getMacAddress and getMacFromSysFile, while getWifiMac and getEthernetMac
     * answer the methods of the same names.
     */
    public interface MacProvider {
        String getWifiMac();

        String getMac();

        String getEthernetMac();
    }

    /** 辅助类
     * 1. 此类加载后并不立即初始化配置单例，直到第一次调用getInstance的时候才会初始化。所以延迟加载,节省资源开销
     * 2. 由于使用了辅助类,只有在调用<tt>InstanceHolder.getInstance()</tt>时,虚拟机才会加载InstanceHolder这个类来初始化INSTANCE,所以此方法还实现了按需加载
     * 3. 这种方法可以在没有加同步的情况下,同时保证高的并发性,因为虚拟机可以保证对一个实例的加载能一直持续到有线程调用getInstance()这个方法。
     */
    public static class InstanceHolder {
        private static final NetworkUtils INSTANCE = new NetworkUtils();

        private InstanceHolder() {
        }

        public static NetworkUtils getInstance() {
            return INSTANCE;
        }
    }

}
