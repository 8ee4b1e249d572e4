/*
 * Decodes a single barcode by trying the delegate reader on the four quadrants of the image in
 * turn, then on a centered region of the same size. Each region is half the width and half the
 * height. The first success wins, and its points are shifted from the crop back into coordinates
 * of the whole image.
 */
package scan.multi;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import java.util.Map;

/**
 * This class attempts to decode a rectangular region of an image that is broken into 4 quadrants,
 * by applying the delegate decoder's decode method to each quadrant one at a time.
 */
public final class QuadrantReader implements Reader {

  private final Reader reader;

  public QuadrantReader(Reader reader) {
    this.reader = reader;
  }

  /**
   * Writes the shifted points back into the same array, so the change shows in the result that
   * returned it.
   */
  private static void shiftPoints(ResultPoint[] points, int left, int top) {
    if (points != null) {
      for (int i = 0; i < points.length; i++) {
        ResultPoint point = points[i];
        points[i] = new ResultPoint(point.getX() + left, point.getY() + top);
      }
    }
  }

  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
      throws NotFoundException, ChecksumException, FormatException {

    int width = image.getWidth();
    int height = image.getHeight();
    int halfWidth = width / 2;
    int halfHeight = height / 2;

    // Only NotFoundException moves on to the next region. A ChecksumException or FormatException
    // from any region goes straight to the caller.
    try {
      // The top-left quadrant starts at 0,0, so its points need no shift.
      return reader.decode(image.crop(0, 0, halfWidth, halfHeight), hints);
    } catch (NotFoundException re) {
      try {
        Result result = reader.decode(image.crop(halfWidth, 0, halfWidth, halfHeight), hints);
        shiftPoints(result.getResultPoints(), halfWidth, 0);
        return result;
      } catch (NotFoundException re2) {
        try {
          Result result = reader.decode(image.crop(0, halfHeight, halfWidth, halfHeight), hints);
          shiftPoints(result.getResultPoints(), 0, halfHeight);
          return result;
        } catch (NotFoundException re3) {
          try {
            Result result = reader.decode(image.crop(halfWidth, halfHeight, halfWidth, halfHeight), hints);
            shiftPoints(result.getResultPoints(), halfWidth, halfHeight);
            return result;
          } catch (NotFoundException re4) {
            // Example: an 800 by 600 image gives 400 by 300 quadrants and a center region of that
            // size at 200,150, overlapping all four. If the center also fails, its
            // NotFoundException reaches the caller.
            int quarterWidth = halfWidth / 2;
            int quarterHeight = halfHeight / 2;
            BinaryBitmap center = image.crop(quarterWidth, quarterHeight, halfWidth, halfHeight);
            Result result = reader.decode(center, hints);
            shiftPoints(result.getResultPoints(), quarterWidth, quarterHeight);
            return result;
          }
        }
      }
    }
  }

  @Override
  public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
    return decode(image, null);
  }

  @Override
  public void reset() {
    // This wrapper has no state of its own, so reset only forwards to the delegate.
    reader.reset();
  }

}
