package datamatrix;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;

import org.junit.Test;

public class DataMatrixRoundTripTest {

    /** Draws the matrix black on white with a white border, as a scanner would see it. */
    static BinaryBitmap image(BitMatrix m, int border) {
        // The border is added on each side: a 200x200 matrix with border 20 gives a 240x240 image.
        int w = m.getWidth() + 2 * border;
        int h = m.getHeight() + 2 * border;
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Pixels in the border are white; inside it each pixel follows the matrix.
                boolean black = x >= border && y >= border && x < w - border && y < h - border
                        && m.get(x - border, y - border);
                // Opaque black or opaque white in ARGB.
                pixels[y * w + x] = black ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
    }

    @Test
    public void writerEncodesWhatReaderDecodes() throws Exception {
        String text = "Suianju DM 2026-12-12";
        BitMatrix matrix = new DataMatrixWriter().encode(text, BarcodeFormat.DATA_MATRIX, 200, 200);

        // Located by the detector in a bordered image ...
        assertEquals(text, new DataMatrixReader().decode(image(matrix, 20)).getText());
        // ... and read as a pure barcode, without detection.
        assertEquals(text, new DataMatrixReader().decode(image(matrix, 0),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
    }
}
