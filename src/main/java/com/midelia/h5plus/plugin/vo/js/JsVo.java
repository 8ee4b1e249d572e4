/*
 * Generic envelope that carries a payload of type T next to a callBackId string.
 * ConnectWifiStrategy builds it and parses it with a TypeToken, so that Gson knows the concrete T.
 */
package com.midelia.h5plus.plugin.vo.js;

import com.google.gson.annotations.SerializedName;

public class JsVo<T> {

  @SerializedName("data")
  private T data;

  @SerializedName("callBackId")
  private String callBackId;

  public String getCallBackId() {
    return callBackId;
  }

  public T getData() {
    return data;
  }

  public void setCallBackId(String callBackId) {
    this.callBackId = callBackId;
  }

  public void setData(T data) {
    this.data = data;
  }

}
