/*
 * Drives a live camera view through the MonitorFacade singleton. handleIntent fetches the device's
 * YingShiParamVo by the id in the launch intent. startPlayback then starts the live stream on the
 * view's surface with a listener whose callbacks report results back to the view. The ready flag
 * gates the playback controls: onPlaySuccess sets it, and onError, onPlayFailed and release clear
 * it. toggleFullScreen works at any time. The other flags mirror toggled states, so each call
 * flips them.
 */
package video.player;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import android.content.Intent;

import api.ApiClient;

import app.monitor.MonitorFacade;
import app.monitor.PlayerHandler;

import com.midelia.api.vo.YingShiParamVo;

import level.VideoLevels;

import transform.Transformers;

import app.util.Logger;

/**
 * Every action except release and handleIntent is ignored until onPlaySuccess sets ready.
 */
public class VideoPlayPresenterImpl extends VideoPlayPresenter {
    private boolean fullScreen;
    private boolean soundOn;
    private boolean talking;
    /**
     * Starts false and becomes true only in onPlaySuccess, so controls used while the stream is
     * loading do nothing.
     */
    private boolean ready;
    /**
     * Starts at video_level_flunet; switchVideoLevel alternates it with video_level_hd.
     */
    private String videoLevel = "video_level_flunet";

    public VideoPlayPresenterImpl(VideoPlayPresenter.VideoPlayView view) {
        super(view);
    }

    private void startPlayback(YingShiParamVo yingShiParam) {
        // The surface holder is read once, when playback starts; a later surface change is not
        // passed to the player from here.
        MonitorFacade.getInstance().startLive(yingShiParam, this.view.getSurfaceHolder(), new PlayerHandler.PlayerListener() {
            @Override
            public void onVideoLevelApplied(boolean isSuccess) {
                Logger.error("onVideoLevel:" + isSuccess);
            }

            @Override
            public void onResolutionChanged(int progress) {
                Logger.error("progress:" + progress);
            }

            @Override
            public void onError(String description) {
                // onError clears ready silently, while onPlayFailed also shows a message.
                VideoPlayPresenterImpl.this.ready = false;
            }

            @Override
            public void onRecordStopped(boolean isSuccess, String fileName) {
                Logger.error("onLocalRecordResult:" + isSuccess);
                // On success the message includes the saved file name.
                VideoPlayPresenterImpl.this.view.showMessage(isSuccess?"录制成功：" + fileName:"录制失败！！！");
            }

            @Override
            public void onCaptured(boolean isSuccess, String fileName) {
                Logger.error("onCapturePicture:" + isSuccess);
                VideoPlayPresenterImpl.this.view.showMessage(isSuccess?"保存截图成功：" + fileName:"保存截图失败！！！");
            }

            @Override
            public void onRecordStarted() {
                VideoPlayPresenterImpl.this.view.showRecordLayout();
            }

            @Override
            public void onPtzResult(boolean isSuccess) {
                Logger.error("onControlPTZ:" + isSuccess);
            }

            @Override
            public void onPlaySuccess() {
                VideoPlayPresenterImpl.this.ready = true;
                VideoPlayPresenterImpl.this.view.showMessage("加载成功");
                // The PTZ panel is shown only when the facade reports PTZ support.
                VideoPlayPresenterImpl.this.view.setPtzPanelVisible(MonitorFacade.getInstance().isPtzSupported());
            }

            @Override
            public void onPlayFailed(String description) {
                VideoPlayPresenterImpl.this.view.showMessage("播放失败");
                VideoPlayPresenterImpl.this.ready = false;
            }
        });
    }

    @Override
    public void toggleFullScreen() {
        // The view gets the new state before the field flips. Starting windowed,
        // setFullScreen(true) is called and fullScreen then becomes true.
        this.view.setFullScreen(!this.fullScreen);
        this.fullScreen = !this.fullScreen;
    }

    @Override
    public void toggleTalk() {
        if(this.ready) {
            if(!this.talking) {
                MonitorFacade.getInstance().pressTalk(true);
            } else {
                MonitorFacade.getInstance().stopTalk();
            }

            // Talk starts with pressTalk(true) and ends with stopTalk. The flag flips only after
            // the facade call, so a second press always ends the talk the first one began.
            this.talking = !this.talking;
            // The notice shows only while talking and only if the device supports talk.
            this.view.setTalkNoticeVisible(this.talking && MonitorFacade.getInstance().isTalkSupported());
            this.view.setTalking(this.talking);
        }

    }

    @Override
    public void onTalkClick() {
        // Behaves exactly like toggleTalk, including the ready check.
        this.toggleTalk();
    }

    @Override
    public void sendPtzCommand(String direction, String action) {
        if(this.ready) {
            MonitorFacade.getInstance().controlPtz(direction, action);
        }

    }

    @Override
    public void capturePicture() {
        if(this.ready) {
            MonitorFacade.getInstance().capturePicture();
        }

    }

    @Override
    public void toggleSound() {
        if(this.ready) {
            if(this.soundOn) {
                MonitorFacade.getInstance().closeSound();
            } else {
                MonitorFacade.getInstance().openSound();
            }

            // setMuted is passed the old state. With sound on, closeSound runs, setMuted(true) is
            // called, and soundOn becomes false. soundOn starts false, so the first call opens
            // sound and calls setMuted(false).
            this.view.setMuted(this.soundOn);
            this.soundOn = !this.soundOn;
        }

    }

    @Override
    public void setLivePlaying(boolean playing) {
        if(this.ready) {
            if(playing) {
                MonitorFacade.getInstance().openLive();
            } else {
                MonitorFacade.getInstance().stopRealPlay();
            }
        }

    }

    @Override
    public void startRecord() {
        if(this.ready) {
            MonitorFacade.getInstance().startRecord();
        }

    }

    @Override
    public void stopRecord() {
        if(this.ready) {
            // The view is reset before the recording stops, whatever result onRecordStopped
            // reports later.
            this.view.resetView();
            MonitorFacade.getInstance().stopRecord();
        }

    }

    @Override
    public void switchVideoLevel() {
        if(this.ready) {
            // Any value other than video_level_flunet switches back to it, so the level alternates
            // flunet, hd, flunet.
            this.videoLevel = "video_level_flunet".equals(this.videoLevel)?"video_level_hd":"video_level_flunet";
            MonitorFacade.getInstance().setVideoLevel(this.videoLevel);
            this.view.setVideoLevel(VideoLevels.getLabel(this.videoLevel));
        }

    }

    @Override
    public void release() {
        MonitorFacade.getInstance().release();
        // Clearing ready turns the gated controls into no-ops until another onPlaySuccess.
        this.ready = false;
    }

    @Override
    public void handleIntent(Intent intent) {
        this.view.setTitle("萤石监控");
        String deviceGlobalId = intent.getStringExtra("extra_key_data");
        // The device id comes from the extra_key_data extra. observeOn comes before doOnNext, so
        // startPlayback runs on the Android main thread.
        ApiClient.getInstance().getApi().getYingShiParam(deviceGlobalId).observeOn(AndroidSchedulers.mainThread()).compose(this.bindUntilDestroy()).compose(Transformers.convertTo(YingShiParamVo.class)).doOnNext((yingShiParam) -> {
            this.startPlayback(yingShiParam);
        }).compose(Transformers.withView(this.view)).subscribe();
    }
}
