// Stand-in for the camera maker's open SDK (com.videogo): a player with no camera stream behind it. Live play
// reports playing to the handler; a snapshot is a frame drawn here; a local recording writes those frames to the
// file until stopped; voice talk reaches the Qos talk server when one is given and reports start/stop messages.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.openapi.bean.EZQosParams;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class EZPlayer {
    private final String deviceSerial;
    private final int cameraNo;
    private final EZQosParams qosParams;
    private volatile Handler handler;
    private SurfaceHolder surfaceHolder;
    private String verifyCode;
    private volatile boolean playing;
    private boolean soundOn;
    private boolean speakerphoneOn;
    private boolean microphoneOn = true;
    private volatile boolean talking;
    private volatile Thread recorder;
    private volatile boolean recording;
    private Socket talkSocket;

    EZPlayer(String deviceSerial, int cameraNo, EZQosParams qosParams) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
        this.qosParams = qosParams;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * The holder is only kept and nothing is drawn on it; the SDK player renders video into it.
     */
    public boolean setSurfaceHold(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        return true;
    }

    /**
     * Kept but never read here; the SDK player decrypts an encrypted device's stream with it.
     */
    public void setPlayVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    /**
     * Posts success at once with no stream behind it; the SDK player posts it only once video
     * arrives.
     */
    public boolean startRealPlay() {
        playing = true;
        send(EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_SUCCESS, 0);
        return true;
    }

    public boolean stopRealPlay() {
        playing = false;
        return true;
    }

    public boolean openSound() {
        soundOn = true;
        return true;
    }

    public boolean closeSound() {
        soundOn = false;
        return true;
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public void setSpeakerphoneOn(boolean on) {
        speakerphoneOn = on;
    }

    /** The current frame; null when nothing plays. */
    public Bitmap capturePicture() {
        if (!playing) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(28);
        canvas.drawText(deviceSerial + " #" + cameraNo + " " + System.currentTimeMillis(), 20, 60, paint);
        return bitmap;
    }

    /** Writes one JPEG frame a second to the file until stopLocalRecord; false when nothing plays. */
    public boolean startLocalRecordWithFile(String path) {
        if (!playing || recording) {
            return false;
        }
        final OutputStream out;
        try {
            out = new FileOutputStream(path);
            writeFrame(out);
        } catch (IOException e) {
            return false;
        }
        recording = true;
        recorder = new Thread(() -> {
            try {
                while (recording) {
                    Thread.sleep(1000);
                    if (recording) {
                        writeFrame(out);
                    }
                }
            } catch (InterruptedException | IOException ignored) {
            } finally {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }, "EZPlayer-record");
        recorder.start();
        return true;
    }

    public boolean stopLocalRecord() {
        Thread thread = recorder;
        if (thread == null) {
            return false;
        }
        recording = false;
        thread.interrupt();
        try {
            thread.join(2000);
        } catch (InterruptedException ignored) {
        }
        recorder = null;
        return true;
    }

    private void writeFrame(OutputStream out) throws IOException {
        Bitmap frame = capturePicture();
        if (frame == null) {
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
        out.write(bytes.toByteArray());
        out.flush();
    }

    /** Talk starts (113) once the Qos talk server, when given, accepts a connection; otherwise stops (114). */
    public boolean startVoiceTalk() {
        new Thread(() -> {
            if (qosParams != null && qosParams.szQosTaklIP != null) {
                try {
                    Socket socket = new Socket();
                    socket.connect(new InetSocketAddress(qosParams.szQosTaklIP, qosParams.iQosTakPort), 5000);
                    talkSocket = socket;
                } catch (IOException e) {
                    send(EZConstants.EZRealPlayConstants.MSG_REALPLAY_VOICETALK_STOP, 360010);
                    return;
                }
            }
            talking = true;
            send(EZConstants.EZRealPlayConstants.MSG_REALPLAY_VOICETALK_SUCCESS, 0);
        }, "EZPlayer-talk").start();
        return true;
    }

    public boolean stopVoiceTalk() {
        closeTalkSocket();
        if (talking) {
            talking = false;
            send(EZConstants.EZRealPlayConstants.MSG_REALPLAY_VOICETALK_STOP, 0);
        }
        return true;
    }

    /** Half-duplex talk: pressed means the phone speaks, the device listens. */
    public void setVoiceTalkStatus(boolean pressed) {
        microphoneOn = pressed;
    }

    public void openVoiceTalkMicrophone() {
        microphoneOn = true;
    }

    public void closeVoiceTalkMicrophone() {
        microphoneOn = false;
    }

    public void release() {
        stopLocalRecord();
        talking = false;
        closeTalkSocket();
        playing = false;
        handler = null;
        surfaceHolder = null;
    }

    private void closeTalkSocket() {
        Socket socket = talkSocket;
        talkSocket = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void send(int what, int arg1) {
        Handler h = handler;
        if (h != null) {
            h.obtainMessage(what, arg1, 0).sendToTarget();
        }
    }
}
