/*
 * Request payload for file operations, which Gson fills from the JSON fields "type" and
 * "sourceData". FilePlugin picks its strategy from type.
 */
package com.midelia.h5plus.plugin.file;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FileJsVo {

  /**
   * 资源类型：
   * video 视频 audio 音频 img 图片 other 其他
   */
  @SerializedName("type")
  private String type;

  /**
   * 资源源数据
   */
  @SerializedName("sourceData")
  private String sourceData;

  /**
   * With SOURCE retention the annotation is dropped at compile time, but its fields remain String
   * constants that FilePlugin uses as switch labels.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface Type {
    String VIDEO = "video";
    String AUDIO = "audio";
    String IMG = "img";
    String OTHER = "other";

  }

  public String getType() {
    return type;
  }

  public String getSourceData() {
    return sourceData;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setSourceData(String sourceData) {
    this.sourceData = sourceData;
  }
}
