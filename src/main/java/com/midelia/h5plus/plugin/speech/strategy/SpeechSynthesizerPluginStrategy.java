package com.midelia.h5plus.plugin.speech.strategy;

import com.midelia.h5plus.plugin.AbstractBaseFeature2;
import com.midelia.h5plus.plugin.speech.SpeechJsVo;
import com.midelia.h5plus.plugin.vo.js.JsVo;
import com.midelia.h5plus.plugin.vo.natives.NativeResponseVo;

import io.dcloud.common.DHInterface.IWebview;

import tts.SpeakerSingleton;

import synthesis.SynthesizeCallback;

import model.SpeechResult;

/**
 * Text-to-speech through SpeakerSingleton. onSuccess installs a synthesis callback and then runs
 * the shared permission flow. At progress 50, a start request speaks the payload's data, any other
 * way releases the speaker, and both paths complete the feature. Errors reported through onStatus
 * fail the feature and release the speaker. After a normal end, the speaker is released when the
 * final segment finishes.
 */
public class SpeechSynthesizerPluginStrategy extends AbstractSpeechPluginStrategy {

    @Override
    public void onSuccess(IWebview pWebview, JsVo<SpeechJsVo> jsVo, NativeResponseVo<String> nativeResponseVo, AbstractBaseFeature2<SpeechJsVo> feature) {

        // The speaker is set up before super.onSuccess, so it exists when a grant leads to
        // speakSegments.
        SpeakerSingleton.getInstance().init(pWebview.getContext(), new SynthesizeCallback() {
            @Override
            public void onSpeechFinish(boolean isEnding) {
                // Only a finish with isEnding true releases the speaker. Finishes of earlier
                // segments keep it alive.
                if (isEnding) {
                    SpeakerSingleton.getInstance().release();
                }
            }

            @Override
            public void onStatus(SpeechResult speechResult) {
                // Any nonzero code counts as failure. The feature used here is the one passed to
                // this onSuccess call.
                if (speechResult.getCode() != 0) {
                    // The failure is reported first, and then the speaker is released.
                    feature.fail(new Throwable(speechResult.toString()));
                    SpeakerSingleton.getInstance().release();
                }
            }

            @Override
            public void onSynthesizeDataArrived(byte[] data, int progress) {

            }

            @Override
            public void onSpeechProgressChanged(int progress) {

            }

            @Override
            public void onSynthesizeStart() {

            }

            @Override
            public void onSynthesizeFinish() {

            }

            @Override
            public void onSpeechStart() {

            }

            @Override
            public void onInitSuccess() {

            }

            @Override
            public void onStop() {

            }
        });

        super.onSuccess(pWebview, jsVo, nativeResponseVo, feature);
    }

    @Override
    public void onFailure(IWebview pWebview, JsVo<SpeechJsVo> jsVo, NativeResponseVo<String> nativeResponseVo, AbstractBaseFeature2<SpeechJsVo> feature) {

        // progress 50 is sent once the permissions have been granted
        if (nativeResponseVo.getProgress() == 50) {
            SpeechJsVo data = jsVo.getData();
            // A null way, or any value other than "start", takes the release branch.
            if (SpeechJsVo.Way.startWay.equals(data.getWay())) {
                String speakData = data.getData();
                SpeakerSingleton.getInstance().speakSegments(speakData);
            } else {
                SpeakerSingleton.getInstance().release();
            }
            // Completion runs on both branches as soon as speakSegments returns, without waiting
            // for speech to end. The end of speech is handled only in onSpeechFinish.
            getFeature().complete();
        }
    }
}
