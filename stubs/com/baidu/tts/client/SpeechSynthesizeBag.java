// Stand-in for com.baidu.tts.client.SpeechSynthesizeBag of the Baidu TTS SDK (not on Maven Central): one text of a
// batch; the never-started engine (SpeechSynthesizer) refuses every batch, so nothing reads it.
package com.baidu.tts.client;

public class SpeechSynthesizeBag {

    public void setText(String text) {
    }

    public void setUtteranceId(String utteranceId) {
    }
}
