package video.player;

import android.content.Intent;
import android.view.SurfaceHolder;

import base.ActivityPresenter;
import base.ActivityView;

/**
 * Presenter contract for the live video screen; method names do not always match what the
 * implementation calls.
 */
public abstract class VideoPlayPresenter extends ActivityPresenter<VideoPlayPresenter.VideoPlayView> {
    public VideoPlayPresenter(VideoPlayPresenter.VideoPlayView view) {
        super(view);
    }

    public abstract void toggleFullScreen();

    public abstract void toggleTalk();

    public abstract void onTalkClick();

    public abstract void sendPtzCommand(String command, String action);

    public abstract void capturePicture();

    public abstract void toggleSound();

    public abstract void setLivePlaying(boolean playing);

    public abstract void startRecord();

    public abstract void stopRecord();

    public abstract void switchVideoLevel();

    public abstract void release();

    public abstract void handleIntent(Intent intent);

    /**
     * View callbacks the presenter uses to reflect playback, talk, record and PTZ state.
     */
    public interface VideoPlayView extends ActivityView {
        void showMessage(String text);

        void addSurfaceCallback(SurfaceHolder.Callback callback);

        void setPlayingState(boolean playing);

        SurfaceHolder getSurfaceHolder();

        void setPtzCommand(String command, String action);

        void setAudioEnabled(boolean enabled);

        void setRecordEnabled(boolean enabled);

        void setPlaying(boolean playing);

        void setTitle(String title);

        void setVideoLevel(String level);

        void hideLoading();

        void setRecording(boolean recording);

        void resetView();
    }
}
