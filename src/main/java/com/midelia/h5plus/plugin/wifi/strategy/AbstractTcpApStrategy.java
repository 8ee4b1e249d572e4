/*
 * Template for configuring a device over TCP. executeAction parses the page's JSON into the
 * subclass's request type T, then startConfig opens a socket to the current Wi-Fi gateway and
 * hands the socket and its streams to the subclass's exchange. The socket field is shared by the
 * connect step and both close handlers. executeAction must set feature before any of these run,
 * because both close paths report through it.
 */
package com.midelia.h5plus.plugin.wifi.strategy;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.midelia.h5plus.plugin.AbstractBaseFeature;

import app.vo.BaseRequestVo;

import io.dcloud.common.DHInterface.IWebview;
import io.reactivex.rxjava3.core.Observable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import app.wifi.util.WifiUtils;

import app.util.GenericTypes;
import app.util.GsonUtils;
import app.util.Logger;
import app.util.RxTransformers;
import app.util.SafeParser;

/**
 * 此策略用来模板化tcp socket传输
 */
public abstract class AbstractTcpApStrategy<T extends BaseRequestVo> extends AbstractBasePluginStrategy {

    public AbstractBaseFeature feature;

    private Socket socket = null;

    public void startConfig(IWebview pWebview, T jsVo) {
        // Waits 500 ms, then runs the exchange once on the scheduler that RxTransformers supplies.
        // On error the socket is closed and the error goes to feature.fail; on completion the
        // socket is closed. The subscriber's own error handler only logs.
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .compose(RxTransformers.loadingTransformer(null))
                .compose(RxTransformers.ioTransformer())
                .doOnNext(aLong -> connectSocket(pWebview, jsVo, aLong))
                .doOnError(throwable -> closeOnError(throwable))
                .doOnComplete(()->closeSocket()).subscribe(aLong -> { }, Logger::error);
    }

    /**
     * 连接socket通信
     */
    private void connectSocket(IWebview pWebview, T jsVo, Long aLong) throws Throwable {
        // The device is reached at the gateway address of the network the phone is joined to, so
        // the phone has to be on the device's network at this point.
        String gatewayIp = WifiUtils.getGatewayIp((WifiManager) pWebview.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        // The port comes from the request's port string through SafeParser, which decides what
        // non-numeric text yields.
        socket = new Socket(gatewayIp, SafeParser.safeParseInt(jsVo.getPort()));
        InputStream inputStream = socket.getInputStream();
        OutputStream outputStream = socket.getOutputStream();
        exchange(socket, inputStream, outputStream, jsVo);

    }

    /**
     * A failure while closing is also reported, so feature.fail can be called twice: once with the
     * IOException and once with the original error.
     */
    private void closeOnError(Throwable throwable) throws Throwable {
        try {
            if (null != socket) {
                socket.close();
            }
        } catch (IOException e) {
            Logger.error(e);
            feature.fail(e);
        }
        feature.fail(throwable);
    }

    private void closeSocket() throws Throwable {
        try {
            if (null != socket) {
                socket.close();
            }
        } catch (IOException e) {
            feature.fail(e);
        }
    }

    public abstract void exchange(Socket socket, InputStream inputStream, OutputStream outputStream, T jsVo) throws IOException;


    @Override
    public void executeAction(IWebview pWebview, String[] aInput, int actionProcess, AbstractBaseFeature feature) {
        this.feature = feature;
        // aInput[1] holds the JSON. The concrete T is looked up from this object's runtime class
        // through GenericTypes, so Gson builds the subclass's request type.
        T jsVo = GsonUtils.fromJsonType(aInput[1], GenericTypes.getTypeArguments(getClass())[0]);
        startConfig(pWebview, jsVo);
    }


}
