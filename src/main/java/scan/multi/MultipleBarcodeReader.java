package scan.multi;

import com.google.zxing.NotFoundException;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;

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
  Result[] decodeMultiple(BinaryBitmap image) throws NotFoundException;

  /**
   * @param image image to decode
   * @param hints passed as a part of the decoding to the barcode decoder
   * @return an array of results representing the decoded barcodes
   * @throws NotFoundException when no barcode is found in the image
   */
  Result[] decodeMultipleWithHints(BinaryBitmap image, Map<DecodeHintType, ?> hints)
      throws NotFoundException;

}
