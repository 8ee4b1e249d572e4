/*
 * Draws a 240-pixel QR code and a 120-pixel square Data Matrix side by side on a white 620×300
 * ARGB canvas. It then checks that MultiBarcodeReader, wrapping a MultiFormatReader limited to
 * those two formats, returns both texts. The texts are compared as a set, so their order and any
 * repeated read do not matter.
 */
package scan.multi;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

public class MultiBarcodeReaderTest {

    @Test
    public void findsTwoCodesInOneImage() throws Exception {
        BitMatrix big = new QRCodeWriter().encode("first code", BarcodeFormat.QR_CODE, 240, 240);
        BitMatrix small = new DataMatrixWriter().encode("second code", BarcodeFormat.DATA_MATRIX, 120, 120,
                Collections.singletonMap(EncodeHintType.DATA_MATRIX_SHAPE, SymbolShapeHint.FORCE_SQUARE));
        int w = 620;
        int h = 300;
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, 0xFFFFFFFF);
        // At the requested sizes the QR code covers x 10–249 and y 30–269, and the Data Matrix
        // covers x 343–462 and y 90–209, leaving 93 white columns between them.
        draw(pixels, w, big, 10, 30);
        draw(pixels, w, small, 343, 90);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));

        Result[] results = new MultiBarcodeReader(new MultiFormatReader()).decodeMultipleWithHints(image,
                Collections.singletonMap(DecodeHintType.POSSIBLE_FORMATS,
                        Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX)));

        HashSet<String> texts = new HashSet<>();
        for (Result r : results) {
            texts.add(r.getText());
        }
        assertEquals(new HashSet<>(Arrays.asList("first code", "second code")), texts);
    }

    /**
     * Sets each dark module of m to opaque black at offset (left, top), row-major with stride w;
     * there is no bounds check, so a matrix that does not fit runs into the next row or past the
     * array.
     */
    private static void draw(int[] pixels, int w, BitMatrix m, int left, int top) {
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                if (m.get(x, y)) {
                    pixels[(top + y) * w + left + x] = 0xFF000000;
                }
            }
        }
    }
}
