// Stand-in for the camera maker's open SDK (com.videogo): device lookup, PTZ and video level through the platform's
// REST calls (sent to EzvizAPI's base URL), and players for live view.
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.ReflectionUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class EZOpenSDK {
    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public void setAccessToken(String accessToken) {
        EzvizAPI.getInstance().setAccessToken(accessToken);
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial, cameraNo, null);
    }

    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("deviceSerial", deviceSerial);
        JSONObject data = call("/api/lapp/device/info", params).optJSONObject("data");
        if (data == null) {
            throw new BaseException("no device info", 120002);
        }
        EZDeviceInfo info = new EZDeviceInfo();
        try {
            ReflectionUtils.convJSONToObject(data, info);
        } catch (JSONException e) {
            throw new BaseException(e.getMessage(), 400030);
        }
        return info;
    }

    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("deviceSerial", deviceSerial);
        params.put("channelNo", String.valueOf(cameraNo));
        params.put("direction", String.valueOf(command.direction));
        params.put("speed", String.valueOf(speed));
        call("/api/lapp/device/ptz/" + action.path, params);
        return true;
    }

    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("deviceSerial", deviceSerial);
        params.put("channelNo", String.valueOf(cameraNo));
        params.put("videoLevel", String.valueOf(videoLevel));
        call("/api/lapp/device/video/level/set", params);
        return true;
    }

    /** Open-platform replies carry {"code":"200","msg":..,"data":..}; any other code is an error. */
    private JSONObject call(String path, Map<String, String> params) throws BaseException {
        String body = EzvizAPI.getInstance().request("POST", path, params);
        try {
            JSONObject json = new JSONObject(body);
            String code = json.optString("code");
            if (!"200".equals(code)) {
                int errorCode;
                try {
                    errorCode = Integer.parseInt(code);
                } catch (NumberFormatException e) {
                    errorCode = 400030;
                }
                throw new BaseException(json.optString("msg", "request failed"), errorCode);
            }
            return json;
        } catch (JSONException e) {
            throw new BaseException("bad reply: " + e.getMessage(), 400030);
        }
    }
}
