/*
 * Wraps EZVideoTalk to run one video call bound to a local camera view, translating EvcParam into
 * the native EZ_TALK_PARAM structure and forwarding native events to an EvcMsgCallback. The
 * constructor sets up camera and encoder configuration, the status listener and a background
 * HandlerThread. startVideoTalk checks permissions, fills the structure with role, room, ids,
 * server address, auth token and reason, then writes it and starts the talk. stopVideoTalk and
 * release detach the listener before stopping or releasing the native side. Public state changes
 * are synchronized on this object, while permission failures reported in onResult stop the call
 * from the handler thread.
 */
package com.oblatix.sdk.videotalk.sdk;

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
import com.oblatix.sdk.videotalk.EvcErrorMessage;
import com.oblatix.sdk.videotalk.EvcLocalWindowView;
import com.oblatix.sdk.videotalk.EvcMsgCallback;
import com.oblatix.sdk.videotalk.EvcParam;
import com.oblatix.sdk.videotalk.EvcParamValueEnum;
import com.oblatix.sdk.videotalk.bean.ServerInfo;
import com.oblatix.sdk.videotalk.common.ServerInfoManager;
import com.oblatix.sdk.videotalk.common.StreamTokenManager;
import com.oblatix.sdk.videotalk.exception.BaseSdkRuntimeException;
import com.oblatix.sdk.videotalk.exception.InitRuntimeException;
import com.oblatix.videotalk.EZMessageCallBack;
import com.oblatix.videotalk.EZVideoTalk;
import com.oblatix.videotalk.JNAApi;
import com.videogo.util.LogUtil;

import java.util.Arrays;

public class EZBaseCall {
    static {
        Log.i("ModuleInfo", "ModuleName:video-talk,ModuleVersion:v1.1.0.20201111.2030");
    }

    private static final String TAG = EZBaseCall.class.getSimpleName();
    /**
     * Holds the bitrate limits later copied into the native parameters by setDefaultParams.
     */
    private VideoCallParams vcParams;
    private CameraLivingView mView;
    /**
     * When true, setDefaultParams places the external storage path into m_szFilePath of the talk
     * parameters.
     */
    private boolean isSaveRtp = false;


    public EZVideoTalk mEZVideoTalk = null;
    private EvcMsgCallback mEvcMsgCallback = null;
    private Context mContext = null;

    /**
     * Background thread whose handler runs the delayed startVideo/stopVideo calls and the
     * permission-failure stops posted from onResult.
     */
    public HandlerThread mHandlerThread = null;
    public Handler mHandler = null;

    private EZBaseCall() {
    }

    /**
     * Rejects a null view or callback with a runtime exception before any native object is
     * created. vcParams is stored first, so it is set even when construction fails.
     */
    public EZBaseCall(EvcLocalWindowView localWindowView, VideoCallParams params, EvcMsgCallback callback) throws InitRuntimeException {
        vcParams = params;
        if (localWindowView == null) {
            throw BaseSdkRuntimeException.create(EvcErrorMessage.FAILED_TO_INIT_VIDEO_CALL_OBJECT.code, "EvcLocalWindowView can not be null!");
        }

        if (callback == null) {
            throw BaseSdkRuntimeException.create(EvcErrorMessage.FAILED_TO_INIT_VIDEO_CALL_OBJECT.code, "EvcMsgCallback can not be null!");
        }

        mView = localWindowView;
        // Posted to the view's message queue so the view is hidden until startVideoTalkNoLock
        // chooses visibility from enableVideo.
        mView.post(new Runnable() {
            @Override
            public void run() {
                mView.setVisibility(View.INVISIBLE);
            }
        });
        mContext = mView.getContext();


        mEZVideoTalk = new EZVideoTalk(localWindowView, mContext);
        mEvcMsgCallback = callback;

        // Preview size receives cameraHeight first and cameraWidth second, with portrait
        // orientation fixed.
        CameraConfiguration.Builder cameraBuilder = new CameraConfiguration.Builder()
                .setFps(params.fps)
                .setPreview(params.cameraHeight, params.cameraWidth)
                .setOrientation(CameraConfiguration.Orientation.PORTRAIT);
        mEZVideoTalk.setCameraConfiguration(cameraBuilder.build());



        VideoConfiguration.Builder videoBuilder = new VideoConfiguration.Builder()
                .setMime(params.mime)
                .setSize(params.encoderWidth, params.encoderHeight)
                .setBps(params.bps, params.maxBps)
                .setFps(params.fps)
                .setIfi(params.IFI);
        mEZVideoTalk.setVideoConfiguration(videoBuilder.build());

        // The listener is installed here and again in each start, because stopVideoTalkNoLock and
        // release clear it.
        mEZVideoTalk.setOnTalkStatusChangeListener(new MyEZMessageCallBack());


        mHandlerThread = new HandlerThread("video talk thread!");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }
    /**
     * Runtime checks run only on API 23 and above. Audio is checked before camera, so when both
     * are missing only the record-audio error reaches the callback.
     */
    private boolean hasEnoughPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (mContext.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                mEvcMsgCallback.onMessage(EvcErrorMessage.LACK_OF_RECORD_AUDIO_PERMISSION.code, "lack of record permission");

                return false;
            }

