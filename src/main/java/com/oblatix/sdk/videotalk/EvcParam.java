/*
 * Plain holder of one call or meeting's settings: operation, room, both clients' types and ids,
 * stream types, server address, authentication, and audio and video switches. Only the two
 * switches have defaults, both true.
 */
package com.oblatix.sdk.videotalk;

/**
 * Parameters of one talk session.
 */
public class EvcParam {
    public EvcParamValueEnum.EvcOperationEnum operation;
    public int roomId;
    public EvcParamValueEnum.EvcClientType selfClientType;
    public EvcParamValueEnum.EvcClientType otherClientType;
    public EvcParamValueEnum.EvcStreamType streamType;
    public EvcParamValueEnum.EvcDevStreamType devStreamType;
    public String serverIp;
    public int serverPort;
    public boolean needToken;
    public String otherId;
    public int otherChannelId;
    public String selfId;
    public boolean enableAudio = true;
    public boolean enableVideo = true;
    public int clientId;
    public EvcParamValueEnum.EvcAuthType authType;
    public String password;
    public String customId;
}
