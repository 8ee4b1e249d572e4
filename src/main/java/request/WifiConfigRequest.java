package request;

/**
 * Wi-Fi configuration sent to a TCP-configured device: the router network and the server it reports to.
 */
public class WifiConfigRequest {
    /**
     * Always present; callers fill it through getWifi since there is no setter.
     */
    private final Wifi wifi = new Wifi();
    private String host;
    /**
     * Stays 0 until setPort is called.
     */
    private int port;

    public Wifi getWifi() {
        return wifi;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public static class Wifi {
        private String ssid;
        private String password;

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
