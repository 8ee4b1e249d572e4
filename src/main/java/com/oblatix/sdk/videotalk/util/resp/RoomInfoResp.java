/*
 * Reply to a room create or join: room id and server address and port under conferenceInfos, the
 * client and custom ids, and a result code and message under meta.
 */
package com.oblatix.sdk.videotalk.util.resp;

/**
 * The platform's reply to a room create or join.
 */
public class RoomInfoResp {
    public ConferenceInfos conferenceInfos;
    public String clientId;
    public String customId;
    public Meta meta;

    public static class ConferenceInfos {
        public int roomId;
        public String vtmAddress;
        public String vtmIp;
        public int vtmPort;
    }

    public static class Meta {
        public int code;
        public String message;
    }
}
