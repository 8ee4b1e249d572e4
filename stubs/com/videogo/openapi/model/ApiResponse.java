// Stand-in for the camera maker's open SDK (com.videogo): parses a platform reply; parseCode accepts
// {"meta":{"code":200}} or {"resultCode":"200"} and throws BaseException with the reply's code otherwise.
package com.videogo.openapi.model;

import com.videogo.exception.BaseException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiResponse {
    public static final int ERROR_PARSE = 400030;

    public abstract Object parse(String response) throws BaseException, JSONException;

    public boolean parseCode(String response) throws BaseException {
        JSONObject json;
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            throw new BaseException("bad reply: " + e.getMessage(), ERROR_PARSE);
        }
        JSONObject meta = json.optJSONObject("meta");
        if (meta != null) {
            int code = meta.optInt("code", ERROR_PARSE);
            if (code == 200) {
                return true;
            }
            throw new BaseException(meta.optString("message"), code);
        }
        String resultCode = json.optString("resultCode");
        if ("200".equals(resultCode)) {
            return true;
        }
        int code;
        try {
            code = Integer.parseInt(resultCode);
        } catch (NumberFormatException e) {
            code = ERROR_PARSE;
        }
        throw new BaseException(json.optString("resultDes", "request failed"), code);
    }
}
