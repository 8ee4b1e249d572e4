/*
 * Built from a scan result or from a saved configuration; update() then attaches or detaches the
 * live connection on each refresh. Security comes from the scan's capability string or from the
 * configuration's key-management bits, and buildConfig turns it back into a new configuration.
 * equals and hashCode use only SSID and security, so a scanned entry and a saved entry of one
 * network match.
 */
package com.midelia.iot.utils;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * One Wi-Fi network as the scan screen keeps it (after the AOSP Settings AccessPoint): SSID, security, signal,
 * its saved configuration and, when it is the current network, the connection state. Ordered: active first,
 * then stronger signal, then saved, then by name.
 */
public class AccessPoint implements Comparable<AccessPoint> {

    /**
     * Both getSecurity overloads map their source onto these four codes.
     */
    public static final int SECURITY_NONE = 0;
    public static final int SECURITY_WEP = 1;
    public static final int SECURITY_PSK = 2;
    public static final int SECURITY_EAP = 3;

    private final String ssid;
    private final int security;
    /**
     * MIN_VALUE means no reading yet; calculateSignalLevel ranks it at the lowest level, so such
     * entries sort after ones with any signal.
     */
    private int rssi = Integer.MIN_VALUE;
    /**
     * Stays -1 until a configuration is loaded; update matches by id only once it is set.
     */
    private int networkId = -1;
    private boolean disabled;
    private WifiInfo info;
    private NetworkInfo networkInfo;
    public WifiConfiguration config;

    public AccessPoint(Context context, ScanResult result) {
        ssid = result.SSID;
        security = getSecurity(result);
        rssi = result.level;
    }

    public AccessPoint(WifiConfiguration config) {
        // Saved SSIDs carry double quotes and scanned ones do not, so the quotes are stripped here
        // for the two kinds to compare equal. A null SSID becomes "" so equals and hashCode cannot
        // fail.
        ssid = config.SSID == null ? "" : removeDoubleQuotes(config.SSID);
        security = getSecurity(config);
        loadConfig(config);
    }

    public static String removeDoubleQuotes(String string) {
        if (string == null) {
            return null;
        }
        int length = string.length();
        // For example, "\"Home\"" gives "Home". A single quote character (length 1), or a name
        // quoted at one end only, is returned unchanged.
        if (length > 1 && string.charAt(0) == '"' && string.charAt(length - 1) == '"') {
            return string.substring(1, length - 1);
        }
        return string;
    }

    private static int getSecurity(ScanResult result) {
        String cap = result.capabilities == null ? "" : result.capabilities;
        // WEP is tested first, then PSK; a string with both PSK and EAP, such as
        // "[WPA2-PSK-CCMP][WPA2-EAP-CCMP]", counts as PSK.
        if (cap.contains("WEP")) {
            return SECURITY_WEP;
        } else if (cap.contains("PSK")) {
            return SECURITY_PSK;
        } else if (cap.contains("EAP")) {
            return SECURITY_EAP;
        }
        return SECURITY_NONE;
    }

    private static int getSecurity(WifiConfiguration config) {
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return SECURITY_PSK;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return SECURITY_EAP;
        }
        // With no WPA key management, a first WEP key marks the network as WEP; otherwise it is
        // open.
        return config.wepKeys[0] != null ? SECURITY_WEP : SECURITY_NONE;
    }

    public String getSsid() {
        return ssid;
    }

    public void loadConfig(WifiConfiguration config) {
        this.config = config;
        networkId = config.networkId;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isActive() {
        return networkInfo != null && networkInfo.getState() != NetworkInfo.State.DISCONNECTED;
    }

    /**
     * Takes the current connection if it is this network; returns whether anything shown changed.
     */
    public boolean update(WifiConfiguration config, WifiInfo info, NetworkInfo networkInfo) {
        // Matches by network id when this entry has one, or else by SSID with the connection's
        // quotes removed. Since && binds tighter than ||, the SSID test alone is enough.
        boolean mine = info != null && (networkId != -1 && networkId == info.getNetworkId()
                || ssid.equals(removeDoubleQuotes(info.getSSID())));
        if (mine) {
            // Worked out before the fields are overwritten: a change means newly attached, a
            // different NetworkInfo object, or a moved signal.
            boolean changed = this.info == null || this.networkInfo != networkInfo || rssi != info.getRssi();
            // A held configuration is kept; one is taken only when none is held yet.
            if (config != null && this.config == null) {
                loadConfig(config);
            }
            // Readings of MIN_RSSI or 0 are treated as no reading, and the last known rssi stays.
            if (info.getRssi() != WifiInfo.MIN_RSSI && info.getRssi() != 0) {
                rssi = info.getRssi();
            }
            this.info = info;
            this.networkInfo = networkInfo;
            return changed;
        } else if (this.info != null) {
            this.info = null;
            this.networkInfo = null;
            return true;
        }
        return false;
    }

    /**
     * Makes the configuration to add for this network (an open one; the password is set by the caller).
     */
    public void buildConfig() {
        // A saved or already built configuration is kept as it is.
        if (config != null) {
            return;
        }
        WifiConfiguration c = new WifiConfiguration();
        // Configurations take the SSID in double quotes; Home becomes "Home". WEP and open
        // networks both fall to KeyMgmt.NONE.
        c.SSID = "\"" + ssid + "\"";
        if (security == SECURITY_PSK) {
            c.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else if (security == SECURITY_EAP) {
            c.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
        } else {
            c.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        config = c;
    }

    @Override
    public int compareTo(AccessPoint other) {
        if (isActive() != other.isActive()) {
            return isActive() ? -1 : 1;
        }
        // Compares on a five-step level scale, not raw dBm, so close readings tie and fall
        // through. Other minus this puts the stronger first: if other is level 1 and this is 3,
        // the result is -2 and this sorts first.
        int levelDiff = WifiManager.calculateSignalLevel(other.rssi, 5) - WifiManager.calculateSignalLevel(rssi, 5);
        if (levelDiff != 0) {
            return levelDiff;
        }
        // Saved networks sort before unsaved ones.
        if ((config == null) != (other.config == null)) {
            return config != null ? -1 : 1;
        }
        return ssid.compareToIgnoreCase(other.ssid);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AccessPoint)) {
            return false;
        }
        AccessPoint other = (AccessPoint) o;
        // rssi, configuration and connection state are not compared.
        return ssid.equals(other.ssid) && security == other.security;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal entries hash alike.
        return ssid.hashCode() * 31 + security;
    }

    @Override
    public String toString() {
        return "AccessPoint{" + ssid + ", security=" + security + ", rssi=" + rssi + ", saved=" + (config != null)
                + ", active=" + isActive() + ", disabled=" + disabled + "}";
    }
}
