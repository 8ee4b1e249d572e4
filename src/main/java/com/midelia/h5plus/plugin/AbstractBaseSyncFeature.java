/*
 * Runs the same stream as AbstractBaseFeature2, but execute blocks until the stream ends and
 * returns a JS value built from what it emitted. complete first pushes a SUCCESS response at
 * progress 100, which the collector serializes as the result. An error is turned into an ERROR
 * response whose data is appended instead. handleCallback and sendError only log, because the
 * outcome is returned from execute rather than sent through a callback.
 */
package com.midelia.h5plus.plugin;

import com.midelia.h5plus.plugin.vo.js.JsVo;
import com.midelia.h5plus.plugin.vo.natives.NativeResponseVo;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import app.util.GsonUtils;
import app.util.Logger;
import app.util.RxTransformers;

/**
 * @Description: 同步执行
 */
public abstract class AbstractBaseSyncFeature<T> extends AbstractBaseFeature2<T> {

  @Override
  public boolean isSync() {
    return true;
  }

  @Override
  public String execute(IWebview pWebview, String action, String[] array) {
    Logger.error("action:" + action + " class:" + this);
    NativeResponseVo<String> response =
            NativeResponseVo.create(NativeResponseVo.Code.SUCCESS, "", 0, "准备开始。。。");
    JsVo<T> jsVo = parseJsVo(array);
    // Cancels any previous stream before the new one is subscribed.
    release();
    // blockingGet holds the calling thread until the stream completes or errors, so a subclass
    // must call complete or fail for execute to return.
    return JSUtil.wrapJsVar(Observable
            .<NativeResponseVo<String>>create(e -> emitResponse(response, e))
            .compose(RxTransformers.loadingTransformer(null))
            .compose(RxTransformers.ioMainTransformer())
            .doOnNext(nativeResponseVo -> dispatchResponse(pWebview, action, jsVo, nativeResponseVo))
            .doOnComplete(() -> runCallback(pWebview, action, jsVo))
            .doOnError(e -> handleError(pWebview, action, jsVo, e))
            .doOnSubscribe(disposable -> setDisposable(disposable))
            .doFinally(this::release)
            .onErrorReturn(throwable -> NativeResponseVo
                    .create(NativeResponseVo.Code.ERROR, throwable.getMessage(), 0, throwable.getMessage()))
            .collectInto(new StringBuilder(), (builder, nativeResponseVo) -> {
              // Only SUCCESS items at progress 100 contribute their JSON, and other SUCCESS items
              // are skipped. For example, the initial item at 0 adds nothing, while the finish
              // item from complete becomes the returned string. Several qualifying items are
              // concatenated.
              if (NativeResponseVo.Code.SUCCESS.equals(nativeResponseVo.getCode())) {
                if (nativeResponseVo.getProgress() == 100) {
                  Logger.error("执行成功");

                  builder.append(GsonUtils.toJson(nativeResponseVo));
                } else {
                  Logger.error("执行中。。。");
                }
              } else {
                Logger.error("执行失败");
                // For a failure only the data field is appended, which for an error converted by
                // onErrorReturn is the exception message.
                builder.append(nativeResponseVo.getData());
              }
            }).blockingGet().toString());
  }

  @Override
  public void complete() {
    // The finish item is emitted before onComplete so the collector sees progress 100. It also
    // passes through dispatchResponse into onFailure, which here only logs.
    sendProgress(NativeResponseVo.create(NativeResponseVo.Code.SUCCESS, "finish", 100, "完成"));
    super.complete();
  }

  @Override
  public void onFailure(IWebview pWebview, String action, JsVo<T> jsVo,
      NativeResponseVo<String> nativeResponseVo) {
    Logger
            .error(String.format("执行下一步 action:%s jsVo:%s nativeResponseVo:%s", action, jsVo,
                    nativeResponseVo));
  }

  private void dispatchResponse(IWebview pWebview, String action, JsVo<T> jsVo,
      NativeResponseVo<String> nativeResponseVo) throws Throwable {
    if (nativeResponseVo.getProgress() == 0) {
      onSuccess(pWebview, action, jsVo, nativeResponseVo);
    } else {
      onFailure(pWebview, action, jsVo, nativeResponseVo);
    }
  }

  private void runCallback(IWebview pWebview, String action, JsVo<T> jsVo) throws Throwable {
    handleCallback(pWebview, action, jsVo);
  }

  private void handleError(IWebview pWebview, String action, JsVo<T> jsVo, Throwable e)
          throws Throwable {
    sendError(pWebview, action, jsVo.getCallBackId(), e.getLocalizedMessage());
  }

  private void emitResponse(NativeResponseVo<String> response,
          ObservableEmitter<NativeResponseVo<String>> e) throws Throwable {
    setEmitter(e);
    e.onNext(response);
  }

  @Override
  public void handleCallback(IWebview pWebview, String action, JsVo<T> jsVo) {
    Logger.error(String.format("同步完成：%s",action));
  }

  @Override
  public void sendError(IWebview view, String action, String callBackId, String result) {
    Logger.error(String.format("同步异常：action %s ,errorMsg: %s",action,result));
  }
}
