/*
 * Base for UDP-oriented configuration strategies. It parses the page's JSON into a JsVo whose data
 * is the subclass's T, and it leaves exchange to subclasses. It keeps a DatagramSocket field and
 * the feature passed to executeAction.
 */
package com.midelia.h5plus.plugin.wifi.strategy;

import com.midelia.h5plus.plugin.AbstractBaseFeature;
import com.midelia.h5plus.plugin.vo.js.JsVo;

import app.vo.BaseRequestVo;

import io.dcloud.common.DHInterface.IWebview;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.Socket;

import app.util.GenericTypes;
import app.util.GsonUtils;

/**
 * 此策略用来模板化udp socket传输
 */
public abstract class AbstractUdpApStrategy<T extends BaseRequestVo> extends AbstractBasePluginStrategy {

    public AbstractBaseFeature feature;

    private DatagramSocket socket = null;

    /**
     * socket广播通信
     */
    public abstract void exchange(Socket socket, InputStream inputStream, OutputStream outputStream, JsVo<T> jsVo) throws IOException;


    @Override
    public void executeAction(IWebview pWebview, String[] aInput, int actionProcess, AbstractBaseFeature feature) {
        this.feature = feature;
        // The type arguments found for this class become JsVo's type parameters, so Gson fills
        // data as T rather than as a generic map.
        JsVo<T> jsVo = GsonUtils.fromJsonParameterized(aInput[1], JsVo.class, GenericTypes.getTypeArguments(getClass()));


    }


}
