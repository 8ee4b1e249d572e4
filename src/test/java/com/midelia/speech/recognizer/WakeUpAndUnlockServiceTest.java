/*
 * Follows the wake-up service from end to end. After the start recorded at application creation it
 * sends WAKEUP_INIT, and a spoken wake word holds a wake lock and opens the speech screen. The
 * wake word is ignored while the speech module is prepared. A recognition's asr_ events then reach
 * the SpeechEventBus, and nothing arrives once the service is destroyed. Events are gathered by a
 * listener on the bus singleton, which tearDown removes along with the service and the INPUT
 * property.
 */
package com.midelia.speech.recognizer;

import static app.voice.SpeechTesting.INPUT;
import static app.voice.SpeechTesting.await;
import static app.voice.SpeechTesting.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.midelia.speech.SpeechApp;
import com.midelia.speech.SpeechSynthesizerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import app.speech.result.SpeechParseResult;
import app.speech.result.WakeupResult;
import app.voice.RecognizerProxy;
import app.voice.WakeupProxy;
import module.ModuleManager;
import module.SpeechModule;
import speech.SpeechEvent;
import speech.SpeechEventBus;
import speech.SpeechEventListener;

@RunWith(RobolectricTestRunner.class)
@Config(application = SpeechApp.class)
public class WakeUpAndUnlockServiceTest {

    /**
     * The list is synchronized because the test thread reads it while the bus may add to it.
     */
    private final List<SpeechEvent> events = Collections.synchronizedList(new ArrayList<>());
    private final SpeechEventListener listener = events::add;
    private ServiceController<WakeUpAndUnlockService> service;

    @After
    public void tearDown() {
        SpeechEventBus.getInstance().removeListener(listener);
        if (service != null) {
            service.destroy();
        }
        System.clearProperty(INPUT);
    }

    private long count(String action) {
        // Streaming a synchronizedList is not itself synchronized, so the count holds the list's
        // lock while it iterates.
        synchronized (events) {
            return events.stream().filter(e -> action.equals(e.getAction())).count();
        }
    }

    @Test
    public void wakeWordWakesTheScreenAndOpensTheSpeechScreenAndRecognitionReachesTheBus() {
        Application app = RuntimeEnvironment.getApplication();
        SpeechEventBus.getInstance().addListener(listener);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WakeUpAndUnlockService.class.getName(), started.getComponent().getClassName());
        // startCommand passes flags 0 and start id 1, as a first plain start would.
        service = Robolectric.buildService(WakeUpAndUnlockService.class, started).create().startCommand(0, 1);
        // WAKEUP_INIT must be the very first event the listener saw.
        assertEquals("WAKEUP_INIT", events.get(0).getAction());

        WakeupProxy.getInstance().start();
        System.setProperty(INPUT, "指点指点");
        await(() -> count("WAKEUP_SUCCESS") == 1);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SpeechSynthesizerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("指点指点", ((WakeupResult) opened.getSerializableExtra("wakeup_result")).getWord());

        // While the module is prepared the same word gives no second WAKEUP_SUCCESS. After
        // release, the word still in INPUT is heard again and the count reaches 2. The module is
        // then prepared again for the recognition step.
        SpeechModule module = ModuleManager.getInstance().getSpeechModule();
        module.prepare();
        System.setProperty(INPUT, "指点指点");
        idleFor(200);
        assertEquals(1, count("WAKEUP_SUCCESS"));
        module.release();
        await(() -> count("WAKEUP_SUCCESS") == 2);
        module.prepare();

        System.setProperty(INPUT, "打开电视");
        RecognizerProxy.getInstance().start();
        await(() -> count("asr_exit") == 1);
        // Only asr_ events are kept, and they must arrive exactly in this order with no repeats.
        assertEquals(Arrays.asList("asr_ready", "asr_begin", "asr_end", "asr_final_result", "asr_exit"),
                events.stream().map(SpeechEvent::getAction).filter(a -> a.startsWith("asr_")).collect(Collectors.toList()));
        SpeechEvent result = events.stream().filter(e -> "asr_final_result".equals(e.getAction())).findFirst().get();
        assertEquals("打开电视", ((SpeechParseResult) result.getData()).getRawText());

        // Setting service to null keeps tearDown from destroying it a second time. Starting both
        // proxies afterwards must put no event on the bus within 200 ms.
        service.destroy();
        service = null;
        events.clear();
        RecognizerProxy.getInstance().start();
        WakeupProxy.getInstance().start();
        idleFor(200);
        assertTrue(events.isEmpty());
    }
}