            if (mContext.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                mEvcMsgCallback.onMessage(EvcErrorMessage.LACK_OF_CAMERA_PERMISSION.code, "lack of camera permission");

                return false;
            }
        }

        return true;
    }

    /**
     * Returns true when the code needs no further reporting. Codes 10151 and 20150 are turned into
     * the permission error messages, and the call is stopped on the handler thread rather than
     * inside the native callback.
     */
    private boolean hasFilteredBySDK(int errorCode) {
        // Codes handled here are not passed on to the caller's onResult handling
        switch (errorCode) {
            case 1001:
            case 30251:
            case 60001:
            case 60032:
                LogUtil.i(TAG, "filtered message code " + errorCode);

                return true;
            case 10151:
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mEvcMsgCallback.onMessage(EvcErrorMessage.LACK_OF_RECORD_AUDIO_PERMISSION.code, EvcErrorMessage.LACK_OF_RECORD_AUDIO_PERMISSION.desc);
                        stopVideoTalkNoLock();
                    }
                });
                return true;
            case 20150:
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mEvcMsgCallback.onMessage(EvcErrorMessage.LACK_OF_CAMERA_PERMISSION.code, EvcErrorMessage.LACK_OF_CAMERA_PERMISSION.desc);
                        stopVideoTalkNoLock();
                    }
                });
                return true;
            default:
                return false;
        }
    }


    /**
     * A non-CALL operation needs a positive roomId. A CALL to a MEETING_DEVICE or CHILD_WATCH
     * needs only otherId and skips the server checks. Any other case needs a non-null serverIp and
     * a positive serverPort. For example, CALL to CHILD_WATCH with otherId set returns true even
     * with serverIp null.
     */
    private boolean isValidParam(EvcParam params) {
        EvcParamValueEnum.EvcOperationEnum call = EvcParamValueEnum.EvcOperationEnum.CALL;
        if (call != params.operation && params.roomId <= 0) {
            mEvcMsgCallback.onMessage(EvcErrorMessage.INVALID_VIDEO_CALL_PARAM.code, "invalid roomId: " + params.roomId);
            return false;
        }

        if (call == params.operation && (params.otherClientType == EvcParamValueEnum.EvcClientType.MEETING_DEVICE || params.otherClientType == EvcParamValueEnum.EvcClientType.CHILD_WATCH)) {
            // 直接拨打设备时otherId不能为空
            if (null == params.otherId) {
                mEvcMsgCallback.onMessage(EvcErrorMessage.INVALID_VIDEO_CALL_PARAM.code, "otherId can not be null, when call a child watch.");
                return false;
            }
            return true;
        }
        if (null == params.serverIp) {
            mEvcMsgCallback.onMessage(EvcErrorMessage.INVALID_VIDEO_CALL_PARAM.code, "empty serverIp");
            return false;
        }
        if (params.serverPort <= 0) {
            mEvcMsgCallback.onMessage(EvcErrorMessage.INVALID_VIDEO_CALL_PARAM.code, "invalid serverPort: " + params.serverPort);
            return false;
        }

        return true;
    }

    /**
     * Fixes the type, audio and video flags and takes the bitrate range from vcParams, with bps as
     * the minimum and maxBps as the maximum.
     */
    private void setDefaultParams(JNAApi.EZ_TALK_PARAM.ByReference param) {
        param.m_szIsNpq = 1;
        param.m_iType = 31;
        param.m_iAudio = 1;
        param.m_iVideo = 1;

        param.m_iMaxBitrate = vcParams.maxBps;
        param.m_iMinBitrate = vcParams.bps;
        if (isSaveRtp) {
            String pathRtpSdp = Environment.getExternalStorageDirectory().getPath();
            Log.w(TAG, "open npq log,  log path is " + pathRtpSdp);

            byte[] pszPathRepData = pathRtpSdp.getBytes();
            System.arraycopy(pszPathRepData, 0, param.m_szFilePath, 0, pszPathRepData.length);
        }
    }

    /**
     * Leaves param unchanged and returns false for an empty address or a non-positive port.
     * Otherwise the address buffer is zero-filled before copying, so a shorter address leaves no
     * bytes from a longer earlier one.
     */
    private boolean setServerInfo(JNAApi.EZ_TALK_PARAM.ByReference param, String address, int port) {
        if (TextUtils.isEmpty(address) || port <= 0) {
            return false;
        }
        byte[] temp = address.getBytes();
        Arrays.fill(param.m_szStsAddr, (byte) 0);
        System.arraycopy(temp, 0, param.m_szStsAddr, 0, temp.length);
        param.m_iStsPort = port;

        return true;
    }

    /**
     * Lookup exceptions are printed and swallowed, so a failed lookup, a null result, an empty
     * domain or a bad port all return false.
     */
    private boolean setServerInfoForChildWatch(JNAApi.EZ_TALK_PARAM.ByReference param, String deviceSerial) {
        ServerInfo serverInfo = null;
        try {
            serverInfo = ServerInfoManager.getInstance().getServerInfo(deviceSerial);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (serverInfo != null) {
            return setServerInfo(param, serverInfo.domain, serverInfo.port);
        }

        return false;
    }

    /**
     * Returns false when the token lookup throws or yields null, leaving m_szAuthToken untouched.
     */
    private boolean setStreamToken(JNAApi.EZ_TALK_PARAM.ByReference param) {
        String streamToken = null;

        try {
            streamToken = StreamTokenManager.getInstance().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (streamToken != null) {
            byte[] temp = streamToken.getBytes();
            System.arraycopy(temp, 0, param.m_szAuthToken, 0, temp.length);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Called through startVideoTalk under the object lock. Each early return reports through the
     * callback first, either in hasEnoughPermission or just before returning, and leaves the
     * native talk unstarted.
     */
    private void startVideoTalkNoLock(final EvcParam params) {
        if (!hasEnoughPermission()) {
            return;
        }

        JNAApi.EZ_TALK_PARAM.ByReference param = new JNAApi.EZ_TALK_PARAM.ByReference();
        param.m_iCltRole = params.operation.code;
        param.m_iRoomId = params.roomId;
        param.m_iOtherCltType = params.otherClientType.code;
        param.m_iCltType = params.selfClientType.code;

        param.m_iStreamType = params.streamType.code;
        param.m_iClientId = params.clientId;

        // devStreamType is optional, and without it m_iDevStreamType keeps its default.
        if (params.devStreamType != null) {
            param.m_iDevStreamType = params.devStreamType.code;
        }

        // Its result is ignored, so missing server fields from params leave the address unset. A
        // CALL to a CHILD_WATCH replaces it later with the looked-up server.
        setServerInfo(param, params.serverIp, params.serverPort);
        setDefaultParams(param);

        // Without needToken a fixed literal is used as the token and m_iAuthType is not set.
        if (!params.needToken) {
            byte[] temp = "test_token".getBytes();
            System.arraycopy(temp, 0, param.m_szAuthToken, 0, temp.length);
        } else {
            param.m_iAuthType = params.authType.code;
            if (params.authType == EvcParamValueEnum.EvcAuthType.ROOM_PASSWORD) {
                // An empty or null password still yields the key, so roomId 12 with no password
                // gives "roomId=12&password=".
                String authToken = "roomId=" + params.roomId + "&password=" + (TextUtils.isEmpty(params.password) ? "" : params.password);
                byte[] temp = authToken.getBytes();
                System.arraycopy(temp, 0, param.m_szAuthToken, 0, temp.length);
            } else {
                if (!setStreamToken(param)) {
                    mEvcMsgCallback.onMessage(EvcErrorMessage.FAILED_TO_GET_INFO_FROM_PLATFORM.code, "failed to get token");

                    return;
                }
            }
        }

        // otherId and the channel are copied only for MEETING_DEVICE and CHILD_WATCH peers, and
        // other peer types ignore them.
        if (!TextUtils.isEmpty(params.otherId)) {
            switch (params.otherClientType) {
                case MEETING_DEVICE:
                case CHILD_WATCH:
                    param.m_iChanel = params.otherChannelId;
                    byte[] otherIdTmp = params.otherId.getBytes();
                    System.arraycopy(otherIdTmp, 0, param.m_szOterId, 0, otherIdTmp.length);

                    break;
            }
        }
        if (!TextUtils.isEmpty(params.selfId)) {
            byte[] selfIdTmp = params.selfId.getBytes();
            System.arraycopy(selfIdTmp, 0, param.m_szSelfId, 0, selfIdTmp.length);
        }

        // CALL to a CHILD_WATCH resolves its server from otherId. REFUSE and NONE_ANSWER set
        // reason codes 50101 and 50102, the same codes onResult maps back to refused and
        // none-answered.
        switch (params.operation) {
            case CALL:
                if (params.otherClientType == EvcParamValueEnum.EvcClientType.CHILD_WATCH) {
                    if (!setServerInfoForChildWatch(param, params.otherId)) {
                        mEvcMsgCallback.onMessage(EvcErrorMessage.FAILED_TO_GET_INFO_FROM_PLATFORM.code, "failed to get video call server info");

                        return;
                    }
                }
                break;
            case REFUSE:
                param.m_iReason = 50101;
                break;
            case NONE_ANSWER:
                param.m_iReason = 50102;
                break;
        }
        // JNA write copies the Java field values into the structure's native memory, so every
        // field must be set before this call.
        param.write();

        // Visibility changes go through the view's own queue because this method runs on the
        // caller's thread.
        mView.post(new Runnable() {
            @Override
            public void run() {
                if (params.enableVideo) {
                    mView.setVisibility(View.VISIBLE);
                } else {
                    mView.setVisibility(View.INVISIBLE);
                }
            }
        });

        mEZVideoTalk.configAV(params.enableAudio, params.enableVideo);
        mEZVideoTalk.setOnTalkStatusChangeListener(new MyEZMessageCallBack());

        mEZVideoTalk.start(param);
    }

    /**
     * The listener is cleared before stop, so no events reach the callback while or after the talk
     * stops.
     */
    private void stopVideoTalkNoLock() {
        mEZVideoTalk.setOnTalkStatusChangeListener(null);
        mEZVideoTalk.stop();
    }

    /**
     * userId chooses which participant's video goes to this surface. The overload without it
     * passes -1.
     */
    public void setDisplay(Surface surface, int userId) {
        mEZVideoTalk.setDisplay(surface, userId);
    }

    public void setDisplay(Surface surface) {
        setDisplay(surface, -1);
    }

    public void refreshWindow(int userId) {
        mEZVideoTalk.refreshWindow(userId);
    }

    public void refreshWindow() {
        mEZVideoTalk.refreshWindow(-1);
    }

    public void setLogPrintEnable(boolean show_on) {
        mEZVideoTalk.setLogPrintEnable(show_on);
    }

    public boolean isSaveRtp() {
        return isSaveRtp;
    }

    public void setSaveRtp(boolean saveRtp) {
        isSaveRtp = saveRtp;
    }

    /**
     * Mutes the given participant through the native layer. startAudio and stopAudio use muteLocal
     * for the local side instead.
     */
    public void mute(boolean mute, int userID) {
        LogUtil.d(TAG, "mute: " + mute + " clientId: " + userID);
        mEZVideoTalk.mute(mute, userID);
    }


    /**
     * Receives native talk events, logs each one and forwards it to mEvcMsgCallback. Its private
     * constructor means only EZBaseCall creates instances.
     */
    public class MyEZMessageCallBack implements EZMessageCallBack {
        private MyEZMessageCallBack() {
        }

        @Override
        public void onBadNet(int netLevel) {
            LogUtil.d(TAG, "onBadNet " + netLevel);
            mEvcMsgCallback.onBadNet(netLevel);
        }

        @Override
        public void onBadNetStatistics(double badBps) {
            LogUtil.d(TAG, "onBadNetStatistics" + badBps);
            mEvcMsgCallback.onBadNetStatistics(badBps);
        }

        @Override
        public void onFirstFrameDisplayed(int width, int height, int userID) {
            LogUtil.d(TAG, "onFirstFrameDisplayed width:" + width + " height:" + height + " clientId: " + userID);
            // The first displayed frame is reported to the caller as the call being established,
            // with the frame size and sender.
            mEvcMsgCallback.onCallEstablished(width, height, userID);
        }

        @Override
        public void onJoinRoom(int roomId, int userID, String username) {
            LogUtil.d(TAG, "onJoinRoom: " + roomId + " clientId: " + userID + " username: " +username);
            mEvcMsgCallback.onJoinRoom(roomId, userID, username);

        }

        @Override
        public void onQuitRoom(int roomId, int userId) {
            LogUtil.d(TAG, "onQuitRoom: " + roomId + " clientId: " + userId);
            mEvcMsgCallback.onQuitRoom(roomId, userId);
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
        public void onRcvLucidMsg(String msg) {
            LogUtil.d(TAG, "onRcvLucidMsg"+msg);
            mEvcMsgCallback.onRcvLucidMsg(msg);
        }

        @Override
        public void onResult(int resultCode, int errorCode) {
            LogUtil.d(TAG, "onResult: " + resultCode + " errorCode : " +errorCode);
            // Filtered codes are consumed here and never reach onMessage.
            if (hasFilteredBySDK(errorCode)) {
                return;
            }
            // Known end-of-call codes first raise the matching event, then every unfiltered code
            // still goes to onMessage. For example, 50102 calls onOtherNoneAnswered and then
            // onMessage(50102, desc).
            switch (errorCode) {
                case 50101:
                    mEvcMsgCallback.onOtherRefused();
                    break;
                case 50021:
                case 50201:
                    mEvcMsgCallback.onOtherHangedUp();
                    break;
                case 50016:
                case 50102:
                    mEvcMsgCallback.onOtherNoneAnswered();
                    break;
            }
            mEvcMsgCallback.onMessage(errorCode, EvcErrorMessage.getMessage(errorCode).desc);
        }

        @Override
        public void onRoomCreated(int roomNum) {
            LogUtil.d(TAG, "onRoomCreated: " + roomNum);
            mEvcMsgCallback.onRoomCreated(roomNum);
        }
    }

    public synchronized void startVideoTalk(final EvcParam params) {
        startVideoTalkNoLock(params);
    }

    public synchronized void stopVideoTalk() {
        stopVideoTalkNoLock();
    }

    /**
     * Detaches the listener, releases the native talk, drops the callback and quits the handler
     * thread. Clearing mView makes later startVideo and stopVideo calls return at once.
     */
    public synchronized void release() {
        mEZVideoTalk.setOnTalkStatusChangeListener(null);
        mEZVideoTalk.release();
        mEvcMsgCallback = null;
        mHandlerThread.quit();

        mView = null;
    }

    public synchronized void startAudio() {
        mEZVideoTalk.muteLocal(false);
    }

    public synchronized void stopAudio() {
        mEZVideoTalk.muteLocal(true);
    }

    /**
     * The view becomes visible at once on the calling thread. The native startVideo runs 300 ms
     * later on the handler thread.
     */
    public synchronized void startVideo() {
        if (null == mView) {
            return;
        }

        mView.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEZVideoTalk.startVideo();
            }
        }, 300);

    }

    /**
     * Hides the view first, then stops native video 200 ms later on the handler thread.
     */
    public synchronized void stopVideo() {
        if (null == mView) {
            return;
        }
        mView.setVisibility(View.INVISIBLE);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEZVideoTalk.stopVideo();
            }
        }, 200);
    }
    /**
     * Unlike the other controls this method is not synchronized and hands the switch straight to
     * EZVideoTalk.
     */
    public void switchCamera() {
        mEZVideoTalk.switchCamera();
    }
}
