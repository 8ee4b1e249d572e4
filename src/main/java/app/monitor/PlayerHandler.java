/*
 * Receives two kinds of messages on the main thread and turns them into PlayerListener calls: the
 * SDK's play and voice-talk messages, once MonitorFacade has set it on a player, and
 * MonitorFacade's own result codes sent through send. For its own codes arg1 carries the success
 * flag (1 or 0) and obj the file path or text. One instance belongs to one live session.
 */
package app.monitor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.videogo.openapi.EZConstants;

/**
 * Turns the player's messages and the facade's results into PlayerListener calls, on the main thread.
 */
public class PlayerHandler extends Handler {
    private static final String TAG = "PlayerHandler";

    /**
     * Codes for the facade's own results; they must differ from the SDK codes in the same switch,
     * or a message would reach the wrong case.
     */
    static final int MSG_CAPTURED = 9001;
    static final int MSG_RECORD_STARTED = 9002;
    static final int MSG_RECORD_STOPPED = 9003;
    static final int MSG_PTZ_RESULT = 9004;
    static final int MSG_VIDEO_LEVEL = 9005;
    static final int MSG_ERROR = 9006;

    /**
     * What the live view hears from the player.
     */
    public interface PlayerListener {
        void onVideoLevelApplied(boolean isSuccess);

        void onResolutionChanged(int progress);

        void onError(String description);

        void onRecordStopped(boolean isSuccess, String fileName);

        void onCaptured(boolean isSuccess, String fileName);

        void onRecordStarted();

        void onPtzResult(boolean isSuccess);

        void onPlaySuccess();

        void onPlayFailed(String description);
    }

    private final PlayerListener listener;

    public PlayerHandler(PlayerListener listener) {
        // Bound to the main looper, so handleMessage runs on the main thread whichever thread
        // sends.
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_SUCCESS:
                listener.onPlaySuccess();
                break;
            case EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL:
                // String.valueOf so a null obj is reported as "null" rather than failing.
                listener.onPlayFailed(String.valueOf(msg.obj));
                break;
            // Voice-talk messages are only logged; the listener hears nothing of them.
            case EZConstants.EZRealPlayConstants.MSG_REALPLAY_VOICETALK_SUCCESS:
                Log.d(TAG, "voice talk started");
                break;
            case EZConstants.EZRealPlayConstants.MSG_REALPLAY_VOICETALK_STOP:
            case EZConstants.EZRealPlayConstants.MSG_REALPLAY_VOICETALK_FAIL:
                Log.d(TAG, "voice talk ended: " + msg.what + " " + msg.arg1);
                break;
            case MSG_CAPTURED:
                // arg1 == 1 reads back the flag set by send.
                listener.onCaptured(msg.arg1 == 1, (String) msg.obj);
                break;
            case MSG_RECORD_STARTED:
                listener.onRecordStarted();
                break;
            case MSG_RECORD_STOPPED:
                listener.onRecordStopped(msg.arg1 == 1, (String) msg.obj);
                break;
            case MSG_PTZ_RESULT:
                listener.onPtzResult(msg.arg1 == 1);
                break;
            case MSG_VIDEO_LEVEL:
                listener.onVideoLevelApplied(msg.arg1 == 1);
                break;
            case MSG_ERROR:
                listener.onError(String.valueOf(msg.obj));
                break;
            // Any other SDK message is ignored.
            default:
                break;
        }
    }

    void send(int what, boolean ok, Object obj) {
        // obtainMessage takes a message from the shared pool; ok becomes arg1 as 1 or 0, arg2 is
        // always 0.
        obtainMessage(what, ok ? 1 : 0, 0, obj).sendToTarget();
    }
}
