/*
 * Wraps the native EZVideoTalk engine behind a call API. The constructor checks the window view
 * and the callback, configures camera preview and the video encoder from VideoCallParams,
 * registers an inner listener and starts a private HandlerThread. startVideoTalk, and the call,
 * answer and refuse helpers that build an EvcParam for it, check permissions and parameters, fill
 * a JNA EZ_TALK_PARAM structure (server, defaults, token, ids, reason code), write it to native
 * memory and start the engine. Engine events reach MyEZMessageCallBack, which tracks the current
 * client id, drops or reroutes some result codes and forwards the rest to EvcMsgCallback. release
 * nulls the callback and the view, so view-touching methods cannot be used after it.
 */
package com.oblatix.sdk.videotalk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import com.oblatix.mediarecoder.configuration.CameraConfiguration;
import com.oblatix.mediarecoder.configuration.VideoConfiguration;
import com.oblatix.mediarecoder.ui.CameraLivingView;
import com.oblatix.sdk.videotalk.bean.ServerInfo;
import com.oblatix.sdk.videotalk.common.ServerInfoManager;
import com.oblatix.sdk.videotalk.common.StreamTokenManager;
import com.oblatix.sdk.videotalk.exception.BaseSdkRuntimeException;
import com.oblatix.sdk.videotalk.exception.InitRuntimeException;
import com.oblatix.sdk.videotalk.sdk.VideoCallParams;
import com.oblatix.videotalk.EZMessageCallBack;
import com.oblatix.videotalk.EZVideoTalk;
import com.oblatix.videotalk.JNAApi;
import com.videogo.util.LogUtil;

import java.util.Arrays;

public class OblatixVideoCall {
    /**
     * Assigned in the static block, after the module line has been logged once at class load.
     */
    private static final String TAG;

    static {
        Log.i("ModuleInfo", "ModuleName:video-talk,ModuleVersion:v1.1.0.20201111.2030");
        TAG = OblatixVideoCall.class.getSimpleName();
    }

    private Context mContext;
    private CameraLivingView mView;
    private VideoCallParams vcParams;

    /**
     * Read only by setDefaultParams, so a change affects the next started talk, not one already
     * running.
     */
    private boolean isSaveRtp = false;
    /**
     * -1 means no room is joined. onJoinRoom sets it and onQuitRoom resets it from the engine's
     * callback, and refreshWindow() and setDisplay(Surface) read it.
     */
    private int currentClientId = -1;

    private EZVideoTalk mEZVideoTalk = null;
    private EvcMsgCallback mEvcMsgCallback = null;

    /**
     * Thread and handler used only by hasFilteredBySDK to run permission-failure handling away
     * from the thread that delivered onResult; release quits the thread.
     */
    private HandlerThread mHandlerThread = null;
    private Handler mHandler = null;

    /**
     * Hidden so that an instance always has a view, a callback and an engine.
     */
    private OblatixVideoCall() {
    }

    /**
     * Delegates with new VideoCallParams(15), so camera, encoder and bitrate settings come from
     * that object.
     */
    public OblatixVideoCall(EvcLocalWindowView view, EvcMsgCallback msgCallback) throws InitRuntimeException {
        this(view, new VideoCallParams(15), msgCallback);
    }

