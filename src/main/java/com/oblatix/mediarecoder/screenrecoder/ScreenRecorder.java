/*
 * Records the screen by mirroring a MediaProjection into a VirtualDisplay whose frames feed the
 * input surface of a ScreenRecordController's encoder, while a NormalAudioController captures
 * sound, both driven through one EZMediaRecoder. The constructor creates the display without a
 * surface and wires up the controllers. start() creates a HandlerThread and posts MSG_START, so
 * startInner runs off the caller's thread. stop() posts MSG_STOP to that same thread, which tears
 * everything down and then quits it. When the projection itself stops, it also routes into stop().
 */
package com.oblatix.mediarecoder.screenrecoder;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.oblatix.mediarecoder.configuration.AudioConfiguration;
import com.oblatix.mediarecoder.configuration.VideoConfiguration;
import com.oblatix.mediarecoder.controller.EZMediaRecoder;
import com.oblatix.mediarecoder.controller.EZMediaRecorderInterface;
import com.oblatix.mediarecoder.controller.audio.NormalAudioController;
import com.oblatix.mediarecoder.controller.video.ScreenRecordController;
import com.oblatix.mediarecoder.utils.LogUtil;

import androidx.annotation.RequiresApi;

/**
 * Recoder class for Screen sharing.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ScreenRecorder implements EZMediaRecorderInterface {
    private static final String TAG = "ScreenRecorder";

    private VirtualDisplay mVirtualDisplay;
    private Context mContext;
    private MediaProjection mMediaProjection;
    private ScreenRecordController mScreenRecordController;
    private EZMediaRecoder mEZMediaRecorder;

    private static final int MSG_START = 0;
    private static final int MSG_STOP = 1;

    private HandlerThread mWorker;
    private CallbackHandler mHandler;

    private VideoConfiguration mVideoConfiguration = VideoConfiguration.createDefault();
    private AudioConfiguration mAudioConfiguration = AudioConfiguration.createDefault();

    /**
     * Set by start(boolean, boolean); both default to true, so a plain start() records audio and
     * video.
     */
    private boolean mConfigAudio = true;
    private boolean mConfigVideo = true;

    /**
     * Construct a {@link ScreenRecorder} object with context and {@link MediaProjection} handle.
     *
     * @param applicationContext The context.
     * @param projection         The projection handle.
     */
    public ScreenRecorder(Context applicationContext, MediaProjection projection) {
        mContext = applicationContext;
        mMediaProjection = projection;
        // The no-argument Handler binds to the calling thread's Looper, so the constructor must
        // run on a thread that has one, and onStop is delivered there.
        mMediaProjection.registerCallback(mCallback, new Handler());
        // The display is created once, here, sized from the configuration held at construction; a
        // later setVideoConfiguration does not resize it.
        getVirtualDisplay();
        mScreenRecordController = new ScreenRecordController();
        NormalAudioController audioController = new NormalAudioController();
        mEZMediaRecorder = new EZMediaRecoder(mScreenRecordController, audioController);
        // The recorder receives the same configuration objects held in this class, so both sides
        // start from identical defaults.
        mEZMediaRecorder.setVideoConfiguration(mVideoConfiguration);
        mEZMediaRecorder.setAudioConfiguration(mAudioConfiguration);
    }

    private void getVirtualDisplay() {
        if (mVirtualDisplay == null) {
            // Density is 1 and the surface is null, so nothing is rendered until startInner
            // attaches the encoder's input surface.
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenRecorder-display0",
                    mVideoConfiguration.width,
                    mVideoConfiguration.height,
                    1,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                    null /* Surface */,
                    null,
                    null);
        }
    }

    private void startInner() {
        LogUtil.d(TAG, "ScreenRecorder startInner");
        if (mConfigAudio) {
            // The voice mode is picked before audio starts, using the aec flag of the current
            // audio configuration.
            mEZMediaRecorder.chooseVoiceMode(mContext, mAudioConfiguration.aec);
            mEZMediaRecorder.startAudio();
        }
        if (mConfigVideo) {
            mEZMediaRecorder.startVideo();
            // Order matters: the controller returns a null surface until its encoder exists, so
            // the display is pointed at it only after startVideo.
            mVirtualDisplay.setSurface(mScreenRecordController.getInputSurface());
        }
    }

    private void stopInner() {
        // Teardown runs the recorder first, then the display, then the worker. Nulling the
        // recorder turns the guarded forwarders below into no-ops. The worker is quit from its own
        // thread with quitSafely, so messages already due still run.
        if (mEZMediaRecorder != null) {
            mEZMediaRecorder.stop();
            mEZMediaRecorder.setOnCodecListener(null);
            mEZMediaRecorder = null;
        }
        if (mVirtualDisplay != null) {
            mVirtualDisplay.setSurface(null);
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }

        if (mWorker != null) {
            mWorker.quitSafely();
            mWorker = null;
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Invoked when the projection stops, and reuses the normal queued stop path rather than
     * tearing down on the callback thread.
     */
    private MediaProjection.Callback mCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            super.onStop();
            ScreenRecorder.this.stop();
        }
    };

    @Override
    public int getSessionId() {
        if (mEZMediaRecorder != null) {
            return mEZMediaRecorder.getSessionId();
        }
        // -1 means no recorder exists, which is the case once a stop has been handled on the
        // worker.
        return -1;
    }

    @Override
    public boolean isStarted() {
        if (mEZMediaRecorder != null) {
            return mEZMediaRecorder.isStarted();
        }
        return false;
    }

    @Override
    public void mute(boolean mute) {
        if (mEZMediaRecorder != null) {
            mEZMediaRecorder.mute(mute);
        }
    }

    @Override
    public void pause() {
        if (mEZMediaRecorder != null) {
            mEZMediaRecorder.pause();
        }
    }

    @Override
    public boolean requestSyncFrame() {
        return mEZMediaRecorder.requestSyncFrame();
    }

    @Override
    public void resume() {
        if (mEZMediaRecorder != null) {
            mEZMediaRecorder.resume();
        }
    }

    @Override
    public void setOnCodecListener(EZMediaRecoder.OnCodecListener listener) {
        mEZMediaRecorder.setOnCodecListener(listener);
    }

    @Override
    public boolean setVideoBps(int bps) {
        return mEZMediaRecorder.setVideoBps(bps);
    }

    @Override
    public void setVideoConfiguration(VideoConfiguration videoConfiguration) {
        mVideoConfiguration = videoConfiguration;
        mEZMediaRecorder.setVideoConfiguration(mVideoConfiguration);
    }

    @Override
    public void setAudioConfiguration(AudioConfiguration audioConfiguration) {
        mAudioConfiguration = audioConfiguration;
        mEZMediaRecorder.setAudioConfiguration(mAudioConfiguration);
    }

    @Override
    public void forceDraw() {

    }

    @Override
    public void startAudio() {

    }

    @Override
    public void stopAudio() {

    }

    @Override
    public void startVideo() {

    }

    @Override
    public void stopVideo() {

    }

    @Override
    public void start() {
        // Each call creates a new worker thread and handler. MSG_START makes startInner run on
        // that worker, so encoder and audio setup stay off the caller's thread.
        mWorker = new HandlerThread("ScreenRecorder");
        mWorker.start();
        mHandler = new CallbackHandler(mWorker.getLooper());
        mHandler.sendEmptyMessage(MSG_START);
    }

    @Override
    public void stop() {
        // Before any start there is no handler, so stop is ignored. Otherwise teardown is queued
        // behind any start still pending on the worker.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_STOP);
        }
    }

    @Override
    public void start(boolean configAudio, boolean configVideo) {
        // The flags are written before start() posts MSG_START, so startInner on the worker reads
        // these values.
        mConfigAudio = configAudio;
        mConfigVideo = configVideo;
        LogUtil.d(TAG, "ScreenRecorder start");
        start();
    }

    /**
     * Runs on the worker Looper; unknown message codes are ignored.
     */
    public class CallbackHandler extends Handler {
        public CallbackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START:
                    startInner();
                    break;
                case MSG_STOP:
                    stopInner();
                    break;
                default:
                    break;
            }
        }
    }
}
