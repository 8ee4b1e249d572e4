/*
 * Hosts a speech recognizer and a wakeup engine through the RecognizerProxy and WakeupProxy
 * singletons and turns their callbacks into SpeechEvent posts on SpeechEventBus. Both listeners
 * are built in the constructor, handed to the proxies in onCreate, and the proxies are released in
 * onDestroy. Recognizer callbacks all log, and some also post an event keyed by a fixed string,
 * such as asr_final_result carrying a SpeechParseResult. A wakeup result wakes the screen,
 * launches the activity named by WakeupProxy with the result attached, then posts WAKEUP_SUCCESS.
 */
package com.midelia.speech.recognizer;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import speech.SpeechEvent;
import speech.SpeechEventBus;

import app.voice.BaiduWakeupListener;
import app.voice.RecognizerProxy;
import voice.WakeScreenHelper;
import app.voice.WakeupProxy;

import app.util.Logger;

import app.speech.result.NluResult;
import app.speech.result.SpeechParseResult;
import app.speech.result.SpeechRecogResult;
import app.speech.result.WakeupResult;

import api.RecognizerCallback;
import api.ResultCallback;
import api.WakeupCallback;

/**
 * 唤醒解锁Service
 */
public class WakeUpAndUnlockService extends Service {

  private final String tag = "WakeUpAndUnlockService";
  private RecognizerCallback<SpeechRecogResult> asrListener;
  private WakeupCallback<WakeupResult> wakeupListener;

  /**
   * An Activity caller is attached to RecognizerProxy before startService, so the attach happens
   * before this service's onCreate initializes the proxy; other contexts just start the service.
   */
  public static Intent start(Context context) {
    if (context instanceof Activity) {
      RecognizerProxy.getInstance().attachActivity((Activity) context);
    }
    Intent intent = new Intent(context, WakeUpAndUnlockService.class);
    context.startService(intent);
    return intent;
  }