    /**
     * Both the view and the callback must be non-null, or a FAILED_TO_INIT_VIDEO_CALL_OBJECT
     * exception is thrown before any engine or thread is created.
     */
    public OblatixVideoCall(EvcLocalWindowView view, VideoCallParams params, EvcMsgCallback msgCallback) throws InitRuntimeException {
        vcParams = params;
        if (view == null) {
            throw BaseSdkRuntimeException.create(EvcErrorMessage.FAILED_TO_INIT_VIDEO_CALL_OBJECT.code,
                    "EvcLocalWindowView can not be null!");
        }
        if (msgCallback == null) {
            throw BaseSdkRuntimeException.create(EvcErrorMessage.FAILED_TO_INIT_VIDEO_CALL_OBJECT.code,
                    "EvcMsgCallback can not be null!");
        }

        mView = view;
        mContext = view.getContext();
        // The engine draws into this view, and the view's context is also the one used later for
        // permission checks.
        mEZVideoTalk = new EZVideoTalk(view, mContext);
        mEvcMsgCallback = msgCallback;

        // 配置摄像
        CameraConfiguration configuration = new CameraConfiguration.Builder()
                .setFps(vcParams.fps)
                .setPreview(vcParams.cameraHeight, vcParams.cameraWidth)
                .setOrientation(CameraConfiguration.Orientation.PORTRAIT)
                .build();
        // Preview is given cameraHeight before cameraWidth, the reverse of the encoder's
        // width-then-height order, and the orientation is fixed to portrait.
        mEZVideoTalk.setCameraConfiguration(configuration);

        //配置编码器
        VideoConfiguration videoConfiguration = new VideoConfiguration.Builder()
                .setMime(vcParams.mime)
                .setSize(vcParams.encoderWidth, vcParams.encoderHeight)
                .setBps(vcParams.bps, vcParams.maxBps)
                .setFps(vcParams.fps)
                .setIfi(vcParams.IFI)
                .build();
        // setDefaultParams later reuses the same bps and maxBps as the native minimum and maximum
        // bitrate.
        mEZVideoTalk.setVideoConfiguration(videoConfiguration);

        // Registered here and again on every start, because stopVideoTalkNoLock and release set
        // the listener to null.
        mEZVideoTalk.setOnTalkStatusChangeListener(new MyEZMessageCallBack());

        // The looper thread lives from construction until release, so mHandler can accept posts
        // for the whole life of the object.
        mHandlerThread = new HandlerThread("video talk thread!");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * 开启视频对讲
     */
    public synchronized void startVideoTalk(EvcParam evcParam) {
        // The object's lock serializes a start against stop, release and the other synchronized
        // controls.
        startVideoTalkNoLock(evcParam);
    }

    /**
     * Each early return has already reported a code through mEvcMsgCallback.onMessage, so a caller
     * learns of a failed start only through the callback.
     */
    private void startVideoTalkNoLock(EvcParam evcParam) {
        if (!hasEnoughPermission()) {
            return;
        }
        if (!isValidParam(evcParam)) {
            return;
        }

        // Java field writes go only to the JNA structure object until write() below copies them to
        // native memory.
        JNAApi.EZ_TALK_PARAM.ByReference mEZTalkParam = new JNAApi.EZ_TALK_PARAM.ByReference();
        mEZTalkParam.m_iCltRole = evcParam.operation.code;
        mEZTalkParam.m_iRoomId = evcParam.roomId;
        mEZTalkParam.m_iOtherCltType = evcParam.otherClientType.code;
        mEZTalkParam.m_iCltType = evcParam.selfClientType.code;
        mEZTalkParam.m_iStreamType = evcParam.streamType.code;
        // Without a devStreamType, the field keeps the value it had when the structure was
        // created.
        if (evcParam.devStreamType != null) {
            mEZTalkParam.m_iDevStreamType = evcParam.devStreamType.code;
        }

        // The boolean result is not checked here. For a CHILD_WATCH CALL the address set here is
        // overwritten below by the looked-up server.
        setServerInfo(mEZTalkParam, evcParam.serverIp, evcParam.serverPort);

        // Runs after the server address so that the fixed flags, bitrates and optional log path
        // are in place before token and ids.
        setDefaultParams(mEZTalkParam);

        // Without needToken a fixed literal is copied as the token. Otherwise a null token from
        // StreamTokenManager ends the start with FAILED_TO_GET_INFO_FROM_PLATFORM.
        if (!evcParam.needToken) {
            String token = "test_token";
            System.arraycopy(token.getBytes(), 0, mEZTalkParam.m_szAuthToken, 0, token.getBytes().length);
        } else {
            if (!setStreamToken(mEZTalkParam)) {
                mEvcMsgCallback.onMessage(EvcErrorMessage.FAILED_TO_GET_INFO_FROM_PLATFORM.code, "failed to get token");
                return;
            }
        }

        // Channel and peer id are copied only for MEETING_DEVICE and CHILD_WATCH peers, and
        // otherId is ignored for other types. The bytes use the default charset, and an id longer
        // than m_szOterId makes System.arraycopy throw.
        if (!TextUtils.isEmpty(evcParam.otherId)) {
            switch (evcParam.otherClientType) {
                case MEETING_DEVICE:
                case CHILD_WATCH:
                    mEZTalkParam.m_iChanel = evcParam.otherChannelId;
                    System.arraycopy(evcParam.otherId.getBytes(), 0, mEZTalkParam.m_szOterId,
                            0, evcParam.otherId.getBytes().length);
                    break;
                default:
                    break;
            }
        }

        // selfId is copied for any client type when it is non-empty.
        if (!TextUtils.isEmpty(evcParam.selfId)) {
            System.arraycopy(evcParam.selfId.getBytes(), 0, mEZTalkParam.m_szSelfId,
                    0, evcParam.selfId.getBytes().length);
        }

        // REFUSE and NONE_ANSWER put 50101 and 50102 into m_iReason. These are the same codes
        // onResult maps to onOtherRefused and onOtherNoneAnswered when they come back from the
        // engine.
        switch (evcParam.operation) {
            case CALL:
                if (evcParam.otherClientType == EvcParamValueEnum.EvcClientType.CHILD_WATCH) {
                    // isValidParam has already rejected a null otherId for this case. A failed
                    // lookup aborts the start even though a server address was set above.
                    if (!setServerInfoForChildWatch(mEZTalkParam,
                            evcParam.otherId)) {
                        mEvcMsgCallback.onMessage(EvcErrorMessage.FAILED_TO_GET_INFO_FROM_PLATFORM.code,
                                "failed to get video call server info");
                        return;
                    }
                }
                break;
            case REFUSE:
                mEZTalkParam.m_iReason = 50101;// Android端发送错误，表示拒绝接听
                break;
            case NONE_ANSWER:
                mEZTalkParam.m_iReason = 50102;
                break;
            default:
                break;
        }

        /*
        需要这个方法才能生效，否则结构体的值是不对的
        */
        mEZTalkParam.write();

        // Visibility is changed on the view's own thread through post, because a start can come
        // from any thread. INVISIBLE keeps the view's layout space.
        mView.post(new Runnable() {
            @Override
            public void run() {
                if (evcParam.enableVideo) {
                    mView.setVisibility(View.VISIBLE);
                } else {
                    mView.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Audio and video switches are applied before start so the engine opens only the requested
        // streams.
        mEZVideoTalk.configAV(evcParam.enableAudio, evcParam.enableVideo);
        mEZVideoTalk.setOnTalkStatusChangeListener(new MyEZMessageCallBack());
        mEZVideoTalk.start(mEZTalkParam);
    }

    /**
     * Runtime permissions are checked only on API 23 and later. The microphone is checked first,
     * so when both grants are missing only the audio code is reported.
     */
    private boolean hasEnoughPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (mContext.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                mEvcMsgCallback.onMessage(EvcErrorMessage.LACK_OF_RECORD_AUDIO_PERMISSION.code, "lack of record permission");
                return false;
            }
            if (mContext.checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                mEvcMsgCallback.onMessage(EvcErrorMessage.LACK_OF_CAMERA_PERMISSION.code, "lack of camera permission");
                return false;
            }
        }

        return true;
    }

    /**
     * 开启视频对讲，调用者主动呼叫
     */
    public void callVideoTalk(String ownerId, String fromId) {
        // CALL carries no roomId, and isValidParam skips the roomId check for it. Because the peer
        // is a CHILD_WATCH, the server actually used comes from ServerInfoManager, not from the
        // host and port set here.
        EvcParam evcParam = new EvcParam();
        evcParam.operation = EvcParamValueEnum.EvcOperationEnum.CALL;
        evcParam.serverIp = "talk-server.example";
        evcParam.serverPort = 8554;
        evcParam.selfClientType = EvcParamValueEnum.EvcClientType.ANDROID_PHONE;
        evcParam.otherClientType = EvcParamValueEnum.EvcClientType.CHILD_WATCH;
        evcParam.streamType = EvcParamValueEnum.EvcStreamType.VIDEO_TALK;
        evcParam.otherId = ownerId;
        evcParam.selfId = fromId;
        startVideoTalk(evcParam);
    }

    /**
     * 开启视频对讲，回复呼叫
     */
    public void answerVideoTalk(String ownerId, String fromId, int roomId) {
        // ANSWER needs roomId > 0 or isValidParam rejects it. The fixed host and port set here are
        // used as given, since the server lookup runs only for CALL.
        EvcParam evcParam = new EvcParam();
        evcParam.operation = EvcParamValueEnum.EvcOperationEnum.ANSWER;
        evcParam.roomId = roomId;
        evcParam.serverIp = "talk-server.example";
        evcParam.serverPort = 8554;
        evcParam.selfClientType = EvcParamValueEnum.EvcClientType.ANDROID_PHONE;
        evcParam.otherClientType = EvcParamValueEnum.EvcClientType.CHILD_WATCH;
        evcParam.streamType = EvcParamValueEnum.EvcStreamType.VIDEO_TALK;
        evcParam.otherId = ownerId;
        evcParam.selfId = fromId;
        startVideoTalk(evcParam);
    }

    /**
     * 拒绝通话
     */
    public void refuseVideoTalk(String ownerId, String fromId, int roomId) {
        // Refusing goes through the full start path. Only the operation differs, and that makes
        // startVideoTalkNoLock put reason 50101 into the structure.
        EvcParam evcParam = new EvcParam();
        evcParam.operation = EvcParamValueEnum.EvcOperationEnum.REFUSE;
        evcParam.roomId = roomId;
        evcParam.serverIp = "talk-server.example";
        evcParam.serverPort = 8554;
        evcParam.selfClientType = EvcParamValueEnum.EvcClientType.ANDROID_PHONE;
        evcParam.otherClientType = EvcParamValueEnum.EvcClientType.CHILD_WATCH;
        evcParam.streamType = EvcParamValueEnum.EvcStreamType.VIDEO_TALK;
        evcParam.otherId = ownerId;
        evcParam.selfId = fromId;
        startVideoTalk(evcParam);
    }

    /**
     * 停止视频对讲
     */
    public synchronized void stopVideoTalk() {
        stopVideoTalkNoLock();
    }

    /**
     * The listener is removed before stopping, so events from the ending talk no longer reach the
     * callback. This method does not take the lock itself, so the posted runnables in
     * hasFilteredBySDK call it directly.
     */
    private void stopVideoTalkNoLock() {
        mEZVideoTalk.setOnTalkStatusChangeListener(null);
        mEZVideoTalk.stop();
    }

    /**
     * 释放
     */
    public synchronized void release() {
        // The listener is cleared before the engine is released. After this the callback and view
        // are null, and the handler thread no longer runs posted work.
        mEZVideoTalk.setOnTalkStatusChangeListener(null);
        mEZVideoTalk.release();
        mEvcMsgCallback = null;
        mHandlerThread.quit();
        mView = null;
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        mEZVideoTalk.switchCamera();
    }

    /**
     * 开启音频
     */
    public synchronized void startAudio() {
        // muteLocal controls the local microphone input, while mute(isMute, clientId) below
        // controls playback of a remote client.
        mEZVideoTalk.muteLocal(false);
    }

    /**
     * 停止声音输入
     */
    public synchronized void stopAudio() {
        mEZVideoTalk.muteLocal(true);
    }

    /**
     * 开启视频
     */
    public synchronized void startVideo() {
        // The view is shown at once. The engine's startVideo runs 300 ms later on the view's
        // thread, after the visibility change has been queued.
        mView.setVisibility(View.VISIBLE);
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEZVideoTalk.startVideo();
            }
        }, 300);
    }

