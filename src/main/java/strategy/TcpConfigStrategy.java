package strategy;

import com.midelia.iot.SocketActivity;

/**
 * Wi-Fi list strategy of the TCP-configured device.
 */
public class TcpConfigStrategy extends SocketConfigStrategy {
    /**
     * Same as the other socket strategies but in TCP mode.
     */
    public TcpConfigStrategy() {
        super(SocketActivity.ConfigMode.TCP_CONFIG);
    }
}