  public WakeUpAndUnlockService() {
    asrListener = new RecognizerCallback<SpeechRecogResult>() {

      @Override
      public void onReady() {
        Logger.errorWithTag(tag, "onAsrReady()");
        SpeechEventBus.getInstance().dispatch(new SpeechEvent("asr_ready", "准备识别"));
      }

      @Override
      public void onAudio(byte[] data, int offset, int length) {
        Logger.errorWithTag(tag, "onAsrAudio()");
      }

      @Override
      public void onBegin() {
        Logger.errorWithTag(tag, "onAsrBegin()");
        SpeechEventBus.getInstance().dispatch(new SpeechEvent("asr_begin", "开始识别"));
      }

      @Override
      public void onEnd() {
        Logger.errorWithTag(tag, "onAsrEnd()");
        SpeechEventBus.getInstance().dispatch(new SpeechEvent("asr_end", "停止识别"));
      }

      @Override
      public void onPartialResult(String[] results, SpeechRecogResult recogResult) {
        Logger.errorWithTag(tag, "onAsrPartialResult()");
      }

      @Override
      public void onFinalResult(String[] results, SpeechRecogResult recogResult) {
        Logger.errorWithTag(tag, "onAsrFinalResult()");
        SpeechParseResult result;
        NluResult nluResult = recogResult.getNluResult();
        // Missing NLU data still produces a SpeechParseResult, with four empty strings, so
        // asr_final_result never carries a null result from this branch.
        if (nluResult == null) {
          result = new SpeechParseResult("", "", "", "");
        } else {
          String domain = nluResult.getSlotValue(NluResult.KEY_DOMAIN);
          String intent = nluResult.getSlotValue(NluResult.KEY_INTENT);
          String object = nluResult.getSlotValue(NluResult.KEY_OBJECT);
          // The raw text goes first, then domain, intent and object, the same argument order as
          // the empty result above.
          result = new SpeechParseResult(nluResult.getRawText(), domain, intent, object);
        }
        SpeechEventBus.getInstance().dispatch(new SpeechEvent("asr_final_result", result));
      }

      @Override
      public void onSuccess(SpeechRecogResult recogResult) {
        Logger.errorWithTag(tag, "onAsrFinish()");
      }

      @Override
      public void onError(
          int errorCode, int subErrorCode, String errorMessage, SpeechRecogResult recogResult) {
        Logger.errorWithTag(tag, "onAsrFinishError()");
        // Only recogResult travels with the event; errorCode, subErrorCode and errorMessage are
        // not passed on.
        SpeechEventBus.getInstance().dispatch(new SpeechEvent("asr_finish_error", recogResult));
      }


      @Override
      public void onLongSpeechFinish() {
        Logger.errorWithTag(tag, "onAsrLongFinish()");
      }

      @Override
      public void onVolume(int volumePercent, int volume) {
        Logger.errorWithTag(tag, "onAsrVolume()");
      }

      @Override
      public void onExit() {
        Logger.errorWithTag(tag, "onAsrExit()");
        SpeechEventBus.getInstance().dispatch(new SpeechEvent("asr_exit", "完成识别"));
      }

      @Override
      public void onLoaded() {
        Logger.errorWithTag(tag, "onOfflineLoaded()");
        SpeechEventBus.getInstance().dispatch(new SpeechEvent("offline_loaded", "离线命令词资源加载成功"));
      }

      @Override
      public void onUnloaded() {
        Logger.errorWithTag(tag, "onOfflineUnLoaded()");
        // Subscribers match keys exactly as written, so this key is upper case while the loaded
        // key above is lower case.
        SpeechEventBus.getInstance().dispatch(new SpeechEvent("OFFLINE_UNLOADED", "离线命令词资源释放成功"));
      }

      @Override
      public void onNluResult(String nluResult) {
        Logger.errorWithTag(tag, "onAsrOnlineNluResult()");
      }
    };
    wakeupListener = new BaiduWakeupListener(new ResultCallback<WakeupResult>() {

      @Override
      public void onResult(WakeupResult wakeupResult) {
        // This runs only after onCreate has given the listener to WakeupProxy, by which point the
        // base context is attached; the screen is woken even if the launch below fails.
        WakeScreenHelper.wakeUpScreen(getBaseContext());
        try {
          // The target class is looked up by name on each wakeup; a ClassNotFoundException or a
          // failed start is caught below, so no activity opens and WAKEUP_SUCCESS is not posted.
          Intent intent = new Intent(getBaseContext(), Class.forName(WakeupProxy.getInstance().getTargetActivityName()));
          // The receiving activity must read the result under this same key from WakeupProxy.
          intent.putExtra(WakeupProxy.getInstance().getResultExtraKey(), wakeupResult);
          // A Service context has no activity task of its own, so starting an activity from it
          // needs FLAG_ACTIVITY_NEW_TASK.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          getBaseContext().startActivity(intent);
          SpeechEventBus.getInstance().dispatch(new SpeechEvent("WAKEUP_SUCCESS", wakeupResult));
        } catch (Exception e) {
          e.printStackTrace();
          Logger.errorWithTag(tag, "e==" + e);
          Logger.errorWithTag(tag, "唤醒异常");
        }
      }
    });
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // The recognizer is initialized before the wakeup engine, each with the base context and the
    // listener built in the constructor.
    RecognizerProxy.getInstance().initialize(getBaseContext(), asrListener);
    WakeupProxy.getInstance().initialize(getBaseContext(), wakeupListener);
  }

  @Override
  public void onDestroy() {
    // Both proxies are released before super.onDestroy(), in the same order they were initialized.
    RecognizerProxy.getInstance().release();
    WakeupProxy.getInstance().release();
    super.onDestroy();
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    // Returning null means clients can start this service but cannot bind to it.
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // START_STICKY asks the system to recreate the service after its process is killed, which runs
    // onCreate and initializes both proxies again; the possibly null intent is ignored here.
    return START_STICKY;
  }
}
