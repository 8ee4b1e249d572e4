// Stand-in for BGAQRCode-Android's cn.bingoogolapple.qrcode.core.QRCodeView (cn.bingoogolapple:bga-qrcode-zxing,
// JCenter/JitPack only). There is no camera here: the device's camera frames are handed in as pictures through
// onPreviewFrame(Bitmap), decoded by the subclass, and the text goes to the delegate while spotting is on.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate delegate;
    private boolean cameraOpen;
    private boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        // Only sets a flag, unlike BGAQRCode, where this opens the device camera.
        cameraOpen = true;
    }

    public void startSpot() {
        startCamera();
        spotting = true;
    }

    public void startSpotAndShowRect() {
        startSpot();
    }

    public void stopSpot() {
        spotting = false;
    }

    public void stopCamera() {
        stopSpot();
        cameraOpen = false;
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    private boolean isSpotting() {
        return cameraOpen && spotting;
    }

    /** One camera frame: decoded while spotting is on; a found text goes to the delegate. Returns the text or null. */
    public String onPreviewFrame(Bitmap bitmap) {
        if (!isSpotting()) {
            return null;
        }
        String result = processBitmapData(bitmap);
        if (result != null && delegate != null) {
            delegate.onScanQRCodeSuccess(result);
        }
        return result;
    }

    protected abstract String processBitmapData(Bitmap bitmap);
}
