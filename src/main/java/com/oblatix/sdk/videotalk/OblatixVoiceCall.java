/*
 * Runs a device voice talk through the videogo EZPlayer. startVideoTalk checks the microphone
 * permission, looks up the device's QoS talk server through ServerInfoManager, builds EZQosParams
 * from it, creates a player and starts voice talk. Player status messages go to VoiceHandler on
 * the main looper, which maps them onto the shared EvcMsgCallback. The stop, microphone and
 * release methods act on the most recent player and do nothing before the first start.
 */
package com.oblatix.sdk.videotalk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.oblatix.sdk.videotalk.bean.ServerInfo;
import com.oblatix.sdk.videotalk.common.ServerInfoManager;
import com.oblatix.sdk.videotalk.exception.InitRuntimeException;
import com.videogo.exception.BaseSdkRuntimeException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.EZQosParams;
import com.videogo.util.LogUtil;

public class OblatixVoiceCall {
    /**
     * Replaced on each start; it stays null until the first startVideoTalk.
     */
    private EZPlayer mEZPlayer;
    private EvcMsgCallback msgCallback;

    private Context mContext;
    private ServerInfo mServerInfo;

    /**
     * Only the callback is stored here. The context and the player are supplied later by
     * startVideoTalk.
     */
    public OblatixVoiceCall(EvcMsgCallback msgCallback) throws InitRuntimeException {
        this.msgCallback = msgCallback;
    }

    private ServerInfo getServerInfoForDevice(String deviceSerial) {
        try {
            return ServerInfoManager.getInstance().getServerInfo(deviceSerial);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Each start releases the earlier player and creates a new one. A failed server lookup throws
     * instead of calling msgCallback.
     */
    public synchronized void startVideoTalk(Context context, String deviceSerial) {
        // Must be set before hasEnoughPermission, which reads mContext.
        mContext = context;
        if (!hasEnoughPermission()) {
            return;
        }
        EZQosParams params = new EZQosParams();
        mServerInfo = getServerInfoForDevice(deviceSerial);
        if (mServerInfo == null) {
            throw new BaseSdkRuntimeException("获取 Qos Server 失败");
        }
        // The looked-up server's port and domain fill the talk fields, with a fixed talk version
        // and report timeout.
        params.iQosTakPort = mServerInfo.port;
        params.szQosTaklIP = mServerInfo.domain;
        params.iQosTalkVersion = 1;
        params.qosRepTimeout = 60;
        if (mEZPlayer != null) {
            mEZPlayer.release();
        }
        mEZPlayer = EzvizAPI.getInstance().createPlayer(deviceSerial, 1, params);
        mEZPlayer.openSound();
        mEZPlayer.setSpeakerphoneOn(true);
        // Each start installs a new VoiceHandler bound to this call's context.
        mEZPlayer.setHandler(new VoiceHandler(context));
        mEZPlayer.startVoiceTalk();
    }

    public synchronized void stopVoiceTalk() {
        if (mEZPlayer != null) {
            mEZPlayer.stopVoiceTalk();
        }
    }

    /**
     * msgCallback is cleared only when a player exists. VoiceHandler checks it for null, so later
     * messages are no longer forwarded.
     */
    public synchronized void release() {
        if (mEZPlayer != null) {
            mEZPlayer.release();
            msgCallback = null;
        }
    }

    public synchronized void stopAudio() {
        if (mEZPlayer != null) {
            mEZPlayer.closeVoiceTalkMicrophone();
        }
    }

    public synchronized void openAudio() {
        if (mEZPlayer != null) {
            mEZPlayer.openVoiceTalkMicrophone();
        }
    }


    /**
     * Checks only the microphone, since this class does not use the camera, and only on API 23 and
     * later.
     */
    private boolean hasEnoughPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (mContext.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                msgCallback.onMessage(EvcErrorMessage.LACK_OF_RECORD_AUDIO_PERMISSION.code, "lack of record permission");
                return false;
            }
        }

        return true;
    }

    /**
     * Created on the context's main looper, so handleMessage and its Toast run on the UI thread. A
     * STOP with arg1 320015 is reported as no answer, any other STOP as hang-up, and FAIL as
     * refused. Logging and the Toast happen even when msgCallback is null.
     */
    public class VoiceHandler extends Handler {
        private Context mContext;

        public VoiceHandler(Context context) {
            super(context.getMainLooper());
            this.mContext = context;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msgCallback != null) {
                switch (msg.what) {
                    case EZConstants.EZRealPlayConstants.MSG_REALPLAY_VOICETALK_SUCCESS: // 开始通话
                        msgCallback.onCallEstablished(0, 0, 0);
                        break;
                    case EZConstants.EZRealPlayConstants.MSG_REALPLAY_VOICETALK_STOP: // 停止通话，有三种情况，接听超时，拒绝接听，正常挂断
                        if (msg.arg1 == 320015) {
                            msgCallback.onOtherNoneAnswered();
                        } else {
                            msgCallback.onOtherHangedUp();
                        }
                        break;
                    case EZConstants.EZRealPlayConstants.MSG_REALPLAY_VOICETALK_FAIL://拒绝接听
                        msgCallback.onOtherRefused();
                        break;
                    default:
                        break;
                }
            }
            LogUtil.d("VoiceHandler", msg.what + "   " + msg.arg1);
            Toast.makeText(mContext, msg.what + "   " + msg.arg1, Toast.LENGTH_LONG).show();
        }
    }
}
