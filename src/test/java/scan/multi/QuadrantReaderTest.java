/*
 * Places a 150-pixel QR code at (230, 230) on a white 400×400 canvas, wholly inside the
 * bottom-right quadrant. It checks that QuadrantReader around a QRCodeReader decodes it and
 * reports its result points in full-image coordinates.
 */
package scan.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;

public class QuadrantReaderTest {

    @Test
    public void findsACodeInTheBottomRightQuadrantInFullImageCoordinates() throws Exception {
        BitMatrix qr = new QRCodeWriter().encode("corner", BarcodeFormat.QR_CODE, 150, 150);
        int size = 400;
        int[] pixels = new int[size * size];
        Arrays.fill(pixels, 0xFFFFFFFF);
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                if (qr.get(x, y)) {
                    // The code spans 230–379 on both axes. Points local to a 200-pixel quadrant
                    // would all lie below 200, so values above 230 show they were shifted back
                    // into the whole image.
                    pixels[(230 + y) * size + 230 + x] = 0xFF000000;
                }
            }
        }
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(size, size, pixels)));

        Result result = new QuadrantReader(new QRCodeReader()).decode(image);

        assertEquals("corner", result.getText());
        for (ResultPoint p : result.getResultPoints()) {
            assertTrue(p.getX() > 230 && p.getY() > 230);
        }
    }
}
