/*
 * Wraps the video-conference server's HTTP endpoints in static calls that each block until a
 * response is parsed. Each call puts its parameters in an anonymous BaseInfo whose @HttpParam
 * fields name the request keys. It sends them through RestfulUtils, or through EzvizAPI for the
 * stream-server lookup, with an anonymous ApiResponse. Every ApiResponse overrides parseCode with
 * the same fallback, which accepts a top-level "code" of 200 when the superclass check throws.
 * Their parse methods turn JSON errors and server error codes into BaseException. Most calls
 * return the raw response body, while the room lookup and server lookup return parsed objects.
 */
package com.oblatix.sdk.videotalk.util;

import android.text.TextUtils;

import com.oblatix.sdk.videotalk.EvcErrorMessage;
import com.oblatix.sdk.videotalk.bean.ServerInfo;
import com.oblatix.sdk.videotalk.util.resp.RoomInfoResp;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.model.ApiResponse;
import com.videogo.util.JsonTools;
import com.videogo.util.ReflectionUtils;
import com.videogo.util.RestfulUtils;

import org.json.JSONException;
import org.json.JSONObject;

/***************************************************************
 * 封装http请求如http接口
 *
 ***************************************************************/
public class HttpApi {
    private static final String TAG = HttpApi.class.getSimpleName();

