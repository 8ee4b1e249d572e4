// Stand-in for the native talk engine (com.oblatix.videotalk.EZVideoTalk). The engine and its media server can't
// run here: start/stop play the engine's part on its own thread and report to the listener: a CALL creates the room
// (onRoomCreated), an ANSWER joins it (onJoinRoom, then onFirstFrameDisplayed with the encoder size when video is
// on), REFUSE and NONE_ANSWER only send their reason. No network is contacted.
package com.oblatix.videotalk;

import android.content.Context;
import android.util.Log;
import android.view.Surface;

import com.oblatix.mediarecoder.configuration.CameraConfiguration;
import com.oblatix.mediarecoder.configuration.VideoConfiguration;
import com.oblatix.sdk.videotalk.EvcLocalWindowView;
import com.oblatix.sdk.videotalk.EvcParamValueEnum;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class EZVideoTalk {
    private static final String TAG = "EZVideoTalk";
    private static final AtomicInteger NEXT_ROOM = new AtomicInteger(100001);

    private final EvcLocalWindowView view;
    private final Context context;
    private final ExecutorService engine = Executors.newSingleThreadExecutor(r -> new Thread(r, "EZVideoTalk"));
    private final Map<Integer, Surface> displays = new HashMap<>();
    private CameraConfiguration cameraConfiguration;
    private VideoConfiguration videoConfiguration;
    private volatile EZMessageCallBack listener;
    private boolean audio;
    private boolean video;
    private boolean localMuted;
    private boolean logPrint;
    private int roomId = -1;
    private int clientId = -1;

    public EZVideoTalk(EvcLocalWindowView view, Context context) {
        this.view = view;
        this.context = context;
    }

    public void setCameraConfiguration(CameraConfiguration configuration) {
        this.cameraConfiguration = configuration;
    }

    public void setVideoConfiguration(VideoConfiguration configuration) {
        this.videoConfiguration = configuration;
    }

    public void setOnTalkStatusChangeListener(EZMessageCallBack listener) {
        this.listener = listener;
    }

    public void configAV(boolean audio, boolean video) {
        this.audio = audio;
        this.video = video;
    }

    public void start(JNAApi.EZ_TALK_PARAM.ByReference param) {
        final int role = param.m_iCltRole;
        final int room = param.m_iRoomId;
        final int client = param.m_iClientId;
        final String selfId = JNAApi.EZ_TALK_PARAM.text(param.m_szSelfId);
        final String server = JNAApi.EZ_TALK_PARAM.text(param.m_szStsAddr) + ":" + param.m_iStsPort;
        if (engine.isShutdown()) {
            return;
        }
        engine.execute(() -> {
            log("start role=" + role + " room=" + room + " server=" + server);
            EZMessageCallBack l = listener;
            if (l == null) {
                return;
            }
            if (role == EvcParamValueEnum.EvcOperationEnum.CALL.code) {
                roomId = room > 0 ? room : NEXT_ROOM.getAndIncrement();
                clientId = client;
                l.onRoomCreated(roomId);
            } else if (role == EvcParamValueEnum.EvcOperationEnum.ANSWER.code) {
                roomId = room;
                clientId = client;
                l.onJoinRoom(roomId, clientId, selfId);
                if (video) {
                    int w = videoConfiguration != null ? videoConfiguration.width : 0;
                    int h = videoConfiguration != null ? videoConfiguration.height : 0;
                    l.onFirstFrameDisplayed(w, h, clientId);
                }
            }
        });
    }

    public void stop() {
        if (engine.isShutdown()) {
            return;
        }
        engine.execute(() -> {
            EZMessageCallBack l = listener;
            if (l != null && roomId > 0) {
                l.onQuitRoom(roomId, clientId);
            }
            roomId = -1;
            clientId = -1;
        });
    }

    public void release() {
        listener = null;
        engine.shutdown();
    }

    public void switchCamera() {
        log("switchCamera");
    }

    public void muteLocal(boolean mute) {
        localMuted = mute;
    }

    public boolean isLocalMuted() {
        return localMuted;
    }

    public void startVideo() {
        video = true;
    }

    public void stopVideo() {
        video = false;
    }

    public void mute(boolean mute, int clientId) {
        log("mute " + mute + " clientId " + clientId);
    }

    public void refreshWindow(int clientId) {
        log("refreshWindow " + clientId);
    }

    public void setDisplay(Surface surface, int clientId) {
        if (surface == null) {
            displays.remove(clientId);
        } else {
            displays.put(clientId, surface);
        }
    }

    public void setLogPrintEnable(boolean enable) {
        logPrint = enable;
    }

    private void log(String msg) {
        if (logPrint) {
            Log.d(TAG, msg);
        }
    }
}
