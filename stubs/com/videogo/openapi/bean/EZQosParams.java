// Stand-in for the camera maker's open SDK (com.videogo): the talk Qos server parameters of a player.
package com.videogo.openapi.bean;

public class EZQosParams {
    public int iQosTakPort;
    public String szQosTaklIP;
    public int iQosTalkVersion;
    public int qosRepTimeout;
}
