/*
 * Generic counterpart of AbstractBaseFeature: the arguments are parsed into a JsVo<T>, with T
 * taken from the subclass's type argument, and the stream carries NativeResponseVo<String> items
 * instead of ints. execute builds a SUCCESS response at progress 0 as the first item and runs it
 * through executeAction. Each item goes to onSuccess when its progress is 0 and to onFailure
 * otherwise. Completion goes to handleCallback, and an error goes to sendError with the JsVo's
 * callback id. Subclasses push further items with sendProgress and end the stream with complete or
 * fail. It also turns a PermissionJsVo into an Android permission request.
 */
package com.midelia.h5plus.plugin;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonSyntaxException;
import com.midelia.h5plus.plugin.permissions.PermissionJsVo;
import com.midelia.h5plus.plugin.vo.js.JsVo;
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

import app.util.GenericTypes;
import app.util.GsonUtils;
import app.util.Logger;
import app.util.RxTransformers;

import app.permission2.PermissionRejectCallback;

import permission.PermissionUtils;

public abstract class AbstractBaseFeature2<T> implements IFeature {


  /**
   * Set only while a stream is running; complete, fail and sendProgress do nothing while it is
   * null.
   */
  private ObservableEmitter<NativeResponseVo<String>> responseEmitter;

  private Disposable disposable;



  @Override
  public void dispose(String id) {
    Logger.error("dispose" + id);
    if (TextUtils.isEmpty(id)) {
      release();
    }
  }

