package strategy;

import com.midelia.iot.SocketActivity;

/**
 * Wi-Fi list strategy of the simple gateway (UDP).
 */
public class SimpleGatewayStrategy extends SocketConfigStrategy {
    /**
     * Only the mode differs from the other socket strategies.
     */
    public SimpleGatewayStrategy() {
        super(SocketActivity.ConfigMode.UDP_CONFIG_SIMPLE_GATEWAY);
    }
}
