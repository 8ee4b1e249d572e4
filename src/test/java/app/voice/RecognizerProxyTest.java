/*
 * Drives the recognizer proxy singleton through whole recognition sessions and checks the exact
 * order of the callbacks it reports. Each callback is recorded as a short string in a synchronized
 * list. await idles the main looper until an expected string shows up. Spoken input comes from a
 * system property, one utterance per line, which tearDown clears after releasing the proxy.
 */
package app.voice;

import static app.voice.SpeechTesting.INPUT;
import static app.voice.SpeechTesting.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import api.RecognizerCallback;
import app.speech.result.SpeechRecogResult;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecognizerProxyTest {

    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * getInstance gives every test the same object, so setUp initialises it again and tearDown
     * releases it.
     */
    private final RecognizerProxy proxy = RecognizerProxy.getInstance();

    @Before
    public void setUp() {
        proxy.init(RuntimeEnvironment.getApplication(), new RecognizerCallback<SpeechRecogResult>() {
            public void onLoaded() { events.add("loaded"); }
            public void onUnloaded() { events.add("unloaded"); }
            public void onReady() { events.add("ready"); }
            public void onBegin() { events.add("begin"); }
            public void onEnd() { events.add("end"); }
            public void onPartialResult(String[] r, SpeechRecogResult result) { events.add("partial " + r[0]); }
            public void onFinalResult(String[] r, SpeechRecogResult result) { events.add("final " + r[0]); }
            public void onNluResult(String nlu) { events.add("nlu " + nlu); }
            public void onError(int code, int sub, String desc, SpeechRecogResult result) { events.add("error " + code + "/" + sub); }
            public void onSuccess(SpeechRecogResult result) { events.add("success " + result.getResultsRecognition()[0]); }
            public void onLongSpeechFinish() { events.add("long finish"); }
            public void onExit() { events.add("exit"); }
            public void onVolume(int percent, int volume) { events.add("volume " + percent + "/" + volume); }
            public void onAudio(byte[] data, int offset, int length) { events.add("audio"); }
        });
        // The first load report is awaited and then cleared, so each test starts with an empty
        // list.
        await(() -> events.contains("loaded"));
        events.clear();
    }

    @After
    public void tearDown() {
        proxy.release();
        System.clearProperty(INPUT);
    }

    @Test
    public void recognizesWhatIsSaidWithTheGrammarSlots() {
        // The slot values feed the grammar; the NLU result later names the matched value.
        proxy.updateSlots(Collections.singletonMap("deviceName", Arrays.asList("电视", "空调")));
        System.setProperty(INPUT, "打开电视");
        proxy.start();
        await(() -> events.contains("exit"));
        // "loaded" is reported again after the slot update although setUp cleared the list.
        // Partial results grow one character at a time, and the whole phrase only arrives as the
        // final result.
        assertEquals(Arrays.asList("loaded", "ready", "begin", "volume 0/0", "partial 打", "partial 打开", "partial 打开电",
                "end", "final 打开电视"), events.subList(0, 9));
        // Only the matched slot is checked, not the whole NLU JSON.
        assertTrue(events.get(9), events.get(9).startsWith("nlu ") && events.get(9).contains("{\"deviceName\":\"电视\"}"));
        assertEquals(Arrays.asList("success 打开电视", "exit"), events.subList(10, 12));
    }

    @Test
    public void stopWithoutSpeechIsAnErrorAndCancelGivesNoResult() {
        proxy.start();
        await(() -> events.contains("ready"));
        proxy.stop();
        await(() -> events.contains("exit"));
        // Stopping with nothing said reports end, then error code 3 with sub-code 3101, then exit.
        assertEquals(Arrays.asList("ready", "end", "error 3/3101", "exit"), events);
        events.clear();
        proxy.start();
        await(() -> events.contains("ready"));
        proxy.cancel();
        await(() -> events.contains("exit"));
        // Cancel skips the end and error reports and goes straight to exit.
        assertEquals(Arrays.asList("ready", "exit"), events);
    }

    @Test
    public void continuousModeGoesOnUntilStopped() {
        proxy.setContinuous(true);
        // Two utterances, one per line.
        System.setProperty(INPUT, "开灯\n关灯");
        proxy.start();
        await(() -> events.contains("success 关灯"));
        proxy.stop();
        await(() -> events.contains("exit"));
        assertTrue(events.indexOf("success 开灯") < events.indexOf("success 关灯"));
        // After stop, continuous mode ends with long finish followed by exit.
        assertEquals(Arrays.asList("long finish", "exit"), events.subList(events.size() - 2, events.size()));
    }
}
