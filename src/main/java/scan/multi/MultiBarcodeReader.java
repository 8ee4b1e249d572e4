package scan.multi;

import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;

import gb.c_2;
import gb.d_2;
import gb.m_2;
import gb.n_2;
import gb.p_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This implementation can detect and decode multiple barcodes in an image. After each decode it
 * searches the regions left of, above, right of and below the found barcode, up to a fixed depth.
 */
public final class MultiBarcodeReader implements MultipleBarcodeReader {

  /**
   * A strip beside a found code is only searched when it is more than this many pixels wide or
   * tall.
   */
  private static final int MIN_SIZE = 100;
  /**
   * Depth 0 is the full image, so at most five nested decode attempts lie along any one branch.
   */
  private static final int MAX_DEPTH = 4;

  private final m_2 reader;

  public MultiBarcodeReader(m_2 reader) {
    this.reader = reader;
  }

  /**
   * The offsets add up the origin of each crop, so results are stored in full-image coordinates
   * even though decoding runs on sub-images.
   */
  private void decodeRecursive(c_2 image,
                               Map<d_2,?> hints,
                               List<n_2> results,
                               int xOffset,
                               int yOffset,
                               final int currentDepth) {

    if (currentDepth > MAX_DEPTH) {
      return;
    }

    n_2 result;
    try {
      result = reader.a(image, hints);
    } catch (ReaderException ignored) {
      return;
    }
    boolean alreadyFound = false;
    for (n_2 existingResult : results) {
      // Duplicates are matched on g() alone. A second code with the same g() value is not stored
      // again, but its surroundings are still searched.
      if (existingResult.g().equals(result.g())) {
        alreadyFound = true;
        break;
      }
    }
    if (!alreadyFound) {
      results.add(offsetResult(result, xOffset, yOffset));
    }
    p_2[] resultPoints = result.f();
    // With no points there is nothing to bound, so no neighbouring regions can be derived.
    if (resultPoints == null || resultPoints.length == 0) {
      return;
    }
    int width = image.e();
    int height = image.d();
    // The minimum starts at the image size and the maximum at 0, so if every point is null, no
    // strip passes its size test.
    float minX = width;
    float minY = height;
    float maxX = 0.0f;
    float maxY = 0.0f;
    for (p_2 point : resultPoints) {
      if (point == null) {
        continue;
      }

      float x = point.c();
      float y = point.d();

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
      // The left and above crops start at the crop origin, so the offsets pass down unchanged.
      decodeRecursive(image.a(0, 0, (int) minX, height),
          hints,
          results,
          xOffset,
          yOffset,
          currentDepth + 1);
    }
    // Decode above barcode
    if (minY > MIN_SIZE) {
      decodeRecursive(image.a(0, 0, width, (int) minY),
          hints,
          results,
          xOffset,
          yOffset,
          currentDepth + 1);
    }
    // Decode right of barcode
    if (maxX < width - MIN_SIZE) {
      // The right crop begins at maxX, so maxX is added to the x offset. For example, maxX 300 in
      // a crop at x offset 50 gives a child offset of 350.
      decodeRecursive(image.a((int) maxX, 0, width - (int) maxX, height),
          hints,
          results,
          xOffset + (int) maxX,
          yOffset,
          currentDepth + 1);
    }
    // Decode below barcode
    if (maxY < height - MIN_SIZE) {
      decodeRecursive(image.a(0, (int) maxY, width, height - (int) maxY),
          hints,
          results,
          xOffset,
          yOffset + (int) maxY,
          currentDepth + 1);
    }
  }

  @Override
  public n_2[] decodeMultiple(c_2 image) throws NotFoundException {
    return decodeMultipleWithHints(image, null);
  }

  @Override
  public n_2[] decodeMultipleWithHints(c_2 image, Map<d_2,?> hints) throws NotFoundException {
    List<n_2> results = new ArrayList<>();
    this.decodeRecursive(image, hints, results, 0, 0, 0);
    // The search itself swallows every decode failure, so an empty list is the only sign that
    // nothing was found.
    if (results.isEmpty()) {
      throw NotFoundException.getNotFoundInstance();
    }
    return results.toArray(new n_2[results.size()]);
  }

  private static n_2 offsetResult(n_2 result,
                                  int xOffset,
                                  int yOffset) {
    p_2[] resultPoints = result.f();
    if (resultPoints != null) {
      // A new array is built so the delegate's result points stay in sub-image coordinates. Null
      // slots remain null.
      p_2[] position2 = new p_2[resultPoints.length];
      for (int i = 0; i < resultPoints.length; i++) {
        p_2 point = resultPoints[i];
        if (point != null) {
          position2[i] = new p_2(point.c() + xOffset, point.d() + yOffset);
        }
      }
      n_2 newResult = new n_2(result.g(),
          result.d(), result.c(), position2, result.b(), result.h());
      // Copies the result's metadata onto the rebuilt result, which would otherwise carry none.
      newResult.i(result.e());
      return newResult;
    }
    return result;
  }

}
