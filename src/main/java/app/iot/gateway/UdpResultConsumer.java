/*
 * Passes each Integer it receives to the activity's runReceiveLoop. Any item that is not an
 * Integer makes the cast throw ClassCastException.
 */
package app.iot.gateway;

import com.midelia.iot.UdpActivity;

import io.reactivex.rxjava3.functions.Consumer;

public final class UdpResultConsumer implements Consumer {
    public final UdpActivity activity;

    public UdpResultConsumer(UdpActivity udpActivity) {
        this.activity = udpActivity;
    }

    @Override
    public final void accept(Object obj) {
        this.activity.runReceiveLoop((Integer) obj);
    }
}
