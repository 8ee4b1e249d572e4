/*
 * Runs one live camera session at a time for the whole app through a single shared instance.
 * startLive tears down the previous session and makes a new PlayerHandler, which then serves as
 * the session's identity. Slow SDK work (device lookup, pan/tilt, definition, snapshot saving)
 * runs in order on one worker thread, and its outcome passes through deliver, which drops it if
 * release or another startLive has replaced the handler meanwhile. The player, handler, serial and
 * recording path are guarded by the instance's lock; direct player calls such as sound, talk and
 * recording run on the caller's thread.
 */
package app.monitor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;

import com.midelia.api.vo.YingShiParamVo;
import com.midelia.monitor.core.exception.MonitorOpenException;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.AppContext;

/**
 * The live view of one camera through the camera maker's open SDK: device lookup, live play, voice talk,
 * pan/tilt, snapshot, local recording, sound and definition. Results reach the PlayerListener on the main thread.
 */
public class MonitorFacade {
    private static final String TAG = "MonitorFacade";
    /**
     * The camera number passed to createPlayer, controlPTZ and setVideoLevel.
     */
    private static final int CAMERA_NO = 1;
    /**
     * Speed passed to every controlPTZ call.
     */
    private static final int PTZ_SPEED = 1;
    private static volatile MonitorFacade instance;

    /**
     * A single thread, so queued SDK tasks run one after another in the order they were submitted.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> new Thread(r, "MonitorFacade"));
    private Context context;
    private EZPlayer player;
    private PlayerHandler handler;
    private String deviceSerial;
    private String recordPath;
    /**
     * Written on the worker and read from the caller's thread, hence volatile; set from the latest
     * session's device info before its play starts and not cleared by release.
     */
    private volatile boolean ptzSupported;
    private volatile boolean talkSupported;

    public static MonitorFacade getInstance() {
        if (instance == null) {
            synchronized (MonitorFacade.class) {
                if (instance == null) {
                    instance = new MonitorFacade();
                }
            }
        }
        return instance;
    }

    /** Once at app start: takes the application. */
    public void init() {
        context = AppContext.getApplication();
    }

    /** Looks the camera up, then plays it onto the holder; onPlaySuccess once it plays, onPlayFailed if it can't. */
    public synchronized void startLive(YingShiParamVo vo, SurfaceHolder holder, PlayerHandler.PlayerListener listener) {
        // Stops the previous player and drops its queued messages before a new session takes over.
        release();
        final PlayerHandler h = new PlayerHandler(listener);
        final String serial = vo.getSn();
        final String verifyCode = vo.getValidateCode();
        // Storing the new handler marks this call as the current session; the worker task compares
        // against it to notice it has been superseded.
        handler = h;
        deviceSerial = serial;
        worker.execute(() -> {
            try {
                // The device lookup runs outside the lock, so other synchronized methods are not
                // held up while it waits.
                EZDeviceInfo info = EZOpenSDK.getInstance().getDeviceInfo(serial);
                synchronized (this) {
                    // Superseded: e.g. startLive for camera A, then for B before A's lookup
                    // returns; the handler is now B's, so A's player is never created.
                    if (handler != h) {
                        return;
                    }
                    ptzSupported = info.isSupportPTZ();
                    talkSupported = info.isSupportTalk();
                    // Created and started under the lock so release cannot run halfway through;
                    // setHandler routes the SDK's play success and failure messages to this
                    // session's handler.
                    EZPlayer p = EZOpenSDK.getInstance().createPlayer(serial, CAMERA_NO);
                    p.setHandler(h);
                    p.setPlayVerifyCode(verifyCode);
                    p.setSurfaceHold(holder);
                    player = p;
                    p.startRealPlay();
                }
            } catch (BaseException e) {
                Log.e(TAG, "open " + serial + " failed: " + e.getErrorCode() + " " + e.getMessage());
                // A failed lookup or player creation reaches the listener as onPlayFailed with the
                // MonitorOpenException message, unless the session was replaced meanwhile.
                deliver(h, EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL, false,
                        new MonitorOpenException().getMessage());
            }
        });
    }

