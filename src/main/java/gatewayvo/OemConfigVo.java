package gatewayvo;

import com.google.gson.annotations.SerializedName;

/**
 * The MQTT broker of an OEM as the server gives it (findConfigMqtt): address, port, user, topic and the
 * secret the client password is signed with.
 */
public class OemConfigVo {

    /**
     * Every field is a string and stays null when the reply lacks its key.
     */
    @SerializedName("server")
    private String server;

    /**
     * The port is text, not a number, so any conversion is left to the caller.
     */
    @SerializedName("port")
    private String port;

    @SerializedName("username")
    private String username;

    @SerializedName("topic")
    private String topic;

    @SerializedName("secret")
    private String secret;

    public String getServer() {
        return server;
    }

    public String getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public String getTopic() {
        return topic;
    }

    public String getSecret() {
        return secret;
    }
}
