/*
 * Scans a QR code with the camera and returns the decoded text to the caller. onStart opens the
 * camera and requests the camera permission; decoding begins only once the permission is granted.
 * The first successful scan vibrates, stops decoding and finishes with the text. onStop closes the
 * camera and onDestroy releases the scanner view.
 */
package com.midelia.lib.base;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midelia.lib.base.mvp.AbstractBaseActivity;
import com.midelia.lib.base.utils.permission.vo.PermissionListInfoVo;

import androidx.annotation.Nullable;

import app.util.Logger;

import com.midelia.suianju.R;

import app.permission2.PermissionRejectCallback;

import permission.PermissionUtils;

@Route(path = "/module_base/activity/qr_code")
public class QrCodeActivity extends AbstractBaseActivity {
    private ZXingView scannerView;

    @Override
    public void initContent(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_qr_code);
        scannerView = findViewById(R.id.zxing_view);
        scannerView.setDelegate(new QRCodeView.Delegate() {
            @Override
            public void onScanQRCodeOpenCameraError() {
                Logger.error("处理打开相机出错");
            }

            @Override
            public void onScanQRCodeSuccess(String result) {
                vibrate();
                QrCodeActivity.this.scannerView.stopSpot();
                Logger.error("扫描结果:" + result);
                Intent data = new Intent();
                data.putExtra("extra_key_data", result);
                // The result code is 200, not RESULT_OK, so callers must test for 200 and read the
                // text under extra_key_data.
                setResult(200, data);
                finish();
            }

            @Override
            public void onCameraAmbientBrightnessChanged(boolean isDark) {
                Logger.error("摄像头环境亮度发生变化:" + (isDark ? "变暗" : "变亮"));
            }
        });
    }

    @Override
    public void onDestroy() {
        scannerView.onDestroy();
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 milliseconds as feedback for a successful scan.
        vibrator.vibrate(200);
    }

    @Override
    public void onStart() {
        super.onStart();
        scannerView.startCamera();
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        // The request is made on every onStart. Cancelling closes the scanner, while a rejection
        // only logs and leaves the screen open without decoding.
        PermissionUtils.request(this, "permission", new PermissionRejectCallback() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onRejected(PermissionListInfoVo permissionListInfoVo) {
                Logger.error("权限被拒");
            }

            @Override
            public void onGranted() {
                scannerView.startSpotAndShowRect();
            }
        }, permissions);
    }

    @Override
    public void onStop() {
        scannerView.stopCamera();
        super.onStop();
    }
}