    public boolean isPtzSupported() {
        return ptzSupported;
    }

    public boolean isTalkSupported() {
        return talkSupported;
    }

    /** Starts the intercom; pressed means the phone speaks (the device talks half-duplex). */
    public synchronized void pressTalk(boolean pressed) {
        // startVoiceTalk is called on every press and every release; the flag then says which side
        // speaks.
        if (player != null) {
            player.startVoiceTalk();
            player.setVoiceTalkStatus(pressed);
        }
    }

    public synchronized void stopTalk() {
        if (player != null) {
            player.stopVoiceTalk();
        }
    }

    /** direction: left, right, up or down; action: start or stop. */
    public void controlPtz(String direction, String action) {
        // The serial and handler are captured now, so the queued task acts for this session even
        // if a later startLive changes the fields.
        final String serial = deviceSerial;
        final PlayerHandler h = handler;
        // No session has been started, or it was released: nothing runs and no callback follows.
        if (h == null) {
            return;
        }
        worker.execute(() -> {
            boolean ok;
            try {
                // "stop" selects the stop action; any other action, null included, starts moving.
                ok = EZOpenSDK.getInstance().controlPTZ(serial, CAMERA_NO, toCommand(direction),
                        "stop".equals(action) ? EZConstants.EZPTZAction.EZPTZActionSTOP : EZConstants.EZPTZAction.EZPTZActionSTART,
                        PTZ_SPEED);
            } catch (BaseException e) {
                Log.e(TAG, "ptz failed: " + e.getErrorCode() + " " + e.getMessage());
                ok = false;
            }
            // A result is posted in every case, false when the SDK threw.
            deliver(h, PlayerHandler.MSG_PTZ_RESULT, ok, null);
        });
    }

    /** Saves the current frame as a JPEG file; onCaptured(ok, file path). */
    public void capturePicture() {
        final EZPlayer p;
        final PlayerHandler h;
        // Copied under the lock; the frame grab and file write then run on the worker.
        synchronized (this) {
            p = player;
            h = handler;
        }
        if (p == null || h == null) {
            return;
        }
        worker.execute(() -> {
            Bitmap frame = p.capturePicture();
            String path = null;
            // A null frame or a failed write both end as onCaptured(false, null).
            if (frame != null) {
                File file = newFile(Environment.DIRECTORY_PICTURES, "snapshot_", ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    // JPEG quality 90 out of 100.
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    path = file.getAbsolutePath();
                } catch (IOException e) {
                    Log.e(TAG, "snapshot not saved", e);
                }
            }
            deliver(h, PlayerHandler.MSG_CAPTURED, path != null, path);
        });
    }

    /** Starts recording to a file; onRecordStarted once it records, onRecordStopped(false, null) if it can't. */
    public synchronized void startRecord() {
        // Without a playing session nothing is sent, not even a failure.
        if (player == null || handler == null) {
            return;
        }
        // A name such as record_<serial>_<millis>.mjpg in the app's movies folder; recordPath is
        // kept only when the SDK accepts it.
        String path = newFile(Environment.DIRECTORY_MOVIES, "record_", ".mjpg").getAbsolutePath();
        if (player.startLocalRecordWithFile(path)) {
            recordPath = path;
            handler.send(PlayerHandler.MSG_RECORD_STARTED, true, null);
        } else {
            handler.send(PlayerHandler.MSG_RECORD_STOPPED, false, null);
        }
    }

