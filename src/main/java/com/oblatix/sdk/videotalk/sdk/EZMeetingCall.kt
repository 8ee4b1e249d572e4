/*
 * Runs multi-party meeting talks on top of EZBaseCall. Creating or joining a meeting goes through
 * createOrJoinMeeting on a background thread: it optionally checks the device, asks
 * ServerInfoManager for room info, and then startVideoTalk fills the shared EvcParam and starts
 * the talk. Base-call events come back through InnerCallback, which forwards most of them to the
 * caller's CallBack. Each remote participant is drawn by binding a TextureView's surface to a
 * clientId through setDisplay. quitMeeting tears the talk down and clears mRoomId, which isTalking
 * reads; the project and recording methods pass straight through to HttpApi.
 */
package com.oblatix.sdk.videotalk.sdk

import android.graphics.SurfaceTexture
import android.text.TextUtils
import android.view.Surface
import android.view.TextureView

import com.oblatix.sdk.videotalk.EvcErrorMessage
import com.oblatix.sdk.videotalk.EvcLocalWindowView
import com.oblatix.sdk.videotalk.EvcMsgCallback
import com.oblatix.sdk.videotalk.EvcParam
import com.oblatix.sdk.videotalk.EvcParamValueEnum
import com.oblatix.sdk.videotalk.common.ServerInfoManager
import com.oblatix.sdk.videotalk.util.HttpApi
import com.videogo.exception.BaseException
import com.videogo.openapi.EZOpenSDK
import com.videogo.util.LogUtil

import kotlin.concurrent.thread

/**
 * InnerCallback is built once, from the callback and param given to the constructor, so assigning
 * new values to these properties later does not change where base-call events go. param is the
 * same EvcParam object that startVideoTalk fills and InnerCallback reads.
 */
