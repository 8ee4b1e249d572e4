/*
 * Starts a WeChat or Alipay payment for the "pay" action and reports the outcome through the
 * AbstractBaseFeature2 stream. The first item, at progress 0, reaches onSuccess, which launches a
 * PaymentTask with this object as the ResultListener. onResult then either completes the stream,
 * making handleCallback send SUCCESS at progress 100, or fails it, making sendError forward the
 * error JSON.
 */
package com.midelia.h5plus.plugin;

import com.midelia.h5plus.plugin.vo.js.AliPayJsVo;
import com.midelia.h5plus.plugin.vo.js.JsVo;
import com.midelia.h5plus.plugin.vo.js.PayJsVo;
import com.midelia.h5plus.plugin.vo.js.WeChatPayJsVo;
import com.midelia.h5plus.plugin.vo.natives.NativeResponseVo;

import io.dcloud.common.DHInterface.IWebview;

import pay.PaymentTask;

import callback.PayResult;
import callback.ResultListener;

import pay.alipay.AliPayAction;
import pay.wechat.WeChatPayRequest;

import app.util.GsonUtils;

public class PayPlugin extends AbstractBaseFeature2<PayJsVo> implements ResultListener {
  @Override
  public void handleCallback(IWebview pWebview, String action, JsVo<PayJsVo> jsVo) {
    NativeResponseVo<String> nativeResponseVo = new NativeResponseVo<>();
    nativeResponseVo.setCode(NativeResponseVo.Code.SUCCESS);
    nativeResponseVo.setData("");
    nativeResponseVo.setDesc("支付成功");
    nativeResponseVo.setProgress(100);
    sendResponse(pWebview, jsVo.getCallBackId(), nativeResponseVo, false);
  }

  @Override
  public void onSuccess(IWebview pWebview, String action, JsVo<PayJsVo> jsVo,
      NativeResponseVo<String> nativeResponseVo) {
    // Any other action starts nothing, so the stream stays open until it is released.
    if (Action.PAY.equals(action)) {
      startPay(pWebview, jsVo);
    }
  }

  @Override
  public void onFailure(IWebview pWebview, String action, JsVo<PayJsVo> jsVo,
      NativeResponseVo<String> nativeResponseVo) {

  }

  @Override
  public boolean isSync() {
    return true;
  }

  private void startPay(IWebview pWebview, JsVo<PayJsVo> jsVo) {
    PayJsVo data = jsVo.getData();
    // Only "WX_PAY" and "ALI_PAY" are handled; any other payWay fails the stream immediately.
    if ("WX_PAY".equals(data.getPayWay())) {
      WeChatPayJsVo payJsVo = data.getWeChatPay();
      //启动微信支付(context,本接口回调,appid,partnerid,prepayid,noncestr,timestamp,sign)
      WeChatPayRequest weChatPayRequest = new WeChatPayRequest(pWebview.getContext(),
              this, payJsVo.getAppId(), payJsVo.getPartnerId()
              , payJsVo.getPrepayId(), payJsVo.getNonceStr(), payJsVo.getTimeStamp(),
              payJsVo.getPaySign());
      new PaymentTask(weChatPayRequest).start();
    } else if ("ALI_PAY".equals(data.getPayWay())) {
      AliPayJsVo aliPayJsVo = data.getAliPay();
      AliPayAction aliPayAction =
              new AliPayAction(pWebview.getActivity(), aliPayJsVo.getOrderInfo(), this);
      new PaymentTask(aliPayAction).start();
    }else {
      fail(new Throwable("暂不支持此方式支付！！！"));
    }
  }

  public interface Action {

    String PAY = "pay";
  }

  @Override
  public void onResult(PayResult result) {
    // Only the exact string "success" completes the stream. Any other result fails with a
    // serialized ERROR response, which sendError parses and forwards with the message as desc.
    if ("success".equals(result.getResultData())) {
      complete();
    } else {
      fail(new Throwable(GsonUtils.toJson(NativeResponseVo
              .create(NativeResponseVo.Code.ERROR, "", 0, result.getMessage()))));
    }
  }
}
