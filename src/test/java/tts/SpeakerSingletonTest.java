package tts;

import static app.voice.SpeechTesting.await;
import static app.voice.SpeechTesting.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.midelia.speech.speak.domain.SpeechSynthesizeBagVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import app.voice.RecognizerProxy;
import model.SpeechResult;
import synthesis.SynthesizeCallback;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpeakerSingletonTest {

    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final SpeakerSingleton speaker = SpeakerSingleton.getInstance();

    @Before
    public void setUp() {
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
    }

    @After
    public void tearDown() {
        speaker.release();
        // each spoken piece handed the microphone back to the recognizer
        idleFor(50);
        RecognizerProxy.getInstance().release();
    }

    private List<String> only(String... kinds) {
        synchronized (events) {
            return events.stream().filter(e -> Arrays.asList(kinds).contains(e.split(" ")[0])).collect(Collectors.toList());
        }
    }

    @Test
    public void licenceIsRefusedThenSpeakReportsEachStepInOrder() {
        assertEquals(Collections.singletonList("status -1"), events);
        events.clear();
        speaker.speak("你好。");
        await(() -> events.contains("spoken true"));
        assertEquals(Arrays.asList("synthesize", "data 1", "data 2", "data 3", "synthesized", "speak",
                "progress 1", "progress 2", "progress 3", "spoken true"), events);
    }

    @Test
    public void longTextIsSpokenInSegmentsAndBatchInOrder() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 120; i++) {
            text.append("测试文本，");
        }
        speaker.speakSegments(text.toString());
        await(() -> events.contains("spoken true"));
        assertEquals(Arrays.asList("spoken false", "spoken true"), only("spoken"));
        assertEquals("progress 512", events.get(events.indexOf("spoken false") - 1));
        assertEquals("progress 88", events.get(events.indexOf("spoken true") - 1));
        events.clear();
        speaker.batchSpeak(Arrays.asList(new SpeechSynthesizeBagVo("a", "一。"), new SpeechSynthesizeBagVo("b", "二三。")));
        await(() -> only("spoken").size() == 2);
        assertEquals(Arrays.asList("synthesize", "speak", "spoken false", "synthesize", "speak", "spoken false"),
                only("synthesize", "speak", "spoken"));
        assertEquals("progress 2", events.get(events.indexOf("spoken false") - 1));
        assertEquals("progress 3", events.get(events.lastIndexOf("spoken false") - 1));
    }

    private static final String LONG = "这是一段需要说上一会儿的比较长的测试文本，".repeat(5);

    @Test
    public void pauseHoldsResumeContinuesAndStopDrops() {
        speaker.speak(LONG);
        await(() -> events.contains("speak"));
        speaker.pause();
        idleFor(50);
        int progressed = only("progress").size();
        idleFor(200);
        assertEquals(progressed, only("progress").size());
        speaker.resume();
        await(() -> events.contains("spoken true"));
        events.clear();
        speaker.speak(LONG);
        await(() -> events.contains("speak"));
        speaker.stop();
        idleFor(400);
        assertTrue(events.contains("stop"));
        assertFalse(events.contains("spoken true"));
    }
}
