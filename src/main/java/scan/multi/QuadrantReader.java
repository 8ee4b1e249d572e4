package scan.multi;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import gb.c_2;
import gb.d_2;
import gb.m_2;
import gb.n_2;
import gb.p_2;

import java.util.Map;

/**
 * This class attempts to decode a rectangular region of an image that is broken into 4 quadrants,
 * by applying the delegate decoder's decode method to each quadrant one at a time.
 */
public final class QuadrantReader implements m_2 {

  /**
   * All four quadrant attempts and the centre attempt go through this one delegate, in sequence.
   */
  private final m_2 reader;

  public QuadrantReader(m_2 reader) {
    this.reader = reader;
  }

  /**
   * Rewrites the array slots in place, so the result handed back carries points in full-image
   * coordinates. A null array is left alone.
   */
  private static void shiftPoints(p_2[] points, int left, int top) {
    if (points != null) {
      for (int i = 0; i < points.length; i++) {
        p_2 point = points[i];
        points[i] = new p_2(point.c() + left, point.d() + top);
      }
    }
  }

  @Override
  public n_2 a(c_2 image, Map<d_2, ?> hints)
      throws NotFoundException, ChecksumException, FormatException {

    // Halves round down, so on odd sizes the last column or row is never read. For example, width
    // 201 gives quadrants 100 wide covering columns 0 to 199.
    int width = image.e();
    int height = image.d();
    int halfWidth = width / 2;
    int halfHeight = height / 2;

    try {
      // The top-left crop starts at 0,0, so its points already match the full image and need no
      // shift.
      return reader.a(image.a(0, 0, halfWidth, halfHeight), hints);
    } catch (NotFoundException re) {
      try {
        n_2 result = reader.a(image.a(halfWidth, 0, halfWidth, halfHeight), hints);
        shiftPoints(result.f(), halfWidth, 0);
        return result;
      } catch (NotFoundException re2) {
        try {
          n_2 result = reader.a(image.a(0, halfHeight, halfWidth, halfHeight), hints);
          shiftPoints(result.f(), 0, halfHeight);
          return result;
        } catch (NotFoundException re3) {
          try {
            n_2 result = reader.a(image.a(halfWidth, halfHeight, halfWidth, halfHeight), hints);
            shiftPoints(result.f(), halfWidth, halfHeight);
            return result;
          } catch (NotFoundException re4) {
            // This is the last attempt: a half-size window centred on the image, for a code that
            // straddles the quadrant lines. Its NotFoundException reaches the caller.
            int quarterWidth = halfWidth / 2;
            int quarterHeight = halfHeight / 2;
            c_2 center = image.a(quarterWidth, quarterHeight, halfWidth, halfHeight);
            n_2 result = reader.a(center, hints);
            shiftPoints(result.f(), quarterWidth, quarterHeight);
            return result;
          }
        }
      }
    }
  }

  @Override
  public n_2 b(c_2 image) throws NotFoundException, ChecksumException, FormatException {
    return a(image, null);
  }

  @Override
  public void reset() {
    reader.reset();
  }

}
