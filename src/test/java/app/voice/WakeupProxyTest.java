/*
 * Checks the wake-word proxy singleton: a heard wake word and an engine error reach the callback,
 * and stop reports stop. A released proxy hears nothing, while polling survives a release and
 * starts listening on the next init. Events are recorded as strings, and tearDown stops polling,
 * releases the proxy and clears the spoken-input property.
 */
package app.voice;

import static app.voice.SpeechTesting.INPUT;
import static app.voice.SpeechTesting.await;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import api.WakeupCallback;
import app.speech.result.WakeupResult;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WakeupProxyTest {

    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final WakeupProxy proxy = WakeupProxy.getInstance();

    private final WakeupCallback<WakeupResult> callback = new WakeupCallback<WakeupResult>() {
        public void setVolume(int volume) { }
        public void onError(int code, String message, WakeupResult result) { events.add("error " + code + " " + result.getErrorDesc()); }
        public void onAudio(byte[] data, int offset, int length) { }
        public void onSuccess(String word, WakeupResult result) { events.add("success " + word); }
        public void onStop() { events.add("stop"); }
    };

    @After
    public void tearDown() {
        proxy.stopPolling();
        proxy.release();
        System.clearProperty(INPUT);
    }

    @Test
    public void wakeWordFiresSuccessErrorsAndStopAndReleaseEndListening() {
        proxy.init(RuntimeEnvironment.getApplication(), callback);
        proxy.start();
        // Input is set after start, and only the line holding the wake word yields a success.
        System.setProperty(INPUT, "今天天气\n你好指点指点");
        await(() -> events.contains("success 指点指点"));
        // An error event is fed straight into the wakeup engine singleton's handler; its JSON
        // error code and desc must come back through onError.
        BaiduWakeup.getInstance().onEvent("wp.error", "{\"error\":11002,\"desc\":\"no model\"}", null, 0, 0);
        proxy.stop();
        await(() -> events.contains("stop"));
        assertEquals(Arrays.asList("success 指点指点", "error 11002 no model", "stop"), events);

        proxy.release();
        proxy.start();
        System.setProperty(INPUT, "指点指点");
        // Idling for a while proves a negative: after release, start hears nothing and the list
        // stays at three events.
        SpeechTesting.idleFor(300);
        assertEquals(3, events.size());
    }

    @Test
    public void pollingGoesOnAfterAReleaseAndStartsTheNextInit() {
        proxy.init(RuntimeEnvironment.getApplication(), callback);
        proxy.startPolling(null);
        // Polling is started and then the proxy is released; the 700 ms idle lets polling run
        // while nothing is initialised.
        proxy.release();
        SpeechTesting.idleFor(700);
        proxy.init(RuntimeEnvironment.getApplication(), callback);
        System.setProperty(INPUT, "指点指点");
        // No start call follows this init, so the success shows that polling began listening on
        // the new init.
        await(() -> events.contains("success 指点指点"));
    }
}
