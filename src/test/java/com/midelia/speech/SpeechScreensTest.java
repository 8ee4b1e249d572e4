/*
 * Drives the speech demo screens against a running WakeUpAndUnlockService. Recognition input comes
 * from the SpeechTesting INPUT system property, and results are read back from the screen's log
 * text. Before each test, the service start recorded while the SpeechApp application was created
 * is turned into a live service. After each test, the screen, the service and the property are
 * torn down, so no input or listener carries over.
 */
package com.midelia.speech;

import static app.voice.SpeechTesting.INPUT;
import static app.voice.SpeechTesting.await;
import static app.voice.SpeechTesting.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.midelia.speech.recognizer.WakeUpAndUnlockService;
import com.midelia.suianju.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import api.RecognizerCallback;
import app.speech.result.SpeechRecogResult;
import app.voice.RecognizerProxy;

@RunWith(RobolectricTestRunner.class)
@Config(application = SpeechApp.class)
public class SpeechScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<WakeUpAndUnlockService> service;
    private ActivityController<?> screen;

    @Before
    public void startService() {
        // getNextStartedService consumes the recorded start, so each test gets the service from
        // its own application instance.
        service = Robolectric.buildService(WakeUpAndUnlockService.class, shadowOf(app).getNextStartedService()).create();
    }

    @After
    public void tearDown() {
        // Every test assigns screen before this runs; a test that didn't would fail here with a
        // NullPointerException.
        screen.pause().stop().destroy();
        service.destroy();
        // Clearing INPUT stops a word fed in one test from being heard in the next.
        System.clearProperty(INPUT);
    }

    private String log() {
        return ((TextView) screen.get().findViewById(R.id.log_text)).getText().toString();
    }

    /** The next start of the speech screen; other started activities are skipped. */
    private Intent nextOpened() {
        Intent intent;
        // The empty loop body discards each started activity that is not the speech screen; once
        // the recorded starts run out the result is null.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null
                && !SpeechSynthesizerActivity.class.getName().equals(intent.getComponent().getClassName())) {
        }
        return intent;
    }

    @Test
    public void wakeUpTestScreenWakesOnTheWordStopsAndStartsAndClears() {
        screen = Robolectric.buildActivity(WakeUpTestActivity.class).setup();
        // The word is fed after the screen is up, and await polls until the log shows it was taken
        // as a wake word.
        System.setProperty(INPUT, "指点指点");
        await(() -> log().contains("word='指点指点'"));
        // opened by the service on the wake word, and by this screen on WAKEUP_SUCCESS
        assertTrue(nextOpened() != null && nextOpened() != null);

        // After stop, the same word is fed again; 200 ms of idling must then record no new start
        // of the speech screen.
        screen.get().findViewById(R.id.stop_button).performClick();
        System.setProperty(INPUT, "指点指点");
        idleFor(200);
        assertEquals(null, nextOpened());

        // Clearing the log first means the await after start can only succeed on a fresh wake-up.
        screen.get().findViewById(R.id.clear_button).performClick();
        assertEquals("", log());
        screen.get().findViewById(R.id.start_button).performClick();
        await(() -> log().contains("word='指点指点'"));
    }

    /** Speaking would take the microphone from the recognizer; the TTS licence is refused, so nothing is said. */
    @Test
    public void wakeUpTestScreen2SaysNothingWithoutATtsLicence() {
        List<String> recognizer = Collections.synchronizedList(new ArrayList<>());
        screen = Robolectric.buildActivity(WakeUpTestActivity2.class).setup();
        // The shared RecognizerProxy is given the Recorder, so an empty list after 500 ms means
        // pressing speak neither readied nor exited the recognizer.
        RecognizerProxy.getInstance().init(app, new Recorder(recognizer));
        screen.get().findViewById(R.id.speak).performClick();
        idleFor(500);
        assertEquals(Collections.emptyList(), recognizer);
        screen.get().findViewById(R.id.release).performClick();
    }

    @Test
    public void speechScreenAsksForTtsPermissionsAndLogsTheRecognition() {
        // INPUT is set before the screen is built, so the phrase is already in place from the
        // screen's first moment.
        System.setProperty(INPUT, "打开电视");
        screen = Robolectric.buildActivity(SpeechSynthesizerActivity.class).setup();
        // 100 is the request code the screen is expected to use when asking for its permissions
        // during setup.
        assertEquals(100, shadowOf(screen.get()).getLastRequestedPermission().requestCode);
        await(() -> log().contains("SpeechParseResultVo{rawText='打开电视'"));
        assertTrue(log().contains("准备识别"));
    }

    /**
     * Records only onReady and onExit, as "ready" and "exit"; every other callback is ignored.
     */
    private static final class Recorder implements RecognizerCallback<SpeechRecogResult> {
        private final List<String> events;

        Recorder(List<String> events) {
            this.events = events;
        }

        public void onLoaded() { }
        public void onUnloaded() { }
        public void onReady() { events.add("ready"); }
        public void onBegin() { }
        public void onEnd() { }
        public void onPartialResult(String[] results, SpeechRecogResult result) { }
        public void onFinalResult(String[] results, SpeechRecogResult result) { }
        public void onNluResult(String nluResult) { }
        public void onError(int code, int sub, String desc, SpeechRecogResult result) { }
        public void onSuccess(SpeechRecogResult result) { }
        public void onLongSpeechFinish() { }
        public void onExit() { events.add("exit"); }
        public void onVolume(int percent, int volume) { }
        public void onAudio(byte[] data, int offset, int length) { }
    }
}