    /**
     * 停止视频
     */
    public synchronized void stopVideo() {
        // Engine video is stopped before the view is hidden, the reverse of startVideo's order.
        mEZVideoTalk.stopVideo();
        mView.setVisibility(View.INVISIBLE);
    }

    /**
     * 静音播放
     */
    public void mute(boolean isMute, int clientId) {
        mEZVideoTalk.mute(isMute, clientId);
    }

    /**
     * 刷新画面
     */
    public void refreshWindow(int clientId) {
        mEZVideoTalk.refreshWindow(clientId);
    }

    /**
     * Uses the client id tracked by the listener. Before any onJoinRoom, or after onQuitRoom, that
     * id is -1 and -1 is passed on.
     */
    public void refreshWindow() {
        LogUtil.d(TAG, "refreshWindow currentClientId:" + currentClientId);
        mEZVideoTalk.refreshWindow(currentClientId);
    }

    /**
     * 重新设置surface
     */
    public void setDisplay(Surface surface, int clientId) {
        mEZVideoTalk.setDisplay(surface, clientId);
    }

    /**
     * Does nothing unless a room has been joined with a positive client id. For example, after
     * onQuitRoom the id is -1 and the surface is ignored.
     */
    public void setDisplay(Surface surface) {
        if (currentClientId > 0) {
            LogUtil.d(TAG, "setDisplay currentClientId:" + currentClientId);
            setDisplay(surface, currentClientId);
        }
    }

