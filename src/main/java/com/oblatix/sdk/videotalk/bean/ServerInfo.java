package com.oblatix.sdk.videotalk.bean;

/**
 * A stream server address, filled from the platform's streamServerConfig.
 */
public class ServerInfo {
    public String domain;
    /**
     * Public fields with no checks; port is 0 until set.
     */
    public int port;
}
