package com.oblatix.sdk.videotalk;

/**
 * Events of a video call, voice intercom or meeting, as the call wrappers report them.
 */
public abstract class EvcMsgCallback {
    public abstract void onOtherRefused();

    public abstract void onOtherHangedUp();

    public abstract void onOtherNoneAnswered();

    /**
     * Delay is in milliseconds.
     */
    public abstract void onBadNet(int delayTimeMs);

    /**
     * Not abstract, unlike the rest, so subclasses may leave it out; by default it does nothing.
     */
    public void onBadNetStatistics(double badBps) {
    }

    public abstract void onCallEstablished(int width, int height, int clientId);

    public abstract void onJoinRoom(int roomId, int clientId, String username);

    public abstract void onMessage(int code, String desc);

    public abstract void onQuitRoom(int roomId, int clientId);

    public abstract void onRcvLucidMsg(String msg);

    public abstract void onRoomCreated(int roomId);
}