    public void setLogPrintEnable(boolean isPrintLog) {
        mEZVideoTalk.setLogPrintEnable(isPrintLog);
    }

    public boolean isSaveRtp() {
        return isSaveRtp;
    }

    public void setSaveRtp(boolean isSaveRtp) {
        this.isSaveRtp = isSaveRtp;
    }

    /**
     * Inner, non-static listener that reads and writes the outer currentClientId and
     * mEvcMsgCallback. It logs each event and forwards it, and only the outer class can create it.
     */
    public class MyEZMessageCallBack implements EZMessageCallBack {

        private MyEZMessageCallBack() {
        }

        /**
         * 弱网状态(推流)
         */
        @Override
        public void onBadNet(int netLevel) {
            LogUtil.d(TAG, "onBadNet " + netLevel);
            mEvcMsgCallback.onBadNet(netLevel);
        }

        /**
         * 弱网状态(拉流)
         */
        @Override
        public void onBadNetStatistics(double angle) {
            LogUtil.d(TAG, "onBadNetStatistics" + angle);
            mEvcMsgCallback.onBadNetStatistics(angle);
        }

        @Override
        public void onFirstFrameDisplayed(int width, int height, int clientId) {
            LogUtil.d(TAG, "onFirstFrameDisplayed width:" + width + " height:" + height + " clientId: " + clientId);
            mEvcMsgCallback.onCallEstablished(width, height, clientId);
        }