    /***
     * 密码 获取房间信息
     * @param password
     * @param customId
     * @throws BaseException
     */
    public static String genRoomInfoByPassword(final String password, final String customId) throws BaseException {
        String url = "/api/v3/conference/gen";
        // Inputs that are null or empty become "" in the request fields, so no @HttpParam field
        // holds null.
        return (String) RestfulUtils.getInstance().post(new BaseInfo() {
            @HttpParam(name = "password")
            private String mPassword = TextUtils.isEmpty(password) ? "" : password;
            @HttpParam(name = "customId")
            private String mCustomId = TextUtils.isEmpty(customId) ? "" : customId;
        }, url, new ApiResponse() {
            // Parses the body only to check it, then returns the unparsed text, so the caller gets
            // the whole JSON string back.
            @Override
            public Object parse(String response) throws BaseException, JSONException {
                RoomInfoResp resp;
                try {
                    // Any exception from JsonTools is replaced by a BaseException with a fixed
                    // message and code 400030, so callers only ever see BaseException from a
                    // malformed body.
                    resp = JsonTools.fromJson(response, RoomInfoResp.class);
                } catch (Exception e) {
                    throw new BaseException("json \u89e3\u6790\u51fa\u9519", 400030);
                }
                // A body that parses to null, such as the literal "null", is reported with the
                // MULTI_CALL_FAILED_TO_GET_ROOM_INFO description and code.
                if(resp == null){
                    throw new BaseException(EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.desc, EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.code);
                }
                // The server's own status is in meta. Any meta.code other than 200 is thrown with
                // the server's message and code, so for example meta.code 404 reaches the caller
                // as BaseException code 404.
                if (resp.meta.code != 200) {
                    throw new BaseException(resp.meta.message, resp.meta.code);
                }
                return response;
            }

            // If the superclass check throws, the body gets a second chance. It passes when its
            // top-level "code" is 200, otherwise the original exception is rethrown.
            @Override
            public boolean parseCode(String response) throws BaseException {
                boolean result;
                try {
                    result = super.parseCode(response);
                } catch (BaseException e) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // optString turns a numeric 200 into "200", so both {"code":200} and
                        // {"code":"200"} pass. A missing key gives "" and fails.
                        String stringCode = json.optString("code");
                        result = String.valueOf(200).equals(stringCode);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        result = false;
                    }
                    if (result) {
                        return true;
                    }
                    // Rethrowing the superclass exception, not the JSON one, keeps the server
                    // error that callers expect.
                    throw e;
                }
                // Reached only when the superclass did not throw, so its true or false passes
                // through unchanged.
                return result;
            }
        });
    }

    /**
     * RoomId 获取房间号信息
     *
     * @throws BaseException
     */
    public static RoomInfoResp getRoomInfoByRoomId(final Integer roomId, final
    String customId) throws BaseException {
        String url = "/api/v3/conference/join";
        return (RoomInfoResp) RestfulUtils.getInstance().post(new BaseInfo() {
            @HttpParam(name = "customId")
            private String mCustomId = TextUtils.isEmpty(customId) ? "" : customId;
            @HttpParam(name = "roomId")
            private int mRoomId = roomId;
        }, url, new ApiResponse() {
            @Override
            public Object parse(String response) throws BaseException, JSONException {
                RoomInfoResp resp;
                try {
                    resp = JsonTools.fromJson(response, RoomInfoResp.class);
                } catch (Exception e) {
                    throw new BaseException("json \u89e3\u6790\u51fa\u9519", 400030);
                }
                if(resp == null){
                    throw new BaseException(EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.desc, EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.code);
                }
                if (resp.meta.code != 200) {
                    throw new BaseException(resp.meta.message, resp.meta.code);
                }
                // Unlike genRoomInfoByPassword, this returns the parsed RoomInfoResp, which has
                // already passed the meta.code 200 check.
                return resp;
            }

            // Same fallback as in genRoomInfoByPassword: a top-level "code" of 200 rescues a
            // response that the superclass rejects.
            @Override
            public boolean parseCode(String response) throws BaseException {
                boolean result;
                try {
                    result = super.parseCode(response);
                } catch (BaseException e) {
                    try {
                        JSONObject json = new JSONObject(response);
                        String stringCode = json.optString("code");
                        result = String.valueOf(200).equals(stringCode);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        result = false;
                    }
                    if (result) {
                        return true;
                    }
                    throw e;
                }
                return result;
            }
        });
    }

    /**
     * 获取推流服务器地址
     *
     * @throws BaseException
     */
    public static ServerInfo getServerInfo(String videoId) throws BaseException {
        // videoId is appended to the path as is, and no other request parameters are sent.
        String url = "/api/route/streaming/dual/video/" + videoId;
        // This call goes through EzvizAPI.get with a URL and a response handler only, and no
        // BaseInfo.
        return (ServerInfo) EzvizAPI.getInstance().get(url, new ApiResponse() {
            @Override
            public Object parse(String response) throws BaseException, JSONException {
                // parse runs parseCode itself. A false result makes the call return null, and a
                // thrown BaseException propagates to the caller.
                if (parseCode(response)) {
                    JSONObject json = new JSONObject(response);
                    // The config sits at data.streamServerConfig. If either level is missing or
                    // not an object, the method returns null, so callers must handle a null
                    // ServerInfo.
                    json = json.optJSONObject("data");
                    if (json != null) {
                        json = json.optJSONObject("streamServerConfig");
                        if (json != null) {
                            ServerInfo serverInfo = new ServerInfo();
                            // Copies the JSON keys of streamServerConfig into the fields of a new
                            // ServerInfo by reflection.
                            ReflectionUtils.convJSONToObject(json, serverInfo);
                            return serverInfo;
                        }
                    }
                }
                return null;
            }

            // Same fallback as in genRoomInfoByPassword: a top-level "code" of 200 rescues a
            // response that the superclass rejects.
            @Override
            public boolean parseCode(String response) throws BaseException {
                boolean result;
                try {
                    result = super.parseCode(response);
                } catch (BaseException e) {
                    try {
                        JSONObject json = new JSONObject(response);
                        String stringCode = json.optString("code");
                        result = String.valueOf(200).equals(stringCode);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        result = false;
                    }
                    if (result) {
                        return true;
                    }
                    throw e;
                }
                return result;
            }
        });
    }

    /**
     * 创建项目
     * @param accessToken
     * @param projectID
     * @param projectName
     * @param storageDays
     * @throws BaseException
     */
    public static String createProject(final String accessToken, String projectID, final String projectName,
                                int storageDays) throws BaseException {
        // projectID goes into the path, not into the posted parameters.
        String url = "/api/open/cloud/v1/project/"+projectID;
        return (String) RestfulUtils.getInstance().post(new BaseInfo() {
            @HttpParam(name = "accessToken")
            private String mAccessToken = TextUtils.isEmpty(accessToken) ? "" : accessToken;
            // projectName is not replaced with "" when empty, so it is sent exactly as given.
            @HttpParam(name = "projectName")
            private String mProjectName = projectName;
            // storageDays is posted under the key expireDays.
            @HttpParam(name = "expireDays")
            private int expireDays = storageDays;
        }, url, new ApiResponse() {
            // Same fallback as in genRoomInfoByPassword: a top-level "code" of 200 rescues a
            // response that the superclass rejects.
            @Override
            public boolean parseCode(String response) throws BaseException {
                boolean result;
                try {
                    result = super.parseCode(response);
                } catch (BaseException e) {
                    try {
                        JSONObject json = new JSONObject(response);
                        String stringCode = json.optString("code");
                        result = String.valueOf(200).equals(stringCode);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        result = false;
                    }
                    if (result) {
                        return true;
                    }
                    throw e;
                }
                return result;
            }

            // This checks only that the body parses to a non-null RoomInfoResp. meta.code is not
            // examined, so any body that parses is returned as raw text.
            @Override
            public String parse(String response) throws BaseException, JSONException {
                RoomInfoResp resp;
                try {
                    resp = JsonTools.fromJson(response, RoomInfoResp.class);
                } catch (Exception e) {
                    throw new BaseException("json \u89e3\u6790\u51fa\u9519", 400030);
                }
                if(resp == null){
                    throw new BaseException(EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.desc, EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.code);
                }
                return response;
            }
        });
    }

    /**
     * 开启会议录制
     * @param accessToken
     * @param roomID
     * @param uniqueIds 录制视频的所有成员的唯一标识
     * @param projectID
     * @param fileName
     */
    public static String startConRecord(final String accessToken, final int roomID, final String
            uniqueIds, final String projectID, final String fileName,
                                        final String customId) throws BaseException {
        // Starts recording for a room, and the raw response text is returned to the caller.
        String url = "/api/v3/open/cloud/video/start/real/rec";
        return (String) RestfulUtils.getInstance().post(new BaseInfo() {
            @HttpParam(name = "accessToken")
            private String mAccessToken = TextUtils.isEmpty(accessToken) ? "" : accessToken;
            @HttpParam(name = "roomId")
            private int mRoomId = roomID;
            // uniqueIds is one string passed through unchanged as recUsers; this method does no
            // splitting or joining of member identifiers.
            @HttpParam(name = "recUsers")
            private String mRecUsers = TextUtils.isEmpty(uniqueIds) ? "" : uniqueIds;
            @HttpParam(name = "projectId")
            private String mProjectId = TextUtils.isEmpty(projectID) ? "" : projectID;
            // fileName is posted under the key fileId.
            @HttpParam(name = "fileId")
            private String mField = TextUtils.isEmpty(fileName) ? "" : fileName;
            @HttpParam(name = "customId")
            private String mCustomId = TextUtils.isEmpty(customId) ? "" : customId;
        }, url, new ApiResponse() {
            // Same fallback as in genRoomInfoByPassword: a top-level "code" of 200 rescues a
            // response that the superclass rejects.
            @Override
            public boolean parseCode(String response) throws BaseException {
                boolean result;
                try {
                    result = super.parseCode(response);
                } catch (BaseException e) {
                    try {
                        JSONObject json = new JSONObject(response);
                        String stringCode = json.optString("code");
                        result = String.valueOf(200).equals(stringCode);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        result = false;
                    }
                    if (result) {
                        return true;
                    }
                    throw e;
                }
                return result;
            }

            // As in createProject, only the parse and the null check gate the result. meta.code is
            // not checked, and the raw body is returned.
            @Override
            public String parse(String response) throws BaseException, JSONException {
                RoomInfoResp resp;
                try {
                    resp = JsonTools.fromJson(response, RoomInfoResp.class);
                } catch (Exception e) {
                    throw new BaseException("json \u89e3\u6790\u51fa\u9519", 400030);
                }
                if(resp == null){
                    throw new BaseException(EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.desc, EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.code);
                }
                return response;
            }
        });
    }

    /** 停止会议录制
     * @param accessToken 用户token
     * @param roomId 房间号
     * @param customId
     */
    public static String stopConRecord(final String accessToken, final int roomId, final String customId) throws BaseException {
        // Stops the recordings of the given room in one request, keyed by roomId and customId.
        String url = "/api/v3/open/cloud/video/end/all/real/rec";
        return (String) RestfulUtils.getInstance().post(new BaseInfo() {
            @HttpParam(name = "accessToken")
            private String mAccessToken = TextUtils.isEmpty(accessToken) ? "" : accessToken;
            @HttpParam(name = "roomId")
            private int mRoomId = roomId;
            @HttpParam(name = "customId")
            private String mCustomId = TextUtils.isEmpty(customId) ? "" : customId;
        }, url, new ApiResponse() {
            // Same fallback as in genRoomInfoByPassword: a top-level "code" of 200 rescues a
            // response that the superclass rejects.
            @Override
            public boolean parseCode(String response) throws BaseException {
                boolean result;
                try {
                    result = super.parseCode(response);
                } catch (BaseException e) {
                    try {
                        JSONObject json = new JSONObject(response);
                        String stringCode = json.optString("code");
                        result = String.valueOf(200).equals(stringCode);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        result = false;
                    }
                    if (result) {
                        return true;
                    }
                    throw e;
                }
                return result;
            }

            // Same handling as startConRecord: a body that parses to a non-null object is returned
            // as raw text whatever its meta.code.
            @Override
            public String parse(String response) throws BaseException, JSONException {
                RoomInfoResp resp;
                try {
                    resp = JsonTools.fromJson(response, RoomInfoResp.class);
                } catch (Exception e) {
                    throw new BaseException("json \u89e3\u6790\u51fa\u9519", 400030);
                }
                if(resp == null){
                    throw new BaseException(EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.desc, EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.code);
                }
                return response;
            }
        });
    }

    /**
     * 查询会议录制视频
     * @param accessToken
     * @param projectID
     * @param fileName
     */
    public static String searchConRecord(final String accessToken, final String projectID, final String fileName) throws BaseException {
        // The three values are concatenated into the query string without URL encoding, so
        // characters such as '&' or '=' in them change the query. The same values are also carried
        // by the request object below.
        String url = "/api/open/cloud/v1/file/download?accessToken=" + accessToken + "&projectId=" + projectID + "&fileId=" + fileName;
        // This uses the get overload that takes the URL first, the request object second and an
        // extra boolean last.
        return (String) RestfulUtils.getInstance().get(url, new BaseInfo() {
            @HttpParam(name = "accessToken")
            private String mAccessToken = TextUtils.isEmpty(accessToken) ? "" : accessToken;
            // projectId and fileId are not defaulted to "", so they are passed on exactly as
            // given.
            @HttpParam(name = "projectId")
            private String mProjectId = projectID;
            @HttpParam(name = "fileId")
            private String mFileId = fileName;
        }, new ApiResponse() {
            // Same fallback as in genRoomInfoByPassword: a top-level "code" of 200 rescues a
            // response that the superclass rejects.
            @Override
            public boolean parseCode(String response) throws BaseException {
                boolean result;
                try {
                    result = super.parseCode(response);
                } catch (BaseException e) {
                    try {
                        JSONObject json = new JSONObject(response);
                        String stringCode = json.optString("code");
                        result = String.valueOf(200).equals(stringCode);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        result = false;
                    }
                    if (result) {
                        return true;
                    }
                    throw e;
                }
                return result;
            }

            // The lookup result is returned as raw text once it parses to a non-null object. The
            // caller reads any file details from that JSON itself.
            @Override
            public String parse(String response) throws BaseException, JSONException {
                RoomInfoResp resp;
                try {
                    resp = JsonTools.fromJson(response, RoomInfoResp.class);
                } catch (Exception e) {
                    throw new BaseException("json \u89e3\u6790\u51fa\u9519", 400030);
                }
                if(resp == null){
                    throw new BaseException(EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.desc, EvcErrorMessage.MULTI_CALL_FAILED_TO_GET_ROOM_INFO.code);
                }
                return response;
            }
        }, true);
    }
}
