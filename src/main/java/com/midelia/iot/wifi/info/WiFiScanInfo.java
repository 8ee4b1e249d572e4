/*
 * Wraps one scanned Wi-Fi network with its saved configuration, signal level, connection state and
 * password, so lists of them can be sorted, parceled and printed. Sorting uses the separately set
 * level field rather than the scan result, and encryption is inferred from the scan result's
 * capabilities text. toString emits a small JSON object. The alias methods getConfiguration,
 * setConfiguration, getCipherType and getSecurityType only delegate to the wifiConfiguration
 * accessors and getWifiCipher.
 */
package com.midelia.iot.wifi.info;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.wifi.type.WifiCipher;
import app.wifi.type.ConnectState;

import androidx.annotation.NonNull;

public class WiFiScanInfo implements Comparable<WiFiScanInfo>, Parcelable {
    public static final Creator<WiFiScanInfo> CREATOR = new Creator<WiFiScanInfo>() {
        @Override
        public WiFiScanInfo createFromParcel(Parcel source) {
            return new WiFiScanInfo(source);
        }

        @Override
        public WiFiScanInfo[] newArray(int size) {
            return new WiFiScanInfo[size];
        }
    };
    private ScanResult scanResult;//扫描到的对象
    private WifiConfiguration wifiConfiguration;//配置之后的对象
    private int level;//wifi信号
    /**
     * Starts as the DISCONNECTED type value until setConnectType changes it.
     */
    private int connectType = ConnectState.DISCONNECTED.type;// 连接状态
    private String password;

    @Override
    public int compareTo(WiFiScanInfo another) {

        // Orders from highest level to lowest: comparing level -40 with level -70 gives -70 -
        // (-40) = -30, so -40 sorts first.
        return another.level - level;
    }

    /**
     * @return 返回对应的加密方式
     */
    public WifiCipher getWifiCipher() {

        // Without a scan result, or with empty capabilities, the type is reported as invalid
        // rather than open.
        if (scanResult == null) {

            return WifiCipher.WIFI_CIPHER_INVALID;
        }

        String capabilities = scanResult.capabilities;

        if (TextUtils.isEmpty(capabilities)) {

            return WifiCipher.WIFI_CIPHER_INVALID;
        }

        // WPA and WPS are tested before WEP, so capabilities naming both resolve to WPA; text
        // matching neither is treated as open.
        if (capabilities.contains("WPA") || capabilities.contains("wpa")
                || capabilities.contains("WPA2") || capabilities.contains("WPS")) {

            return WifiCipher.WIFI_CIPHER_WPA;
        } else if (capabilities.contains("WEP") || capabilities.contains("wep")) {

            return WifiCipher.WIFI_CIPHER_WEP;
        }

        return WifiCipher.WIFI_CIPHER_NO_PASS;
    }

    public int getConnectType() {

        return connectType;
    }

    public int getLevel() {

        return level;
    }

    public String getPassword() {

        return password;
    }

    public ScanResult getScanResult() {

        return scanResult;
    }

    public WifiConfiguration getWifiConfiguration() {

        return wifiConfiguration;
    }

    public void setConnectType(int connectType) {

        this.connectType = connectType;
    }

    public void setLevel(int level) {

        this.level = level;
    }

    public void setPassword(String password) {

        this.password = password;
    }

    public void setScanResult(ScanResult scanResult) {

        this.scanResult = scanResult;
    }

    public void setWifiConfiguration(WifiConfiguration wifiConfiguration) {

        this.wifiConfiguration = wifiConfiguration;
    }

    public WifiConfiguration getConfiguration() {
        return getWifiConfiguration();
    }

    public void setConfiguration(WifiConfiguration configuration) {
        setWifiConfiguration(configuration);
    }

    public WifiCipher getCipherType() {
        return getWifiCipher();
    }

    public WifiCipher getSecurityType() {
        return getWifiCipher();
    }

    @Override
    @NonNull
    public String toString() {

        // type is the enum ordinal, so reordering WifiCipher constants changes this output. A null
        // password prints as bare null, any other password in quotes. scanResult must be set or
        // this throws NullPointerException.
        return "{\"SSID\":\"" + scanResult.SSID + "\",\"type\":" + getWifiCipher().ordinal() + ",\"level\":" + level + ",\"passwords\":" + (password == null ? null : "\"" + password + "\"") + "}";
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Writes five values in the same sequence the Parcel constructor reads them back.
        dest.writeParcelable(this.scanResult, flags);
        dest.writeParcelable(this.wifiConfiguration, flags);
        dest.writeInt(this.level);
        dest.writeInt(this.connectType);
        dest.writeString(this.password);
    }

    public WiFiScanInfo() {
    }

    public WiFiScanInfo(Parcel in) {

        // Each parcelable is read with its own class's loader so the framework can recreate the
        // Android types.
        this.scanResult = in.readParcelable(ScanResult.class.getClassLoader());
        this.wifiConfiguration = in.readParcelable(WifiConfiguration.class.getClassLoader());
        this.level = in.readInt();
        this.connectType = in.readInt();
        this.password = in.readString();
    }
}