        @Override
        public void onJoinRoom(int roomId, int clientId, String fromId) {
            LogUtil.d(TAG, "onJoinRoom: " + roomId + " clientId: " + clientId + " username: " + fromId);
            // Recorded so that refreshWindow() and setDisplay(Surface) can target this client
            // without an explicit id.
            currentClientId = clientId;
            mEvcMsgCallback.onJoinRoom(roomId, clientId, fromId);
        }

        @Override
        public void onOtherHangedUp() {
            LogUtil.d(TAG, "onOtherHangedUp");
            mEvcMsgCallback.onOtherHangedUp();
        }

        @Override
        public void onOtherNoneAnswered() {
            LogUtil.d(TAG, "onOtherNoneAnswered");
            mEvcMsgCallback.onOtherNoneAnswered();
        }

        @Override
        public void onOtherRefused() {
            LogUtil.d(TAG, "onOtherRefused");
            mEvcMsgCallback.onOtherRefused();
        }

        @Override
        public void onQuitRoom(int roomId, int clientId) {
            LogUtil.d(TAG, "onQuitRoom: " + roomId + " clientId: " + clientId);
            // Reset to the "no room" value, which turns setDisplay(Surface) into a no-op.
            currentClientId = -1;
            mEvcMsgCallback.onQuitRoom(roomId, clientId);
        }

