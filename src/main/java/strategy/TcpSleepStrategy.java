package strategy;

import com.midelia.iot.SocketActivity;

/**
 * Wi-Fi list strategy of the sleep belt (TCP).
 */
public class TcpSleepStrategy extends SocketConfigStrategy {
    /**
     * Same as the other socket strategies but in sleep belt mode.
     */
    public TcpSleepStrategy() {
        super(SocketActivity.ConfigMode.TCP_CONFIG_SLEEP);
    }
}
