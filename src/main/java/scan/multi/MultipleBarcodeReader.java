package scan.multi;

import com.google.zxing.NotFoundException;

import gb.c_2;
import gb.d_2;
import gb.n_2;

import java.util.Map;

/**
 * Implementation of this interface attempt to read several barcodes from one image.
 */
public interface MultipleBarcodeReader {

  /**
   * @param image image to decode
   * @return an array of results representing the decoded barcodes
   * @throws NotFoundException when no barcode is found in the image
   */
  n_2[] decodeMultiple(c_2 image) throws NotFoundException;

  /**
   * @param image image to decode
   * @param hints passed as a part of the decoding to the barcode decoder
   * @return an array of results representing the decoded barcodes
   * @throws NotFoundException when no barcode is found in the image
   */
  n_2[] decodeMultipleWithHints(c_2 image, Map<d_2, ?> hints)
      throws NotFoundException;

}
