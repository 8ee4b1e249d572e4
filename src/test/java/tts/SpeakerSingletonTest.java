/*
 * Drives the process-wide SpeakerSingleton under Robolectric with a callback that records each
 * event as a string. init should report exactly one status event starting with -1. None of speak,
 * speakSegments or batchSpeak should add any event, checked after idleFor(300).
 */
package tts;

import static app.voice.SpeechTesting.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midelia.speech.speak.domain.SpeechSynthesizeBagVo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.SpeechResult;
import synthesis.SynthesizeCallback;

/** The speaker checks the TTS licence first; the licence server refuses, so the engine never starts and speaks nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpeakerSingletonTest {

    /**
     * Each add and read takes the list's lock, so events recorded from any thread are seen whole.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final SpeakerSingleton speaker = SpeakerSingleton.getInstance();

    @After
    public void tearDown() {
        // Releasing after each test leaves the shared singleton unstarted for the next one.
        speaker.release();
    }

    @Test
    public void refusedLicenceLeavesTheEngineSilent() {
        // the speaker is a process-wide singleton that an earlier test's screen may have started
        speaker.release();
        speaker.init(RuntimeEnvironment.getApplication(), new SynthesizeCallback() {
            public void onStatus(SpeechResult result) { events.add("status " + result.getCode()); }
            public void onInitSuccess() { events.add("initialized"); }
            public void onSynthesizeStart() { events.add("synthesize"); }
            public void onSynthesizeDataArrived(byte[] data, int progress) { events.add("data " + progress); }
            public void onSynthesizeFinish() { events.add("synthesized"); }
            public void onSpeechStart() { events.add("speak"); }
            public void onSpeechProgressChanged(int progress) { events.add("progress " + progress); }
            public void onSpeechFinish(boolean isLast) { events.add("spoken " + isLast); }
            public void onStop() { events.add("stop"); }
        });
        // The status must already be recorded when init returns, and no "initialized" event is
        // allowed.
        assertEquals(1, events.size());
        // The event text is the failure message, so a failing run shows which status arrived.
        assertTrue(events.get(0), events.get(0).startsWith("status -1"));
        speaker.speak("你好。");
        speaker.speakSegments("测试文本，");
        speaker.batchSpeak(Collections.singletonList(new SpeechSynthesizeBagVo("a", "一。")));
        idleFor(300);
        assertEquals(Collections.singletonList("status -1"), events);
    }
}
