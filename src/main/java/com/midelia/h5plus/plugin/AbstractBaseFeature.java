/*
 * Runs one plugin action from the webview as an RxJava stream whose emitter is kept in a field, so
 * subclass code can later push progress, complete or fail it from any callback. execute hands the
 * raw arguments to executeAction, which releases any earlier stream, then subscribes a new one
 * that emits the action id. Each emitted value reaches doAction, completion reaches handleCallback
 * with array[0] as the callback id, and an error reaches sendError. The subscription is kept so
 * that dispose with an empty id, or the stream's own end, can cancel it and stop WifiManager2.
 */
package com.midelia.h5plus.plugin;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.midelia.h5plus.plugin.vo.natives.NativeResponseVo;

import app.wifi.WifiManager2;

import com.google.gson.reflect.TypeToken;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import io.reactivex.rxjava3.disposables.Disposable;

import app.util.GsonUtils;
import app.util.Logger;
import app.util.RxTransformers;

public abstract class AbstractBaseFeature implements IFeature {


  /**
   * Set only while a stream created by executeAction is running; complete, fail and sendProgress
   * do nothing while it is null.
   */
  private ObservableEmitter<Integer> progressEmitter;

  private Disposable disposable;

  @Override
  public void dispose(String id) {
    Logger.error("dispose" + id);
    // Only a null or empty id releases the running stream; any other id is just logged.
    if (TextUtils.isEmpty(id)) {
      release();
    }
  }

  private void release() {
    Logger.error("dispose" + disposable);
    // When shouldDispose returns false, the subscription and emitter are left in place, but
    // WifiManager2 is stopped in every case.
    if (disposable != null && !disposable.isDisposed() && shouldDispose()) {
      disposable.dispose();
      disposable = null;
      progressEmitter = null;
    }
    WifiManager2.getInstance().stop();
  }


  public abstract boolean shouldDispose();

  public <T> void sendResponse(IWebview view, String callBackId, NativeResponseVo<T> vo,
      boolean keepCallback) {
    // Any code other than SUCCESS, including a null code, is reported to JavaScript as
    // JSUtil.ERROR.
    int ret = NativeResponseVo.Code.SUCCESS.equals(vo.getCode()) ? JSUtil.OK : JSUtil.ERROR;
    JSUtil.execCallback(view, callBackId, GsonUtils.toJson(vo),
            ret, keepCallback);
  }

  public abstract void doAction(IWebview pWeb, String action, String[] array, int actionId);

  public void executeAction(IWebview pWebview, String action, String[] array, int actionId) {
    Logger.error("action:" + action + " class:" + this);
    for (int i = 0; i < array.length; i++) {
      Logger.error("strings[" + i + "]:" + array[i]);
    }
    // Cancels the previous stream (if shouldDispose allows) before subscribing a new one, so a
    // stale emitter is not reused.
    release();
    // doFinally runs release after completion, error or disposal; errors also reach the
    // subscriber's Logger::error, so they are both reported to JavaScript and logged.
    Observable.<Integer>create(e -> emitProgress(actionId, e))
            .compose(RxTransformers.loadingTransformer(null))
            .compose(RxTransformers.ioMainTransformer())
            .doOnNext(actionId1 -> runAction(pWebview, action, array, actionId1))
            .doOnComplete(() -> runCallback(pWebview, action, array))
            .doOnError(throwable -> handleError(pWebview, array, throwable))
            .doOnSubscribe(this::bindDisposable)
            .doFinally(this::release)
            .subscribe(actionId1 -> { }, Logger::error);
  }

  private void bindDisposable(Disposable it) throws Throwable {
    disposable = it;
  }

  private void handleError(IWebview pWebview, String[] array, Throwable t) throws Throwable {
    // array[0] is used as the callback id, so the argument array must have at least one element.
    sendError(pWebview, array[0], t.getLocalizedMessage());
  }

  private void runCallback(IWebview pWebview, String action, String[] array) throws Throwable {
    handleCallback(pWebview, action, array[0]);
  }

  public abstract void handleCallback(IWebview pWebview, String action, String callBackId);

  private void runAction(IWebview pWebview, String action, String[] array, Integer actionId1)
          throws Throwable {
    doAction(pWebview, action, array, actionId1);
  }

  // Keeps the emitter so complete/fail/sendProgress can drive the stream later.
  private void emitProgress(int actionId, ObservableEmitter<Integer> e) throws Throwable {
    // The emitter is stored before the first onNext, so complete, fail or sendProgress called
    // inside the first doAction find it.
    progressEmitter = e;
    e.onNext(actionId);
  }

  /**
   * If result is itself a NativeResponseVo JSON string, it is forwarded with its own code;
   * otherwise it is wrapped as an ERROR response whose desc is the raw text.
   */
  public void sendError(IWebview view, String callBackId, String result) {
    NativeResponseVo<String> vo;
    try {
      vo = GsonUtils.fromJsonWithToken(result, new TypeToken<NativeResponseVo<String>>() {});
    } catch (JsonSyntaxException e) {
      Logger.error(e);
      vo = new NativeResponseVo<>();
      vo.setCode(NativeResponseVo.Code.ERROR);
      vo.setData("");
      vo.setDesc(result);
      vo.setProgress(0);
    }
    sendResponse(view, callBackId, vo, false);
  }

  @Override
  public String execute(IWebview pWebview, String action, String[] array) {
    // Passes 0 as the first actionId, so doAction first runs with 0; null is returned because the
    // result arrives later through the callback.
    executeAction(pWebview, action, array, 0);
    return null;
  }

  public void complete() {
    if (progressEmitter != null) {
      progressEmitter.onComplete();
    }
  }

  public void fail(Throwable throwable) {
    if (progressEmitter != null) {
      progressEmitter.onError(throwable);
    }
  }

  /**
   * Each value pushed here re-enters doAction as its actionId, for example 50 after
   * sendProgress(50).
   */
  public void sendProgress(int progress) {
    if (progressEmitter != null) {
      progressEmitter.onNext(progress);
    }
  }

  public void setDisposable(Disposable disposable) {
    this.disposable = disposable;
  }

  public void setEmitter(ObservableEmitter<Integer> emitter) {
    this.progressEmitter = emitter;
  }

  @Override
  public void init(AbsMgr featureMgr, String featureName) {
  }
}
