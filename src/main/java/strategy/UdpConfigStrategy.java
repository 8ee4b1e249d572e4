package strategy;

import com.midelia.iot.SocketActivity;

/**
 * Wi-Fi list strategy of the UDP-configured device.
 */
public class UdpConfigStrategy extends SocketConfigStrategy {
    /**
     * Same as the other socket strategies but in UDP mode.
     */
    public UdpConfigStrategy() {
        super(SocketActivity.ConfigMode.UDP_CONFIG);
    }
}
