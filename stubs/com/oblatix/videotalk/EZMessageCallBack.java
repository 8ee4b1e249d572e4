// Stand-in for the native talk engine's (com.oblatix.videotalk) event interface.
package com.oblatix.videotalk;

public interface EZMessageCallBack {
    void onBadNet(int netLevel);

    void onBadNetStatistics(double badBps);

    void onFirstFrameDisplayed(int width, int height, int clientId);

    void onJoinRoom(int roomId, int clientId, String username);

    void onQuitRoom(int roomId, int clientId);

    void onOtherHangedUp();

    void onOtherNoneAnswered();

    void onOtherRefused();

    void onRcvLucidMsg(String msg);

    void onResult(int resultCode, int errorCode);

    void onRoomCreated(int roomId);
}