    /** Ends the recording; onRecordStopped(ok, file path). */
    public synchronized void stopRecord() {
        if (player == null || handler == null || recordPath == null) {
            return;
        }
        // Success is judged by the file itself: a missing or empty file has length 0 and gives
        // onRecordStopped(false, null).
        player.stopLocalRecord();
        File file = new File(recordPath);
        recordPath = null;
        boolean ok = file.length() > 0;
        handler.send(PlayerHandler.MSG_RECORD_STOPPED, ok, ok ? file.getAbsolutePath() : null);
    }

    public synchronized void openSound() {
        if (player != null) {
            player.openSound();
        }
    }

    public synchronized void closeSound() {
        if (player != null) {
            player.closeSound();
        }
    }

    /** levelKey: video_level_flunet or video_level_hd; onVideoLevelApplied(ok). */
    public void setVideoLevel(String levelKey) {
        final String serial = deviceSerial;
        final PlayerHandler h = handler;
        if (h == null) {
            return;
        }
        // Any key other than "video_level_hd", null included, selects the fluent level.
        final EZConstants.EZVideoLevel level = "video_level_hd".equals(levelKey)
                ? EZConstants.EZVideoLevel.VIDEO_LEVEL_HD : EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET;
        worker.execute(() -> {
            boolean ok;
            try {
                ok = EZOpenSDK.getInstance().setVideoLevel(serial, CAMERA_NO, level.videoLevel);
            } catch (BaseException e) {
                Log.e(TAG, "video level failed: " + e.getErrorCode() + " " + e.getMessage());
                ok = false;
            }
            deliver(h, PlayerHandler.MSG_VIDEO_LEVEL, ok, null);
        });
    }

    /**
     * Restarts play on the existing player, e.g. after stopRealPlay, without a new device lookup.
     */
    public synchronized void openLive() {
        if (player != null) {
            player.startRealPlay();
        }
    }

    public synchronized void stopRealPlay() {
        if (player != null) {
            player.stopRealPlay();
        }
    }

    /** Ends talk, recording and play and drops the listener; safe to call at any time, any number of times. */
    public synchronized void release() {
        // Recording is stopped first, then talk and play, and only then is the player released and
        // dropped.
        if (player != null) {
            if (recordPath != null) {
                player.stopLocalRecord();
                recordPath = null;
            }
            player.stopVoiceTalk();
            player.stopRealPlay();
            player.release();
            player = null;
        }
        if (handler != null) {
            // Removes messages already queued but not yet handled, so the old listener hears
            // nothing more; with handler null, later deliver calls are dropped too.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /** Results of work begun before a release are dropped. */
    private synchronized void deliver(PlayerHandler h, int what, boolean ok, Object obj) {
        // Compared by identity: a task holding an older session's handler delivers nothing.
        if (handler == h) {
            h.send(what, ok, obj);
        }
    }

    private static EZConstants.EZPTZCommand toCommand(String direction) {
        // String.valueOf turns null into "null", which falls to the default instead of throwing in
        // the switch; any unknown direction also moves left.
        switch (String.valueOf(direction)) {
            case "up":
                return EZConstants.EZPTZCommand.EZPTZCommandUp;
            case "down":
                return EZConstants.EZPTZCommand.EZPTZCommandDown;
            case "right":
                return EZConstants.EZPTZCommand.EZPTZCommandRight;
            default:
                return EZConstants.EZPTZCommand.EZPTZCommandLeft;
        }
    }

    private File newFile(String type, String prefix, String suffix) {
        // Falls back to the application when init was never called.
        Context c = context != null ? context : AppContext.getApplication();
        File dir = c.getExternalFilesDir(type);
        // getExternalFilesDir returns null when shared storage is unavailable; the type is then
        // used as a folder under internal storage.
        if (dir == null) {
            dir = new File(c.getFilesDir(), type);
        }
        dir.mkdirs();
        // The name carries prefix, serial and current millis, e.g. snapshot_<serial>_<millis>.jpg;
        // a null serial shows as "null".
        return new File(dir, prefix + deviceSerial + "_" + System.currentTimeMillis() + suffix);
    }
}
