package app.voice;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper, where the speech engines report, until a condition holds. */
public final class SpeechTesting {

    /** What the user says to the microphone of the speech SDK stand-in, one utterance a line. */
    public static final String INPUT = "baidu.speech.input";

    private SpeechTesting() {
    }

    /**
     * Polls the condition, idling the main looper every 10 ms, and fails after 20 seconds.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The pause lets work on other threads move on between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a while, for things that must not happen. */
    public static void idleFor(long millis) {
        // This time condition is also bound by the 20-second limit, so millis must stay under
        // 20000.
        long end = System.currentTimeMillis() + millis;
        await(() -> System.currentTimeMillis() > end);
    }
}