        @Override
        public void onRcvLucidMsg(String msg) {
            LogUtil.d(TAG, "onRcvLucidMsg" + msg);
            mEvcMsgCallback.onRcvLucidMsg(msg);
        }

        /**
         * Codes taken by hasFilteredBySDK stop here. Other codes may first raise a peer event and
         * are then reported via onMessage with EvcErrorMessage's description. For example, 50101
         * gives onOtherRefused followed by onMessage(50101, desc), and an unlisted code gives only
         * onMessage.
         */
        @Override
        public void onResult(int resultCode, int arg) {
            LogUtil.d(TAG, "onResult: " + resultCode);
            if (hasFilteredBySDK(resultCode)) {
                return;
            }
            switch (resultCode) {
                case 50201:
                case 50021:
                    mEvcMsgCallback.onOtherHangedUp();
                    break;
                case 50101:
                    mEvcMsgCallback.onOtherRefused();
                    break;
                case 50102:
                case 50016:
                    mEvcMsgCallback.onOtherNoneAnswered();
                    break;
                default:
                    break;
            }
            mEvcMsgCallback.onMessage(resultCode, EvcErrorMessage.getMessage(resultCode).desc);
        }

        @Override
        public void onRoomCreated(int roomId) {
            LogUtil.d(TAG, "onRoomCreated: " + roomId);
            mEvcMsgCallback.onRoomCreated(roomId);
        }

    }

    /**
     * The native flags and stream switches are set to fixed values regardless of EvcParam. The
     * bitrate range comes from vcParams: bps is the minimum and maxBps the maximum.
     */
    private void setDefaultParams(JNAApi.EZ_TALK_PARAM.ByReference reference) {
        reference.m_szIsNpq = 1;
        reference.m_iType = 31;
        reference.m_iAudio = 1;
        reference.m_iVideo = 1;
        reference.m_iMaxBitrate = vcParams.maxBps;
        reference.m_iMinBitrate = vcParams.bps;
        if (isSaveRtp) {
            // When isSaveRtp is true, the external storage root path is handed to the native layer
            // as its log file path. This is off by default.
            String filePath = Environment.getExternalStorageDirectory().getPath();
            Log.w(TAG, "open npq log,  log path is " + filePath);
            byte[] bytes = filePath.getBytes();
            System.arraycopy(bytes, 0, reference.m_szFilePath, 0, bytes.length);
        }
    }

    /**
     * The address buffer is zeroed before the copy because this can run twice for a child-watch
     * CALL. Without the fill, a 9-byte domain written over a 14-byte address would leave bytes 9
     * to 13 from the first one. An empty address or a port <= 0 leaves the structure untouched and
     * returns false.
     */
    private boolean setServerInfo(JNAApi.EZ_TALK_PARAM.ByReference reference, String serverIp, int serverPort) {
        if (!TextUtils.isEmpty(serverIp) && serverPort > 0) {
            byte[] bytes = serverIp.getBytes();
            Arrays.fill(reference.m_szStsAddr, (byte) 0x0);
            System.arraycopy(bytes, 0, reference.m_szStsAddr, 0, bytes.length);
            reference.m_iStsPort = serverPort;
            return true;
        }
        return false;
    }

