// Stand-in for the camera maker's open SDK (com.videogo): posts/gets a BaseInfo's parameters through EzvizAPI's
// transport and hands the reply to the caller's ApiResponse.
package com.videogo.util;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.model.ApiResponse;

public class RestfulUtils {
    private static final RestfulUtils INSTANCE = new RestfulUtils();

    public static RestfulUtils getInstance() {
        return INSTANCE;
    }

    public Object post(BaseInfo params, String path, ApiResponse parser) throws BaseException {
        return EzvizAPI.handle(EzvizAPI.getInstance().request("POST", path, params.toParams()), parser);
    }

    public Object get(String path, BaseInfo params, ApiResponse parser, boolean withParams) throws BaseException {
        return EzvizAPI.handle(EzvizAPI.getInstance().request("GET", path, params.toParams()), parser);
    }
}
