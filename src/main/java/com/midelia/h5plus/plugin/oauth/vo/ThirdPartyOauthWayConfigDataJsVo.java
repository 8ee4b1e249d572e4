/*
 * Holds the parameters of a single WeChat action, filled by Gson from the JSON keys named in each
 * @SerializedName. A key missing from the JSON leaves its field null, and every getter returns the
 * field unchanged, so callers must handle null for anything their way does not send. The setters
 * let code build or adjust an instance without JSON.
 */
package com.midelia.h5plus.plugin.oauth.vo;

import com.google.gson.annotations.SerializedName;

/**
 * 第三方登录插件配置数据VO
 */
public class ThirdPartyOauthWayConfigDataJsVo {

    /**
     * 文本信息
     */
    @SerializedName("text")
    private String text;

    /**
     * 标题
     */
    @SerializedName("title")
    private String title;

    /**
     * 描述
     */
    @SerializedName("desc")
    private String desc;

    /**
     * 封面路径
     */
    @SerializedName("frontCoverUrl")
    private String frontCoverUrl;


    //以下是小程序需要的参数，其他公用
    /**
     * 小程序原始id
     */
    @SerializedName("miniProgramId")
    private String miniProgramId;
    /**
     * 小程序页面路径
     */
    @SerializedName("path")
    private String path;
    /**
     * 自定义数据 -小程序参数
     */
    @SerializedName("appId")
    private String appId;

    /**
     * Read from the JSON key "appId"; null when the request omits it.
     */
    public String getAppId() {
        return appId;
    }

    public String getDesc() {
        return desc;
    }

    public String getFrontCoverUrl() {
        return frontCoverUrl;
    }

    public String getMiniProgramId() {
        return miniProgramId;
    }

    /**
     * Read from the JSON key "path", the mini program page path; null when absent.
     */
    public String getPath() {
        return path;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFrontCoverUrl(String frontCoverUrl) {
        this.frontCoverUrl = frontCoverUrl;
    }

    public void setMiniProgramId(String miniProgramId) {
        this.miniProgramId = miniProgramId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