  /**
   * Unlike AbstractBaseFeature there is no shouldDispose check: a live subscription is always
   * cancelled. The method is public so subclasses can cancel directly.
   */
  public void release() {
    Logger.error("dispose" + disposable);
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
      setDisposable(null);
      setEmitter(null);
    }
    WifiManager2.getInstance().stop();
  }

  public void sendResponse(IWebview view, String callBackId, NativeResponseVo<String> vo,
      boolean keepCallback) {
    int ret = NativeResponseVo.Code.SUCCESS.equals(vo.getCode()) ? JSUtil.OK : JSUtil.ERROR;
    JSUtil.execCallback(view, callBackId, GsonUtils.toJson(vo),
            ret, keepCallback);
  }

  /**
   * response becomes the first emitted item; from execute it has progress 0, so the first dispatch
   * goes to onSuccess.
   */
  public void executeAction(IWebview pWebview, String action, JsVo<T> jsVo,
      NativeResponseVo<String> response) {
    release();
    // The doOnDispose log fires only when the subscription is cancelled, for example by release at
    // the start of a later executeAction.
    Observable.<NativeResponseVo<String>>create(e -> emitResponse(response, e))
            .compose(RxTransformers.loadingTransformer(null))
            .compose(RxTransformers.ioMainTransformer())
            .doOnNext(nativeResponseVo -> dispatchResponse(pWebview, action, jsVo, nativeResponseVo))
            .doOnComplete(() -> runCallback(pWebview, action, jsVo))
            .doOnError(e -> handleError(pWebview, action, jsVo, e))
            .doOnSubscribe(this::setDisposable)
            .doFinally(this::release)
            .doOnDispose(() -> Logger.error("doOnDispose"))
            .subscribe(nativeResponseVo -> { }, Logger::error);
  }

  private void runCallback(IWebview pWebview, String action, JsVo<T> jsVo) throws Throwable {
    handleCallback(pWebview, action, jsVo);
  }

  private void handleError(IWebview pWebview, String action, JsVo<T> jsVo, Throwable e)
          throws Throwable {
    sendError(pWebview, action, jsVo.getCallBackId(), e.getLocalizedMessage());
  }

  private void dispatchResponse(IWebview pWebview, String action, JsVo<T> jsVo,
      NativeResponseVo<String> nativeResponseVo) throws Throwable {
    // Only progress 0 is treated as the starting step; any non-zero value, such as 100 from a
    // later sendProgress, is routed to onFailure.
    if (nativeResponseVo.getProgress() == 0) {
      onSuccess(pWebview, action, jsVo, nativeResponseVo);
    } else {
      onFailure(pWebview, action, jsVo, nativeResponseVo);
    }
  }

  public abstract void handleCallback(IWebview pWebview, String action, JsVo<T> jsVo);

  private void emitResponse(NativeResponseVo<String> response,
          ObservableEmitter<NativeResponseVo<String>> e) throws Throwable {
    // As in AbstractBaseFeature, the emitter is stored before the first onNext.
    setEmitter(e);
    e.onNext(response);
  }

  public void sendError(IWebview view, String action, String callBackId, String result) {
    NativeResponseVo<String> vo;
    try {
      // A result that is already NativeResponseVo JSON, such as the one PayPlugin builds in fail,
      // is forwarded unchanged rather than wrapped a second time.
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
    Logger.error("action:" + action + " class:" + this);
    // Progress 0 makes the initial item go to onSuccess, which is where subclasses start their
    // work.
    NativeResponseVo<String> response =
            NativeResponseVo.create(NativeResponseVo.Code.SUCCESS, "", 0, "准备开始。。。");
    JsVo<T> jsVo = parseJsVo(array);
    executeAction(pWebview, action, jsVo, response);
    return null;
  }

  public JsVo<T> parseJsVo(String[] array) {
    for (int i = 0; i < array.length; i++) {
      Logger.error("strings[" + i + "]:" + array[i]);
    }
    // With two arguments the first is the callback id and the second the JSON payload.
    String json = array.length > 1 ? array[1] : array[0];
    JsVo<T> jsVo;
    try {
      // The type argument comes from the subclass declaration; for PayPlugin this parses into
      // JsVo<PayJsVo>.
      jsVo = GsonUtils.fromJsonParameterized(json, JsVo.class, GenericTypes.getTypeArguments(this.getClass()));
      if (jsVo == null) {
        jsVo = new JsVo<>();
      }
    } catch (Exception e) {
      Logger.error(e);
      // A parse failure or null result still yields a non-null JsVo, but its data may be null.
      jsVo = new JsVo<>();
    }
    jsVo.setCallBackId((array.length > 1 ? array[0] : ""));
    return jsVo;
  }

  public void complete() {
    if (responseEmitter != null) {
      responseEmitter.onComplete();
    }
  }

  public void fail(Throwable throwable) {
    if (responseEmitter != null) {
      responseEmitter.onError(throwable);
    }
  }

  public void sendProgress(NativeResponseVo<String> data) {
    if (responseEmitter != null) {
      responseEmitter.onNext(data);
    }
  }

  public void setDisposable(Disposable disposable) {
    this.disposable = disposable;
  }

  public void setEmitter(ObservableEmitter<NativeResponseVo<String>> emitter) {
    this.responseEmitter = emitter;
  }

  public abstract boolean isSync();

  public abstract void onSuccess(IWebview pWebview, String action, JsVo<T> jsVo,
      NativeResponseVo<String> nativeResponseVo);

  public abstract void onFailure(IWebview pWebview, String action, JsVo<T> jsVo,
      NativeResponseVo<String> nativeResponseVo);



  public void requestPermissions(Activity pActivity, PermissionJsVo permissionJsVo,
      PermissionRejectCallback proxy) {
    String types = "permission";
    // The request kind is "protocol" when the type is exactly "protocol", otherwise
    // "permission_again" when isAgain is set, otherwise "permission".
    if ("protocol".equals(permissionJsVo.getType())) {
      types = "protocol";
    } else if (permissionJsVo.isAgain()) {
      types = "permission_again";
    }
    // The type string is split on commas, and each part is mapped through toAndroidPermission; for
    // example "a,b" gives two permission entries.
    String[] permissions = permissionJsVo.getType().split(",");
    for (int i = 0; i < permissions.length; i++) {
      permissions[i] = permissionJsVo.toAndroidPermission(permissions[i]);
    }
    // For an activity that is not a FragmentActivity, no request is made and only an error is
    // logged.
    if (pActivity instanceof FragmentActivity) {
      PermissionUtils.request((FragmentActivity) pActivity, types, proxy, permissions);
    } else {
      Logger.error("此activity不是继承FragmentActivity");
    }
  }

  @Override
  public void init(AbsMgr featureMgr, String featureName) {
  }
}
