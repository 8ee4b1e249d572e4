/*
 * Holds a device's Wi-Fi and MQTT settings in one object that travels three ways. Gson maps its
 * fields to the JSON keys in the SerializedName annotations, and Android parcels copy it field by
 * field between components. toCommandString flattens most of it into one JSON command whose cmd
 * value is a comma-separated list. Setters and getters only store and return values, with no
 * checks. The Parcel constructor and writeToParcel must keep the same field order and types,
 * because a parcel carries no field names.
 */
package com.midelia.iot.vo;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class MqttWifiConfigVo implements Parcelable {

    /**
     * Rebuilds instances through the Parcel constructor, so what that constructor reads must match
     * what writeToParcel wrote.
     */
    public static final Creator<MqttWifiConfigVo> CREATOR = new Creator<MqttWifiConfigVo>() {
        @Override
        public MqttWifiConfigVo createFromParcel(Parcel in) {
            return new MqttWifiConfigVo(in);
        }

        @Override
        public MqttWifiConfigVo[] newArray(int size) {
            return new MqttWifiConfigVo[size];
        }
    };
    /**
     * JSON keys come from these annotations, not the field names, so renaming a field is harmless
     * but changing a key breaks parsing of existing payloads.
     */
    @SerializedName("ssid")
    private String mSsid; //Wifi SSID
    @SerializedName("password")
    private String mPassword; //Wifi 密码
    @SerializedName("gatewayId")
    private String mGatewayId;//网关ID编号
    @SerializedName("channelId")
    private String mChannelId;
    @SerializedName("server")
    private String mServer;// 服务器地址
    @SerializedName("port")
    private int mPort;// 端口号
    @SerializedName("username")
    private String mUsername;//用户名
    /**
     * The key mpassword is separate from password: password is the Wi-Fi key, mpassword the broker
     * login, and toCommandString puts them in different slots.
     */
    @SerializedName("mpassword")
    private String mMpassword;//密码
    @SerializedName("clientId")
    private String mClientId;//MQTT 客户端的名字
    @SerializedName("keepAliveInterval")
    private int mKeepAliveInterval;// MQTT心跳的循环间隔
    @SerializedName("publishTopicQosLevel")
    private int mPublishTopicQosLevel;//QoS0、QoS1 或 QoS2
    @SerializedName("publishTopic")
    private String mPublishTopic; //发布的主题名
    @SerializedName("subscriptionTopicQosLevel")
    private int mSubscriptionTopicQosLevel;//QoS0、QoS1 或 QoS2
    @SerializedName("subscriptionTopic")
    private String mSubscriptionTopic;//订阅的主题名
    @SerializedName("wifiMode")
    private String mWifiMode; //Wi-Fi 模式
    /**
     * The 115200 default holds only for objects built with the no-argument constructor, including
     * Gson output whose JSON lacks baudRate; the Parcel constructor always overwrites it.
     */
    @SerializedName("baudRate")
    private int mBaudRate = 115200;//串口波特率
    @SerializedName("activateStatus")
    private String mActivateStatus;//激活状态
    /**
     * Starts as an empty string, not null. Volatile makes a write from one thread visible to later
     * getMac calls in another. It is not part of the command string.
     */
    @SerializedName("mac")
    private volatile String mMac = "";//MAC 地址


    /**
     * Reads eighteen values, strings and ints interleaved, in exactly the order writeToParcel
     * writes them; a field added in only one of the two shifts every later read.
     */
    public MqttWifiConfigVo(Parcel in) {
        mSsid = in.readString();
        mPassword = in.readString();
        mGatewayId = in.readString();
        mChannelId = in.readString();
        mServer = in.readString();
        mPort = in.readInt();
        mUsername = in.readString();
        mMpassword = in.readString();
        mClientId = in.readString();
        mKeepAliveInterval = in.readInt();
        mPublishTopicQosLevel = in.readInt();
        mPublishTopic = in.readString();
        mSubscriptionTopicQosLevel = in.readInt();
        mSubscriptionTopic = in.readString();
        mWifiMode = in.readString();
        mBaudRate = in.readInt();
        mActivateStatus = in.readString();
        mMac = in.readString();
    }

    /**
     * Leaves strings null and ints zero, apart from the baud rate and MAC defaults.
     */
    public MqttWifiConfigVo() {
    }

    public void setActivateStatus(String activateStatus) {
        mActivateStatus = activateStatus;
    }

    public void setBaudRate(int baudRate) {
        mBaudRate = baudRate;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public void setGatewayId(String gatewayId) {
        mGatewayId = gatewayId;
    }

    public void setKeepAliveInterval(int keepAliveInterval) {
        mKeepAliveInterval = keepAliveInterval;
    }

    public void setMac(String mac) {
        mMac = mac;
    }

    public void setMpassword(String mpassword) {
        mMpassword = mpassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setPort(int port) {
        mPort = port;
    }

    public void setPublishTopic(String publishTopic) {
        mPublishTopic = publishTopic;
    }

    public void setPublishTopicQosLevel(int publishTopicQosLevel) {
        mPublishTopicQosLevel = publishTopicQosLevel;
    }

    public void setServer(String server) {
        mServer = server;
    }

    public void setSsid(String ssid) {
        mSsid = ssid;
    }

    public void setSubscriptionTopic(String subscriptionTopic) {
        mSubscriptionTopic = subscriptionTopic;
    }

    public void setSubscriptionTopicQosLevel(int subscriptionTopicQosLevel) {
        mSubscriptionTopicQosLevel = subscriptionTopicQosLevel;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public void setWifiMode(String wifiMode) {
        mWifiMode = wifiMode;
    }

    /**
     * Builds {"type":"SMC","cmd":"..."} where cmd lists, comma-separated: port, server minus its
     * first six characters, username, mpassword, client ID, the fixed pair w and wm, keep-alive,
     * QOS plus publish level, publish topic, QOS plus subscription level, subscription topic,
     * Wi-Fi mode, SSID, Wi-Fi password and baud rate. Gateway ID, channel ID, activation status
     * and MAC are left out. Values go in unescaped, so a comma or double quote inside one changes
     * how the list splits, and a null field appears as the text null.
     */
    public String toCommandString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{")
                .append("\"type\":\"SMC\",")
                .append("\"cmd\":\"")
                .append(mPort).append(",") // 端口
                .append(mServer.substring(6)).append(",") // 网址
                .append(mUsername).append(",")
                .append(mMpassword).append(",")
                .append(mClientId).append(",") //clientId
                .append("w,wm,") //topic、wm
                .append(mKeepAliveInterval).append(",") //alive
                .append("QOS").append(mPublishTopicQosLevel).append(",") //发布topic的qos
                .append(mPublishTopic).append(",") //发布topic
                .append("QOS").append(mSubscriptionTopicQosLevel).append(",") //订阅topic的qos
                .append(mSubscriptionTopic).append(",") //订阅topic
                .append(mWifiMode).append(",") //wifi模式
                .append(mSsid).append(",") //wifi账号
                .append(mPassword).append(",") //wifi密码
                .append(mBaudRate) //波特率
                .append("\"}");

        return builder.toString();
    }

    public String getActivateStatus() {
        return mActivateStatus;
    }

    public int getBaudRate() {
        return mBaudRate;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getClientId() {
        return mClientId;
    }

    public String getGatewayId() {
        return mGatewayId;
    }

    public int getKeepAliveInterval() {
        return mKeepAliveInterval;
    }

    public String getMac() {
        return mMac;
    }

    public String getMpassword() {
        return mMpassword;
    }

    public String getPassword() {
        return mPassword;
    }

    public int getPort() {
        return mPort;
    }

    public String getPublishTopic() {
        return mPublishTopic;
    }

    public int getPublishTopicQosLevel() {
        return mPublishTopicQosLevel;
    }

    public String getServer() {
        return mServer;
    }

    public String getSsid() {
        return mSsid;
    }

    public String getSubscriptionTopic() {
        return mSubscriptionTopic;
    }

    @Override
    public String toString() {
        // Prints all eighteen fields in declaration order, both passwords and the MAC included.
        return "Wifi433ConfigVo{" +
                "mSsid='" + mSsid + '\'' +
                ", mPassword='" + mPassword + '\'' +
                ", mGatewayId='" + mGatewayId + '\'' +
                ", mChannelId='" + mChannelId + '\'' +
                ", mServer='" + mServer + '\'' +
                ", mPort=" + mPort +
                ", mUsername='" + mUsername + '\'' +
                ", mMpassword='" + mMpassword + '\'' +
                ", mClientId='" + mClientId + '\'' +
                ", mKeepAliveInterval=" + mKeepAliveInterval +
                ", mPublishTopicQosLevel=" + mPublishTopicQosLevel +
                ", mPublishTopic='" + mPublishTopic + '\'' +
                ", mSubscriptionTopicQosLevel=" + mSubscriptionTopicQosLevel +
                ", mSubscriptionTopic='" + mSubscriptionTopic + '\'' +
                ", mWifiMode='" + mWifiMode + '\'' +
                ", mBaudRate=" + mBaudRate +
                ", mActivateStatus='" + mActivateStatus + '\'' +
                ", mMac='" + mMac + '\'' +
                '}';
    }

    public int getSubscriptionTopicQosLevel() {
        return mSubscriptionTopicQosLevel;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getWifiMode() {
        return mWifiMode;
    }

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor; change both lists together when
        // adding a field.
        dest.writeString(mSsid);
        dest.writeString(mPassword);
        dest.writeString(mGatewayId);
        dest.writeString(mChannelId);
        dest.writeString(mServer);
        dest.writeInt(mPort);
        dest.writeString(mUsername);
        dest.writeString(mMpassword);
        dest.writeString(mClientId);
        dest.writeInt(mKeepAliveInterval);
        dest.writeInt(mPublishTopicQosLevel);
        dest.writeString(mPublishTopic);
        dest.writeInt(mSubscriptionTopicQosLevel);
        dest.writeString(mSubscriptionTopic);
        dest.writeString(mWifiMode);
        dest.writeInt(mBaudRate);
        dest.writeString(mActivateStatus);
        dest.writeString(mMac);
    }
}
