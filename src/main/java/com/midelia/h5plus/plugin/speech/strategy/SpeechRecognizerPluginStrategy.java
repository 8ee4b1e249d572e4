package com.midelia.h5plus.plugin.speech.strategy;

import com.midelia.h5plus.plugin.AbstractBaseFeature2;
import com.midelia.h5plus.plugin.speech.SpeechJsVo;
import com.midelia.h5plus.plugin.vo.js.JsVo;
import com.midelia.h5plus.plugin.vo.natives.NativeResponseVo;

import io.dcloud.common.DHInterface.IWebview;

import app.voice.RecognizerProxy;

import android.text.TextUtils;

import app.util.Logger;

import api.RecognizerCallback;

import app.speech.result.SpeechRecogResult;

/**
 * Speech recognition through RecognizerProxy. onSuccess installs a recognizer callback and then
 * runs the shared permission flow. Final results are joined into recognisedText, which becomes the
 * result data of the final response. A recognizer success completes the feature, and an error
 * releases the recognizer and fails the feature. At progress 50, a start request starts
 * recognition, and any other way releases the recognizer and completes.
 */
public class SpeechRecognizerPluginStrategy extends AbstractSpeechPluginStrategy {

    /**
     * Because the strategy is cached, this keeps the previous call's text until a new final result
     * replaces it.
     */
    private String recognisedText = "";

    @Override
    public String getResultData() {
        return recognisedText;
    }

    @Override
    public void onSuccess(IWebview pWebview, final JsVo<SpeechJsVo> jsVo, final NativeResponseVo<String> nativeResponseVo, final AbstractBaseFeature2<SpeechJsVo> feature) {

        // The recognizer is set up before super.onSuccess, so it exists by the time a grant leads
        // to start().
        RecognizerProxy.getInstance().init(pWebview.getContext(), new RecognizerCallback<SpeechRecogResult>() {

            // This is called from onSuccess below. It finishes the call through the stored
            // feature.
            public void onFinish() {
                getFeature().complete();
            }

            @Override
            public void onLongSpeechFinish() {

            }

            @Override
            public void onSuccess(SpeechRecogResult speechRecogResult) {
                // The result is logged at error level, and the call then finishes.
                Logger.error(speechRecogResult);
                onFinish();
            }

            @Override
            public void onPartialResult(String[] results, SpeechRecogResult speechRecogResult) {

            }

            @Override
            public void onVolume(int volumePercent, int volume) {

            }

            @Override
            public void onReady() {

            }

            @Override
            public void onBegin() {

            }

            // The join uses an empty separator, so results {"hello", " world"} become "hello
            // world".
            @Override
            public void onFinalResult(String[] results, SpeechRecogResult speechRecogResult) {

                // The recognised text is the call's final answer.
                recognisedText = TextUtils.join("", results);
            }

            @Override
            public void onNluResult(String result) {

            }

            @Override
            public void onError(int code, int subCode, String message, SpeechRecogResult speechRecogResult) {
                // The recognizer is released before the failure is reported.
                RecognizerProxy.getInstance().release();
                getFeature().fail(new Throwable(speechRecogResult.toString()));
            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onAudio(byte[] data, int offset, int length) {
            }

            @Override
            public void onExit() {
                // On exit the recognizer is released without completing or failing the feature.
                RecognizerProxy.getInstance().release();
            }

            @Override
            public void onLoaded() {

            }

            @Override
            public void onUnloaded() {
            }
        });

        super.onSuccess(pWebview, jsVo, nativeResponseVo, feature);
    }

    @Override
    public void onFailure(IWebview pWebview, JsVo<SpeechJsVo> jsVo, NativeResponseVo<String> nativeResponseVo, AbstractBaseFeature2<SpeechJsVo> feature) {

        // progress 50 is sent once the permissions have been granted
        if (nativeResponseVo.getProgress() == 50) {
            // A null way, or any value other than "start", goes to the else branch. If jsVo has no
            // data object, getWay throws a NullPointerException.
            if (SpeechJsVo.Way.startWay.equals(jsVo.getData().getWay())) {
                RecognizerProxy.getInstance().start();
            } else {
                RecognizerProxy.getInstance().release();
                // The stop path releases the recognizer and then completes at once.
                getFeature().complete();
            }
        }
    }
}