    /**
     * Any exception from the lookup is printed and turned into null, which callers treat as
     * failure.
     */
    private ServerInfo getServerInfo(String ownerId) {
        try {
            return ServerInfoManager.getInstance().getServerInfo(ownerId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns true only when a server was found and its domain and port passed setServerInfo's
     * checks.
     */
    private boolean setServerInfoForChildWatch(JNAApi.EZ_TALK_PARAM.ByReference reference, String ownerId) {
        boolean bool = false;
        ServerInfo serverInfo = getServerInfo(ownerId);
        if (serverInfo != null) {
            bool = setServerInfo(reference, serverInfo.domain, serverInfo.port);
        }
        return bool;
    }

    /**
     * As with getServerInfo, any exception becomes null, and setStreamToken treats null as having
     * no token.
     */
    private String getToken() {
        try {
            return StreamTokenManager.getInstance().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private boolean setStreamToken(JNAApi.EZ_TALK_PARAM.ByReference reference) {
        boolean bool = false;
        String token = getToken();
        if (token != null) {
            System.arraycopy(token.getBytes(), 0, reference.m_szAuthToken, 0, token.getBytes().length);
            bool = true;
        }
        return bool;
    }

    /**
     * 是否需要SDK过滤部分消息
     */
    private boolean hasFilteredBySDK(int resultCode) {
        // 10151 and 20150 become the record-audio and camera permission messages, and the talk is
        // stopped on the HandlerThread rather than on the thread that delivered onResult. 1001,
        // 30251, 60001 and 60032 are only logged. All six return true, so onResult neither maps
        // nor reports them.
        switch (resultCode) {
            case 10151:
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mEvcMsgCallback.onMessage(EvcErrorMessage.LACK_OF_RECORD_AUDIO_PERMISSION.code,
                                EvcErrorMessage.LACK_OF_RECORD_AUDIO_PERMISSION.desc);
                        stopVideoTalkNoLock();// 主动停止通话
                    }
                });
                return true;
            case 20150:
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mEvcMsgCallback.onMessage(EvcErrorMessage.LACK_OF_CAMERA_PERMISSION.code,
                                EvcErrorMessage.LACK_OF_CAMERA_PERMISSION.desc);
                        stopVideoTalkNoLock();
                    }
                });
                return true;
            case 1001:
            case 30251:
            case 60001:
            case 60032:
                LogUtil.i(TAG, "filtered message code " + resultCode);
                return true;
            default:
                return false;
        }
    }

    /**
     * Any operation other than CALL needs roomId > 0. For example, ANSWER with roomId 0 reports
     * "invalid roomId: 0" and returns false. A CALL to a CHILD_WATCH needs only a non-null
     * otherId, since its server is looked up later, and every other case needs a non-null serverIp
     * and a port > 0.
     */
    private boolean isValidParam(EvcParam evcParam) {
        if (EvcParamValueEnum.EvcOperationEnum.CALL != evcParam.operation) {
            if (evcParam.roomId <= 0) {
                mEvcMsgCallback.onMessage(EvcErrorMessage.INVALID_VIDEO_CALL_PARAM.code,
                        "invalid roomId: " + evcParam.roomId);
                return false;
            }
        }

        if (EvcParamValueEnum.EvcOperationEnum.CALL == evcParam.operation
                && evcParam.otherClientType == EvcParamValueEnum.EvcClientType.CHILD_WATCH) {
            if (evcParam.otherId == null) {
                mEvcMsgCallback.onMessage(EvcErrorMessage.INVALID_VIDEO_CALL_PARAM.code,
                        "otherId can not be null, when call a child watch.");
                return false;
            }
        } else {
            if (evcParam.serverIp == null) {
                mEvcMsgCallback.onMessage(EvcErrorMessage.INVALID_VIDEO_CALL_PARAM.code, "empty serverIp");
                return false;
            }
            if (evcParam.serverPort <= 0) {
                mEvcMsgCallback.onMessage(EvcErrorMessage.INVALID_VIDEO_CALL_PARAM.code,
                        "invalid serverPort: " + evcParam.serverPort);
                return false;
            }
        }
        return true;
    }

}
