/*
 * Declares the operations of the live video screen's presenter and the VideoPlayView callbacks a
 * presenter uses to update that screen. A concrete presenter is built with its view and passes
 * that view up to ActivityPresenter.
 */
package video.player;

import android.content.Intent;
import android.view.SurfaceHolder;

import base.ActivityPresenter;
import base.ActivityView;

/**
 * Presenter contract for the live video screen.
 */
public abstract class VideoPlayPresenter extends ActivityPresenter<VideoPlayPresenter.VideoPlayView> {
    public VideoPlayPresenter(VideoPlayPresenter.VideoPlayView view) {
        super(view);
    }

    public abstract void toggleFullScreen();

    public abstract void toggleTalk();

    public abstract void onTalkClick();

    public abstract void sendPtzCommand(String direction, String action);

    public abstract void capturePicture();

    public abstract void toggleSound();

    public abstract void setLivePlaying(boolean playing);

    public abstract void startRecord();

    public abstract void stopRecord();

    public abstract void switchVideoLevel();

    public abstract void release();

    /**
     * VideoPlayPresenterImpl starts loading the stream from here, taking the device id from the
     * intent.
     */
    public abstract void handleIntent(Intent intent);

    /**
     * Only the presenter drives these calls; the view reports user actions back through the
     * presenter methods above.
     */
    public interface VideoPlayView extends ActivityView {
        void showMessage(String text);

        void addSurfaceCallback(SurfaceHolder.Callback callback);

        void setPtzPanelVisible(boolean visible);

        /**
         * The presenter hands this holder to the player as the surface the live video is drawn on.
         */
        SurfaceHolder getSurfaceHolder();

        void setPtzCommand(String command, String action);

        void setFullScreen(boolean fullScreen);

        void setTalkNoticeVisible(boolean visible);

        void setTalking(boolean talking);

        void setTitle(String title);

        void setVideoLevel(String level);

        /**
         * Called once a recording has actually started.
         */
        void showRecordLayout();

        /**
         * Receives true when sound is being switched off.
         */
        void setMuted(boolean muted);

        void resetView();
    }
}
