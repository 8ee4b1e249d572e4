package voice;

import android.content.Context;
import android.os.PowerManager;

/**
 * Lights the screen when the wake word is heard; the activity opened then shows over the keyguard.
 */
public class WakeScreenHelper {

    /** How long the screen is held on, in milliseconds. */
    private static final long WAKE_TIME = 10_000L;

    public static void wakeUpScreen(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager == null) {
            return;
        }
        // The flag combination turns the screen on, not just keeps it on, and keeps it on briefly
        // after release.
        @SuppressWarnings("deprecation")
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "speech:wakeup");
        // The timed acquire releases itself after WAKE_TIME, so no release call is needed.
        wakeLock.acquire(WAKE_TIME);
    }
}
