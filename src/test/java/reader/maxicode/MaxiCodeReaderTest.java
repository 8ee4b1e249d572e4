/*
 * Builds a standard-mode MaxiCode symbol from scratch and decodes it with MaxiCodeReader.
 * codewords() lays the text into 94 data codewords and adds ZXing's Reed-Solomon check words;
 * grid() maps every codeword bit to a cell of the 30x33 module grid by probing ZXing's parser;
 * image() draws that grid with odd rows offset. Decoding with PURE_BARCODE must give the text
 * back, and a blank image without the hint must raise NotFoundException.
 */
package reader.maxicode;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class MaxiCodeReaderTest {
    /**
     * Pixels per module and the white border in pixels around the symbol.
     */
    private static final int S = 10;
    private static final int MARGIN = 20;

    /** Mode 4 (standard symbol) codewords for a text of capitals and spaces, with ZXing's Reed-Solomon check words. */
    private static int[] codewords(String text) {
        int[] data = new int[94];
        Arrays.fill(data, 33); // PAD
        // The first data codeword holds the mode, 4.
        data[0] = 4;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Capitals map to their alphabet position and space to 32, e.g. 'H' gives 8; other
            // characters are not handled.
            data[i + 1] = c == ' ' ? 32 : c - 'A' + 1;
        }
        int[] cw = new int[144];
        ReedSolomonEncoder rs = new ReedSolomonEncoder(GenericGF.MAXICODE_FIELD_64);
        // Primary part: copyOf takes 20 values, and encode overwrites the last 10 with check words
        // for data[0..9].
        int[] primary = Arrays.copyOf(data, 20);
        rs.encode(primary, 10);
        System.arraycopy(primary, 0, cw, 0, 20);
        // Secondary part: data[10..93] (84 values) is split into two interleaves of 42, each gets
        // 20 check words to make 62, and the halves are woven back from cw[20]; the last slot
        // written is 20 + 2*61 + 1 = 143.
        for (int parity = 0; parity < 2; parity++) {
            int[] half = new int[62];
            // For example, parity 1 with i 0 takes data[11].
            for (int i = 0; i < 42; i++) {
                half[i] = data[10 + 2 * i + parity];
            }
            rs.encode(half, 20);
            for (int i = 0; i < 62; i++) {
                cw[20 + 2 * i + parity] = half[i];
            }
        }
        return cw;
    }

    /** Places the codewords on the 30x33 grid by asking ZXing's own bit-matrix parser which cell carries which bit. */
    private static BitMatrix grid(int[] cw) throws Exception {
        Class<?> parser = Class.forName("com.google.zxing.maxicode.decoder.BitMatrixParser");
        Constructor<?> ctor = parser.getDeclaredConstructor(BitMatrix.class);
        Method read = parser.getDeclaredMethod("readCodewords");
        ctor.setAccessible(true);
        read.setAccessible(true);
        BitMatrix grid = new BitMatrix(30, 33);
        // Each probe sets a single cell and reads the codewords; the non-zero byte shows which
        // codeword and bit that cell feeds, and the cell is darkened when cw has that bit set.
        for (int y = 0; y < 33; y++) {
            for (int x = 0; x < 30; x++) {
                BitMatrix one = new BitMatrix(30, 33);
                one.set(x, y);
                byte[] bits = (byte[]) read.invoke(ctor.newInstance(one));
                for (int i = 0; i < bits.length; i++) {
                    // Cells that feed no codeword give all-zero bytes and stay white.
                    if (bits[i] != 0 && (cw[i] & bits[i]) != 0) {
                        grid.set(x, y);
                    }
                }
            }
        }
        return grid;
    }

    /** Draws the grid S pixels a module, odd rows shifted half a module, with dots marking the symbol's corners. */
    private static BinaryBitmap image(BitMatrix grid) {
        // With S 10 and MARGIN 20, the image is 340 by 370 pixels.
        int w = 30 * S + 2 * MARGIN;
        int h = 33 * S + 2 * MARGIN;
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, 0xFFFFFFFF);
        for (int y = 0; y < 33; y++) {
            for (int x = 0; x < 30; x++) {
                if (grid.get(x, y)) {
                    for (int py = 0; py < S; py++) {
                        for (int px = 0; px < S; px++) {
                            // Odd rows shift right by S/2 = 5 pixels; the rightmost pixel is 20 +
                            // 290 + 5 + 9 = 324, inside the 340-pixel width.
                            pixels[(MARGIN + y * S + py) * w + MARGIN + x * S + (y & 1) * S / 2 + px] = 0xFF000000;
                        }
                    }
                }
            }
        }
        // Dots at the top-left and bottom-right pixels of the module area make the symbol's bounds
        // span it even when edge modules are white.
        pixels[MARGIN * w + MARGIN] = 0xFF000000;
        pixels[(MARGIN + 33 * S - 1) * w + MARGIN + 30 * S - 1] = 0xFF000000;
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
    }

    @Test
    public void decodesAPureStandardSymbol() throws Exception {
        BinaryBitmap image = image(grid(codewords("HELLO MAXICODE")));

        assertEquals("HELLO MAXICODE", new MaxiCodeReader().decode(image,
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
    }

    @Test(expected = NotFoundException.class)
    public void findsNothingWithoutThePureBarcodeHint() throws Exception {
        // A blank grid decoded without the hint.
        new MaxiCodeReader().decode(image(new BitMatrix(30, 33)));
    }
}
