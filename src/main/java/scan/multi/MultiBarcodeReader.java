/*
 * Finds several barcodes in one image. It decodes with a single-barcode reader, then searches the
 * strips left of, above, right of and below each hit with the same reader. decodeMultipleWithHints
 * starts decodeRecursive at depth 0 with zero offsets. Each level crops the current region and
 * passes on the crop's offset, so offsetResult can move found points back into whole-image
 * coordinates. All recursive calls add to one shared result list.
 */
package scan.multi;

import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This implementation can detect and decode multiple barcodes in an image. After each decode it
 * searches the regions left of, above, right of and below the found barcode, up to a fixed depth.
 */
public final class MultiBarcodeReader implements MultipleBarcodeReader {

  /**
   * A strip is searched only when it is more than 100 pixels wide or tall.
   */
  private static final int MIN_SIZE = 100;
  /**
   * Depths 0 through 4 are searched. With up to four strips per level, that is at most 1 + 4 + 16
   * + 64 + 256 = 341 decode attempts.
   */
  private static final int MAX_DEPTH = 4;

  private final Reader reader;

  public MultiBarcodeReader(Reader reader) {
    this.reader = reader;
  }

  private void decodeRecursive(BinaryBitmap image,
                               Map<DecodeHintType,?> hints,
                               List<Result> results,
                               int xOffset,
                               int yOffset,
                               final int currentDepth) {

    if (currentDepth > MAX_DEPTH) {
      return;
    }

    Result result;
    try {
      // A failed decode ends only this branch; sibling strips are still searched.
      result = reader.decode(image, hints);
    } catch (ReaderException ignored) {
      return;
    }
    // The left and above strips span the full height or width, so they overlap and can decode the
    // same barcode again. This check keeps one entry per text.
    boolean alreadyFound = false;
    for (Result existingResult : results) {
      // Duplicates are matched on getText() alone. A second code with the same getText() value is not stored
      // again, but its surroundings are still searched.
      if (existingResult.getText().equals(result.getText())) {
        alreadyFound = true;
        break;
      }
    }
    if (!alreadyFound) {
      // Stored with points shifted by this region's offset, so every entry uses coordinates of the
      // original image.
      results.add(offsetResult(result, xOffset, yOffset));
    }
    ResultPoint[] resultPoints = result.getResultPoints();
    // Without points there is no box to search around, so the search stops here.
    if (resultPoints == null || resultPoints.length == 0) {
      return;
    }
    int width = image.getWidth();
    int height = image.getHeight();
    // Builds the bounding box of the non-null points, starting from inverted extremes so the first
    // point sets every edge.
    float minX = width;
    float minY = height;
    float maxX = 0.0f;
    float maxY = 0.0f;
    for (ResultPoint point : resultPoints) {
      if (point == null) {
        continue;
      }

      float x = point.getX();
      float y = point.getY();

      if (x < minX) {
        minX = x;
      }
      if (y < minY) {
        minY = y;
      }
      if (x > maxX) {
        maxX = x;
      }
      if (y > maxY) {
        maxY = y;
      }
    }

    // Decode left of barcode
    if (minX > MIN_SIZE) {
      // The left and above strips start at 0,0 of the current region, so the offsets pass through
      // unchanged.
      decodeRecursive(image.crop(0, 0, (int) minX, height),
          hints,
          results,
          xOffset,
          yOffset,
          currentDepth + 1);
    }
    // Decode above barcode
    if (minY > MIN_SIZE) {
      decodeRecursive(image.crop(0, 0, width, (int) minY),
          hints,
          results,
          xOffset,
          yOffset,
          currentDepth + 1);
    }
    // Decode right of barcode
    if (maxX < width - MIN_SIZE) {
      // Example: width 640 with the barcode spanning x 200 to 400 passes the check, since 400 <
      // 540. The right strip starts at 400 and is 240 wide, and the x offset grows by 400 so
      // points found there map back correctly.
      decodeRecursive(image.crop((int) maxX, 0, width - (int) maxX, height),
          hints,
          results,
          xOffset + (int) maxX,
          yOffset,
          currentDepth + 1);
    }
    // Decode below barcode
    if (maxY < height - MIN_SIZE) {
      decodeRecursive(image.crop(0, (int) maxY, width, height - (int) maxY),
          hints,
          results,
          xOffset,
          yOffset + (int) maxY,
          currentDepth + 1);
    }
  }

  @Override
  public Result[] decodeMultiple(BinaryBitmap image) throws NotFoundException {
    return decodeMultipleWithHints(image, null);
  }

  @Override
  public Result[] decodeMultipleWithHints(BinaryBitmap image, Map<DecodeHintType,?> hints) throws NotFoundException {
    List<Result> results = new ArrayList<>();
    this.decodeRecursive(image, hints, results, 0, 0, 0);
    // An empty list means not even the first decode succeeded.
    if (results.isEmpty()) {
      throw NotFoundException.getNotFoundInstance();
    }
    return results.toArray(new Result[results.size()]);
  }

  /**
   * Builds a new Result with shifted points and copied metadata instead of changing the input; a
   * result without points is returned as is.
   */
  private static Result offsetResult(Result result,
                                  int xOffset,
                                  int yOffset) {
    ResultPoint[] resultPoints = result.getResultPoints();
    if (resultPoints != null) {
      ResultPoint[] newResultPoints = new ResultPoint[resultPoints.length];
      for (int i = 0; i < resultPoints.length; i++) {
        ResultPoint point = resultPoints[i];
        if (point != null) {
          newResultPoints[i] = new ResultPoint(point.getX() + xOffset, point.getY() + yOffset);
        }
      }
      Result newResult = new Result(result.getText(),
          result.getRawBytes(), result.getNumBits(), newResultPoints, result.getBarcodeFormat(), result.getTimestamp());
      newResult.putAllMetadata(result.getResultMetadata());
      return newResult;
    }
    return result;
  }

}
