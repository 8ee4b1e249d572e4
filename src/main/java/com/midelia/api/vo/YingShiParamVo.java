package com.midelia.api.vo;

/**
 * Cloud-video camera parameters returned by getYingShiParam: the device serial and its verify code.
 */
public class YingShiParamVo {
    private String sn;
    private String validateCode;

    /**
     * There are no setters; the fields hold only what the answer carried.
     */
    public String getSn() {
        return sn;
    }

    public String getValidateCode() {
        return validateCode;
    }
}
