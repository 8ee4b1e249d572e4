/*
 * Walks the QR scan screen through its camera permission flow. Before the grant, a frame yields no
 * text. The positive button of the explanation dialog then starts the system request, and the test
 * grants CAMERA and reports the grant. After that the same frame decodes to its text, which the
 * activity returns with result code 200 under extra_key_data before it finishes. Frames are built
 * in memory with ZXing's QRCodeWriter, so no camera is involved.
 */
package com.midelia.lib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.midelia.suianju.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.util.KvStore;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

/** The QR scan screen: asks for the camera, then hands the scanned text back with result 200. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeActivityTest {

    @Test
    public void asksForTheCameraThenReturnsTheScannedText() throws Exception {
        // the store outlives a test's application: no denial recorded by an earlier test
        KvStore.clear();
        QrCodeActivity activity = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        idle();
        ZXingView scanner = activity.findViewById(R.id.zxing_view);
        Bitmap frame = qrCode("suianju://device/42");
        // Before the grant, the frame must yield no text.
        assertNull(scanner.onPreviewFrame(frame));

        // Found by its tag; if the dialog was not shown, explain is null and the next line throws.
        DialogFragment explain = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PermissionDialog");
        explain.requireView().findViewById(R.id.btn_positive).performClick();
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The shadow grant makes later permission checks pass; calling the callback alone would
        // not change them.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Delivers the result callback directly, since Robolectric does not answer permission
        // requests by itself.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();

        assertEquals("suianju://device/42", scanner.onPreviewFrame(frame));
        // Result code 200 is the value the screen sets when a scan succeeds.
        assertEquals(200, shadowOf(activity).getResultCode());
        assertEquals("suianju://device/42", shadowOf(activity).getResultIntent().getStringExtra("extra_key_data"));
        assertTrue(activity.isFinishing());
    }

    private static Bitmap qrCode(String text) throws Exception {
        // Encodes the text into a 200×200 matrix in which get(x, y) is true for dark cells.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Row-major layout: pixel (x, y) lands at index y × 200 + x, so (3, 2) is index
                // 403.
                pixels[y * 200 + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