class EZMeetingCall(
    var localWindowView: EvcLocalWindowView? = null,
    var username: String = "",
    var enableCamera: Boolean = true,
    var enableMic: Boolean = true,
    var callback: CallBack? = null,
    var param: EvcParam? = null,
    params: VideoCallParams = VideoCallParams()
) : EZBaseCall(localWindowView, params, InnerCallback(callback, param))
{
    private val TAG = "EZMeetingCall"
    /**
     * Set just before the talk is handed to the base class and cleared at the end of quitMeeting's
     * teardown; isTalking depends only on this.
     */
    private var mRoomId: Int? = null
    /**
     * The customId from the last server room response, used when the caller passes a null
     * customId.
     */
    private var mResponseCustomId: String? = null

    /**
     * Only onCallEstablished, onJoinRoom, onMessage, onQuitRoom and onRoomCreated reach CallBack;
     * onBadNet and onRcvLucidMsg only log, and the other three do nothing.
     */
    class InnerCallback(val callback: CallBack?, val param: EvcParam?) : EvcMsgCallback() {
        private val TAG = "InnerCallback"
        override fun onOtherRefused() {
        }

        override fun onOtherHangedUp() {

        }

        override fun onOtherNoneAnswered() {

        }

        override fun onBadNet(delayTimeMs: Int) {
            LogUtil.d(TAG, "onBadNet: $delayTimeMs")
        }

        override fun onCallEstablished(width: Int, height: Int, clientId: Int) {
            LogUtil.d(TAG, "onCallEstablished: width=$width, height=$height clientId=$clientId")
            callback?.onFirstFrameDisplayed(width, height, clientId)

        }

        override fun onJoinRoom(roomId: Int, clientId: Int, username: String) {
            LogUtil.d(TAG, "onJoinRoom: $roomId, $clientId, $username")
            // param!! throws if the call was built without an EvcParam, so room callbacks need a
            // non-null param.
            callback?.onJoinRoom(roomId, clientId, username, param!!.customId)
        }

        override fun onMessage(code: Int, desc: String) {
            LogUtil.e(TAG, "onMessage: $code\n$desc")
            callback?.onError(code, desc)
        }

        override fun onQuitRoom(roomId: Int, clientId: Int) {
            LogUtil.d(TAG, "onQuitRoom: $roomId, $clientId")
            callback?.onQuitRoom(roomId, clientId)
        }

        override fun onRcvLucidMsg(msg: String) {
            LogUtil.e(TAG, "onRcvLucidMsg: $msg")
        }

        override fun onRoomCreated(roomId: Int) {
            LogUtil.d(TAG, "onRoomCreated: $roomId")
            // clientId and customId come from param, which startVideoTalk filled from the server
            // response before the talk started.
            callback?.onRoomCreated(roomId, param!!.clientId, param.customId)
        }
    }

    /**
     * 创建会议
     */
    fun createMeeting(
        password: String? = null,
        customId: String?
    ) {
        createOrJoinMeeting(
            operation = EvcParamValueEnum.EvcOperationEnum.CALL,
            password = password,
            customId = customId
        )
    }

    /**
     * 通过设备创建会议
     */
    fun createMeetingWithDevice(
        deviceSerial: String,
        channel: Int = 1,
        password: String? = null,
        customId: String?
    ) {
        createOrJoinMeeting(
            operation = EvcParamValueEnum.EvcOperationEnum.CALL,
            deviceSerial = deviceSerial,
            channel = channel,
            password = password,
            customId = customId
        )
    }

    fun joinMeeting(
        roomId: Int,
        password: String? = null,
        customId: String?
    ) {
        createOrJoinMeeting(
            operation = EvcParamValueEnum.EvcOperationEnum.ANSWER,
            roomId = roomId,
            password = password,
            customId = customId
        )
    }

    /**
     * Returns at once, and every result or failure reaches the caller only through callback, on
     * the worker thread. CALL creates a room from the password, and ANSWER looks up the given
     * roomId.
     */
    private fun createOrJoinMeeting(
        operation: EvcParamValueEnum.EvcOperationEnum,
        roomId: Int? = null,
        deviceSerial: String = "",
        channel: Int = 1,
        password: String? = null,
        customId: String?
    ) {
        setLogPrintEnable(true)
        thread {
            try {
                if (!TextUtils.isEmpty(deviceSerial)) {
                    val deviceInfo = EZOpenSDK.getInstance().getDeviceInfo(deviceSerial)
                    // An encrypted device ends the attempt before any room request, with no
                    // quitMeeting because nothing has started yet.
                    if (deviceInfo.isEncrypt == 1) {
                        callback?.onError(
                            EvcErrorMessage.MULTI_CALL_FAILED_DEVICE_ENCRYPT.code,
                            EvcErrorMessage.MULTI_CALL_FAILED_DEVICE_ENCRYPT.desc
                        )
                        return@thread
                    }
                }

                val resp = if (operation == EvcParamValueEnum.EvcOperationEnum.CALL) {
                    ServerInfoManager.getInstance()
                        .genRoomInfoByPassword(password, customId)
                } else {
                    ServerInfoManager.getInstance().getRoomInfoByRoomId(roomId, customId)
                }

                // A null conferenceInfos makes the !! below throw, which lands in the generic
                // branch and is reported as UNKNOWN.
                val conferenceInfos = resp.conferenceInfos
                val clientId = resp.clientId
                mResponseCustomId = resp.customId
                // With a null customId the talk takes the customId the server replied with.
                startVideoTalk(
                    operation,
                    conferenceInfos!!.roomId,
                    password,
                    conferenceInfos.vtmIp,
                    conferenceInfos.vtmPort,
                    deviceSerial,
                    channel,
                    clientId.toInt(),
                    customId ?: mResponseCustomId
                )
            } catch (e: BaseException) {
                LogUtil.e(TAG, e.message, e)
                // quitMeeting starts its own thread, so onError can reach the caller before the
                // teardown has finished.
                quitMeeting()
                callback?.onError(e.errorCode.toInt(), e.message ?: "")
            } catch (e: Exception) {
                LogUtil.e(TAG, e.message, e)
                quitMeeting()
                callback?.onError(EvcErrorMessage.UNKNOWN.code, e.message ?: "")
            }
        }
    }


    /**
     * Writes every talk setting onto the shared param, then passes it to the base startVideoTalk.
     * For example, a CALL with deviceSerial set gets DEVICE_TOKEN auth, the main stream and
     * MEETING_DEVICE, while an app-created or joined meeting gets ROOM_PASSWORD and MEETING_APP.
     * Fields set only in the device branch are never reset, so they keep their values on a reused
     * param. If param is null, every assignment is skipped.
     */
    private fun startVideoTalk(
        operation: EvcParamValueEnum.EvcOperationEnum,
        roomId: Int,
        password: String? = null,
        serverIp: String,
        serverPort: Int,
        otherId: String = "",
        otherChannelId: Int = 1,
        clientId: Int,
        customId: String?
    ) {

        param?.needToken = true
        if (operation.code == EvcParamValueEnum.EvcOperationEnum.CALL.code) {
            // 如果是设备创建的会议，连接设备
            if (!TextUtils.isEmpty(otherId)) {
                param?.otherId = otherId
                param?.otherChannelId = otherChannelId
                param?.devStreamType = EvcParamValueEnum.EvcDevStreamType.MAIN_STREAM
                param?.authType = EvcParamValueEnum.EvcAuthType.DEVICE_TOKEN
                param?.otherClientType = EvcParamValueEnum.EvcClientType.MEETING_DEVICE
            } else {
                // 客户端创建的就是客户端
                param?.otherClientType = EvcParamValueEnum.EvcClientType.MEETING_APP
                param?.authType = EvcParamValueEnum.EvcAuthType.ROOM_PASSWORD
            }
            param?.roomId = roomId
        } else {
            // 加入者分客户端
            param?.otherClientType = EvcParamValueEnum.EvcClientType.MEETING_APP
            param?.authType = EvcParamValueEnum.EvcAuthType.ROOM_PASSWORD
            param?.roomId = roomId
        }
        param?.operation = operation
        param?.serverIp = serverIp
        param?.serverPort = serverPort
        param?.selfClientType = EvcParamValueEnum.EvcClientType.ANDROID_PHONE
        param?.streamType = EvcParamValueEnum.EvcStreamType.MEETING_TALK
        param?.selfId = username
        param?.enableAudio = enableMic
        param?.enableVideo = enableCamera
        param?.password = password
        param?.clientId = clientId
        param?.customId = customId
        // Set before the base call runs, so isTalking turns true even if starting the talk then
        // fails.
        mRoomId = roomId
        startVideoTalk(param)
    }

    /**
     * True from the start of a meeting's talk until quitMeeting has torn it down.
     */
    fun isTalking() = mRoomId != null

    /**
     * Asynchronous: stop comes before release, and mRoomId is cleared last, so isTalking stays
     * true until the teardown completes. The error paths also call this before any talk exists.
     */
    fun quitMeeting() {
        thread {
            stopVideoTalk()
            release()
            mRoomId = null
        }
    }


    /**
     * The stored flag becomes enableAudio for the next talk started, and the call switches audio
     * for the current one.
     */
    fun enableMic(enableMic: Boolean) {
        this.enableMic = enableMic
        if (enableMic) {
            startAudio()
        } else stopAudio()
    }

    /**
     * Same pattern for video: the flag feeds enableVideo of the next talk, and the call switches
     * the camera now.
     */
    fun enableCamera(enableCamera: Boolean) {
        this.enableCamera = enableCamera
        if (enableCamera) {
            startVideo()
        } else stopVideo()
    }


    /**
     * onError comes both from InnerCallback.onMessage and from createOrJoinMeeting failures;
     * nothing shown here ever calls onBadNet.
     */
    interface CallBack {
        fun onFirstFrameDisplayed(width: Int, height: Int, clientId: Int)
        fun onBadNet(delayTimeMs: Int)
        fun onError(code: Int, message: String)
        fun onRoomCreated(roomId: Int, clientId: Int, customId: String)
        fun onJoinRoom(roomId: Int, clientId: Int, username: String, customId: String)
        fun onQuitRoom(roomId: Int, clientId: Int)
    }

    /**
     * A null surface detaches that client's video from any view.
     */
    fun leaveRoom(clientId: Int) {
        setDisplay(null, clientId)
    }

    /**
     * Binds right away if the surface already exists; the listener covers later creation, resizing
     * and destruction. It replaces any listener already set on this view.
     */
    fun showJoinUser(textureView: TextureView, clientId: Int) {
        if (textureView.isAvailable) {
            setDisplay(Surface(textureView.surfaceTexture), clientId)
        }
        textureView.surfaceTextureListener =
            MeetSurfaceTextureListener(clientId)
    }

    private inner class MeetSurfaceTextureListener(val clientId: Int) : TextureView.SurfaceTextureListener {
        private val TAG = "MeetSurfaceTextureListener"
        /**
         * Null until the first size change. After that, size changes only refresh the window
         * instead of binding a new Surface. It is not reset when the texture is destroyed.
         */
        var mLastSurface: SurfaceTexture? = null
        override fun onSurfaceTextureAvailable(s: SurfaceTexture, p1: Int, p2: Int) {
            LogUtil.d(TAG, "onSurfaceTextureAvailable  $clientId")
            setDisplay(Surface(s), clientId)
        }

        override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
            LogUtil.d(TAG, "onSurfaceTextureDestroyed  $clientId")
            setDisplay(null, clientId)
            // Returning true tells TextureView it may release the SurfaceTexture once this
            // returns, after the client's display has been detached.
            return true
        }

        override fun onSurfaceTextureSizeChanged(s: SurfaceTexture, p1: Int, p2: Int) {
            LogUtil.d(TAG, "onSurfaceTextureAvailable  $clientId")
            if (mLastSurface == null) {
                setDisplay(Surface(s), clientId)
                mLastSurface = s
            } else {
                refreshWindow(clientId)
            }

        }

        override fun onSurfaceTextureUpdated(p0: SurfaceTexture) {
        }

    }

    /**
     * 创建项目
     */
    @Throws(BaseException::class)
    fun createProject(
        accessToken: String,
        projectId: String,
        projectName: String
    ): String {
        // Like the recording methods below, it starts no thread of its own, so it runs HttpApi on
        // the caller's thread and HttpApi failures surface as BaseException.
        return HttpApi.createProject(accessToken, projectId, projectName, 20)
    }

    /**
     * 开始录制
     */
    @Throws(BaseException::class)
    fun startConRecord(
        accessToken: String,
        roomId: Int,
        recUsers: String,
        projectId: String,
        fileId: String,
        customId: String?
    ): String {
        // Starts a server-side recording of the room's recUsers into the given project and file,
        // returning the raw response text.
        return HttpApi.startConRecord(
            accessToken,
            roomId,
            recUsers,
            projectId,
            fileId,
            customId
        )
    }

    @Throws(BaseException::class)
    fun stopConRecord(accessToken: String, roomId: Int, customId: String?): String {
        // Stops the room's server-side recording and returns the raw response text.
        return HttpApi.stopConRecord(accessToken, roomId, customId)
    }

    /**
     * 查询录制文件
     */
    @Throws(BaseException::class)
    fun searchConRecord(
        accessToken: String,
        projectId: String,
        fileId: String
    ): String {
        // Looks up a recorded file by project and file id, returning the raw response text.
        return HttpApi.searchConRecord(accessToken, projectId, fileId)
    }
}
