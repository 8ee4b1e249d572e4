/*
 * Fetches room and server details for a video call through HttpApi and turns incomplete answers
 * into exceptions. Callers get either a usable result or an Exception, never a result that failed
 * these checks.
 */
package com.oblatix.sdk.videotalk.common;

import android.text.TextUtils;

import com.oblatix.sdk.videotalk.bean.ServerInfo;
import com.oblatix.sdk.videotalk.util.HttpApi;
import com.oblatix.sdk.videotalk.util.resp.RoomInfoResp;
import com.videogo.util.JsonTools;

public class ServerInfoManager {
    private static ServerInfoManager mInstance = new ServerInfoManager();
    private ServerInfoManager() {
    }

    public static ServerInfoManager getInstance() {
        return mInstance;
    }

    /**
     * The raw JSON string from HttpApi is parsed here. The result is accepted only when
     * conferenceInfos is present, roomId is positive and vtmAddress is non-empty.
     */
    public RoomInfoResp genRoomInfoByPassword(String password, String customId) throws Exception {
        String temp = HttpApi.genRoomInfoByPassword(password, customId);
        RoomInfoResp roomInfo = JsonTools.fromJson(temp, RoomInfoResp.class);

        if (roomInfo.conferenceInfos == null || roomInfo.conferenceInfos.roomId <= 0 || TextUtils.isEmpty(roomInfo.conferenceInfos.vtmAddress)) {
            throw new Exception("failed to create room info!");
        }

        return roomInfo;
    }

    public RoomInfoResp getRoomInfoByRoomId(Integer roomId, String customId) throws Exception {
        // Here HttpApi returns an already parsed response, which gets the same conferenceInfos,
        // roomId and vtmAddress checks as genRoomInfoByPassword.
        RoomInfoResp roomInfo = HttpApi.getRoomInfoByRoomId(roomId, customId);
        if (roomInfo.conferenceInfos == null || roomInfo.conferenceInfos.roomId <= 0 || TextUtils.isEmpty(roomInfo.conferenceInfos.vtmAddress)) {
            throw new Exception("failed to get room info!");
        }

        return roomInfo;
    }

    /**
     * Only a null result is rejected here, so the fields of the returned ServerInfo are not
     * checked.
     */
    public ServerInfo getServerInfo(String deviceSerial) throws Exception {
        ServerInfo info = HttpApi.getServerInfo(deviceSerial);

        if (info == null) {
            throw new Exception("failed to get server info!");
        }

        return info;
    }
}
