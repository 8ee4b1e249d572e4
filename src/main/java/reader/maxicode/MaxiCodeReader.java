/*
 * Decodes MaxiCode from images that the caller marks as pure. decode requires the PURE_BARCODE
 * hint and converts the image to black and white. sampleMatrix crops the result to the box around
 * its black pixels and reads a 30x33 grid of module centres. The ZXing Decoder turns that grid
 * into text and bytes, which are wrapped in a Result with no points and an optional
 * error-correction level.
 */
package reader.maxicode;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import java.util.Map;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import com.google.zxing.maxicode.decoder.Decoder;

/**
 * Decodes a MaxiCode from an image; only pure barcodes are supported.
 */
public final class MaxiCodeReader implements Reader {

    private static final int GRID_HEIGHT = 33;
    private static final int GRID_WIDTH = 30;
    private static final ResultPoint[] NO_POINTS = new ResultPoint[0];
    private final Decoder decoder = new Decoder();

    /**
     * Assumes the symbol fills the whole enclosing rectangle with no skew, since each cell is read
     * from one pixel at its scaled centre.
     */
    private static BitMatrix sampleMatrix(final BitMatrix image) throws NotFoundException {
        final int[] enclosingRectangle = image.getEnclosingRectangle();
        // A null rectangle means no black pixel was found.
        if (enclosingRectangle == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        final int left = enclosingRectangle[0];
        final int top = enclosingRectangle[1];
        final int width = enclosingRectangle[2];
        final int height = enclosingRectangle[3];
        final BitMatrix bits = new BitMatrix(GRID_WIDTH, GRID_HEIGHT);
        for (int y = 0; y < GRID_HEIGHT; y++) {
            // The sample is taken at the middle of each band. For height 330, row 0 reads pixel
            // 165/33 = 5 and row 1 reads 495/33 = 15, each offset by top.
            final int imageY = (((y * height) + (height / 2)) / GRID_HEIGHT) + top;
            // For width 300, x=0 reads pixel 150/30 = 5 on even rows and 300/30 = 10 on odd rows,
            // offset by left.
            for (int x = 0; x < GRID_WIDTH; x++) {
                // odd rows are shifted by half a module
                if (image.get(((x * width) + (width / 2) + (((y & 1) * width) / 2)) / GRID_WIDTH + left, imageY)) {
                    bits.set(x, y);
                }
            }
        }
        return bits;
    }

    @Override
    public void reset() {

    }

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException, ChecksumException, FormatException {
        Result result;
        // Only the presence of the key matters, not its value. Without it, every image is reported
        // as not found.
        if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            throw NotFoundException.getNotFoundInstance();
        }
        final DecoderResult decoderResult = this.decoder.decode(sampleMatrix(image.getBlackMatrix()), hints);
        // The sampling never locates finder patterns, so no result points can be given.
        result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), NO_POINTS, BarcodeFormat.MAXICODE);
        final String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }
}
