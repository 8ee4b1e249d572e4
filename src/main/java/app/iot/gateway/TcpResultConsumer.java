/*
 * Adapts an RxJava Consumer to a TcpActivity: each accepted value is cast to Integer and passed to
 * onTcpResult.
 */
package app.iot.gateway;

import com.midelia.iot.TcpActivity;

import io.reactivex.rxjava3.functions.Consumer;

public final class TcpResultConsumer implements Consumer {
    public final TcpActivity activity;

    public TcpResultConsumer(TcpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object o) {
        activity.onTcpResult((Integer) o);
    }
}
