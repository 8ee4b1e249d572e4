/*
 * Renders QR codes with QrCodeUtils and checks them with real pixels: a ZXing reader must decode
 * the drawn code back to its text, and a logo must sit at the centre.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeUtilsTest {

    @Test
    public void createdQrCodeDecodesToItsText() throws Exception {
        // Passing null as the logo draws the code alone; the text mixes ASCII and non-ASCII
        // characters, so the character encoding is checked as well.
        Bitmap bitmap = QrCodeUtils.createQRCode("gateway:AB12 随安居", 300, 300, null);
        int[] pixels = new int[300 * 300];
        bitmap.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        // The 300 by 300 pixel array goes through a hybrid binarizer into a plain QR reader, with
        // no extra decoding hints.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(300, 300, pixels)))).getText();
        assertEquals("gateway:AB12 随安居", text);
    }

    @Test
    public void theLogoIsDrawnInTheMiddleOfTheCode() {
        // A solid red 60 by 60 logo, small enough to leave the code around it readable.
        Bitmap logo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        Bitmap bitmap = QrCodeUtils.createQRCode("gateway:AB12", 300, 300, logo);
        // The pixel at 150, 150 is the centre of the 300 by 300 code, so it must lie inside the
        // logo.
        assertEquals(Color.RED, bitmap.getPixel(150, 150));
    }
}
