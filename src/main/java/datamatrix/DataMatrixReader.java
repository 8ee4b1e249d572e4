/*
 * Turns a black-and-white bitmap into a DataMatrix Result by one of two paths. When the
 * PURE_BARCODE hint is present it samples an upright, unskewed symbol directly. Otherwise the
 * library Detector runs first. Both paths pass a BitMatrix to the one shared Decoder, then wrap
 * its text, raw bytes, corner points and optional metadata into the Result.
 */
package datamatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.datamatrix.decoder.Decoder;
import com.google.zxing.datamatrix.detector.Detector;

import java.util.List;
import java.util.Map;

/**
 * 这个实现可以检测并解码图像中的DataMatrix码。
 */
public final class DataMatrixReader implements Reader {

  /**
   * Shared empty array used as the result points on the pure path, where no corner positions are
   * found.
   */
  private static final ResultPoint[] NO_POINTS = new ResultPoint[0];

  /**
   * One Decoder instance, reused by every decode call on this reader.
   */
  private final Decoder decoder = new Decoder();

  /**
   * 从给定的图像中提取DataMatrix码的位矩阵。
   * 图像须只包含一个纯DataMatrix码，没有噪音。
   */
  private static BitMatrix extractPureBits(BitMatrix image) throws NotFoundException {

    int[] leftTopBlack = image.getTopLeftOnBit();
    int[] rightBottomBlack = image.getBottomRightOnBit();
    // A null from either lookup means the image has no set pixel, so there is nothing to sample.
    if (leftTopBlack == null || rightBottomBlack == null) {
      throw NotFoundException.getNotFoundInstance();
    }

    // The size comes from the black run starting at the top-left pixel; DataMatrix's top row
    // alternates dark and light, so that run is one module wide.
    int moduleSize = moduleSize(leftTopBlack, image);

    int top = leftTopBlack[1];
    int bottom = rightBottomBlack[1];
    int left = leftTopBlack[0];
    int right = rightBottomBlack[0];

    // Integer division gives the size in modules; e.g. left 20 and right 119 span 100 pixels,
    // which at 10 pixels per module gives 10 columns.
    int matrixWidth = (right - left + 1) / moduleSize;
    int matrixHeight = (bottom - top + 1) / moduleSize;
    if (matrixWidth <= 0 || matrixHeight <= 0) {
      throw NotFoundException.getNotFoundInstance();
    }

    // 采样每个模块的中心像素
    int nudge = moduleSize / 2;
    // A shift of half a module puts each sample at a module's centre; e.g. with left 20 and
    // moduleSize 10, columns are read at x 25, 35, 45 and so on.
    top += nudge;
    left += nudge;

    BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
    for (int y = 0; y < matrixHeight; y++) {
      int iOffset = top + y * moduleSize;
      for (int x = 0; x < matrixWidth; x++) {
        // BitMatrix.get takes x first, then y, so the column offset comes before the row offset.
        if (image.get(left + x * moduleSize, iOffset)) {
          bits.set(x, y);
        }
      }
    }
    return bits;
  }

  /**
   * Counts dark pixels rightward from the top-left dark pixel on its row. If the run reaches the
   * image edge, no module width can be derived and NotFoundException is thrown.
   */
  private static int moduleSize(int[] leftTopBlack, BitMatrix image) throws NotFoundException {
    int width = image.getWidth();
    int x = leftTopBlack[0];
    int y = leftTopBlack[1];
    while (x < width && image.get(x, y)) {
      x++;
    }
    if (x == width) {
      throw NotFoundException.getNotFoundInstance();
    }

    int moduleSize = x - leftTopBlack[0];
    if (moduleSize == 0) {
      throw NotFoundException.getNotFoundInstance();
    }
    return moduleSize;
  }
  
  // 尝试在图像中查找并解码DataMatrix码，提示含PURE_BARCODE时按纯条码直接提取位数据。
  @Override
  public Result decode(BinaryBitmap image,
                    Map<DecodeHintType,?> hints)
      throws NotFoundException, ChecksumException, FormatException {
    DecoderResult decoderResult;
    ResultPoint[] points;
    // Only the hint key's presence matters, not its value; null hints always take the detector
    // path.
    if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      BitMatrix bits = extractPureBits(image.getBlackMatrix());
      decoderResult = decoder.decode(bits);
      // The pure path locates no corners, so the result carries no points.
      points = NO_POINTS;
    } else {
    	//先检测二维码
      DetectorResult detectorResult = new Detector(image.getBlackMatrix()).detect();
      //解码
      decoderResult = decoder.decode(detectorResult.getBits());
      // Corner points from detection are passed on so callers can see where the symbol lies in the
      // image.
      points = detectorResult.getPoints();
    }
    Result result = new Result(decoderResult.getText(),
        decoderResult.getRawBytes(),
        points,
        BarcodeFormat.DATA_MATRIX);
    // Each metadata entry is added only when the decoder supplied it, so callers must treat both
    // as optional.
    List<byte[]> byteSegments = decoderResult.getByteSegments();
    if (byteSegments != null) {
      result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.getECLevel();
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

  @Override
  public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
    // Passes null hints, which always selects the detector path.
    return decode(image, null);
  }

  @Override
  public void reset() {
    // 没有需要清除的状态
  }

}
