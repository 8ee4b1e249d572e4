/*
 * Encodes a string as a DataMatrix symbol and renders it into a BitMatrix of the requested size.
 * encode checks its inputs and reads shape and size limits from hints. It then runs the library's
 * high-level encoder, picks a symbol size, appends ECC200 error correction and places the
 * codewords into the data region. buildMatrix surrounds each data region with its border modules
 * to form the full symbol, and scaleMatrix enlarges that by a whole-number factor and centres it.
 */
package datamatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Dimension;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.encoder.DefaultPlacement;
import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.HighLevelEncoder;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import com.google.zxing.qrcode.encoder.ByteMatrix;

import java.util.Map;

//DataMatrix码的编码器
public final class DataMatrixWriter implements Writer {
  /**
   * Scales by the largest whole factor that fits both sides and centres the symbol with the
   * leftover split as padding; e.g. a 14x14 symbol into 100x80 gives scale min(7, 5) = 5, left
   * padding (100 - 70) / 2 = 15 and top padding (80 - 70) / 2 = 5.
   */
  private static BitMatrix scaleMatrix(ByteMatrix matrix, int width, int height) {
    int scaleWidth = matrix.getWidth();
    int scaleHeight = matrix.getHeight();
    // Taking the larger size keeps each quotient at least 1, so a zero or too-small request never
    // gives a scale of zero.
    int outputWidth = Math.max(width, scaleWidth);
    int outputHeight = Math.max(height, scaleHeight);
    
    int scale = Math.min(outputWidth / scaleWidth, outputHeight / scaleHeight);
    int leftPadding = (outputWidth - (scaleWidth * scale)) / 2;
    int topPadding = (outputHeight - (scaleHeight * scale)) / 2;
    
    BitMatrix output;
    
    // If either requested side is smaller than the symbol, the scale works out to 1 and the symbol
    // is returned at one pixel per module with no padding, whatever size was requested.
    if (height < scaleHeight || width < scaleWidth) {
      output = new BitMatrix(scaleWidth, scaleHeight);
      leftPadding = 0;
      topPadding = 0;
    } else {
      output = new BitMatrix(width, height);
    }
    
    output.clear();
    for (int inputY = 0, outputY = topPadding; inputY < scaleHeight; inputY++, outputY += scale) {
      for (int inputX = 0, outputX = leftPadding; inputX < scaleWidth; inputX++, outputX += scale) {
        if (matrix.get(inputX, inputY) == 1) {
          // Each dark module becomes a scale-by-scale block of set pixels at its padded position.
          output.setRegion(outputX, outputY, scale, scale);
        }
      }
    }
    
    return output;
  }

  /**
   * Copies the data bits row by row into a larger matrix, inserting border modules around each
   * matrixWidth by matrixHeight data region. matrixX and matrixY track the position in the full
   * symbol, which runs ahead of x and y by the number of border modules inserted so far.
   */
  private static BitMatrix buildMatrix(DefaultPlacement placement, SymbolInfo symbolInfo, int width, int height) {
    int symbolWidth = symbolInfo.getSymbolDataWidth();
    int symbolHeight = symbolInfo.getSymbolDataHeight();

    // The full symbol size includes the borders, while symbolWidth and symbolHeight count only
    // data modules.
    ByteMatrix matrix = new ByteMatrix(symbolInfo.getSymbolWidth(), symbolInfo.getSymbolHeight());
    
    int matrixY = 0;
    
    for (int y = 0; y < symbolHeight; y++) {
      //顶部交替虚线边界
      if (y % symbolInfo.matrixHeight == 0) {
        int matrixX = 0;
        for (int x = 0; x < symbolInfo.getSymbolWidth(); x++) {
          // Even columns are dark, so the top border starts with a dark module at the corner.
          matrix.set(matrixX, matrixY, (x % 2) == 0);
          matrixX++;
        }
        matrixY++;
      }
      
      int matrixX = 0;
      for (int x = 0; x < symbolWidth; x++) {
        //左侧垂直实线边界
        if (x % symbolInfo.matrixWidth == 0) {
          matrix.set(matrixX, matrixY, true);
          matrixX++;
        }
        
        matrix.set(matrixX, matrixY, placement.getBit(x, y));
        matrixX++;
        
        //右侧垂直虚线边界
        if (x % symbolInfo.matrixWidth == symbolInfo.matrixWidth - 1) {
          // Dark on even data rows, so this column alternates in step with y.
          matrix.set(matrixX, matrixY, (y % 2) == 0);
          matrixX++;
        }
      }
      matrixY++;
      
      //水平实线底部边界
      if (y % symbolInfo.matrixHeight == symbolInfo.matrixHeight - 1) {
        matrixX = 0;
        for (int x = 0; x < symbolInfo.getSymbolWidth(); x++) {
          matrix.set(matrixX, matrixY, true);
          matrixX++;
        }
        matrixY++;
      }
    }
    // The symbol is built at one cell per module and only then scaled to the requested pixel size.
    return scaleMatrix(matrix, width, height);
  }

  @Override
  public BitMatrix encode(String contents,
                    BarcodeFormat format,
                    int width,
                    int height) {
    // Passes null hints, so the default shape is used and no size limits are set.
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents,
                                   BarcodeFormat format,
                                   int width,
                                   int height,
                                   Map<EncodeHintType,?> hints) {

    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }
    
    if (format != BarcodeFormat.DATA_MATRIX) {
      throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
    }
    
    // Zero is accepted; scaleMatrix then falls back to one pixel per module.
    if (width < 0 || height < 0) {
      throw new IllegalArgumentException(
          "Requested dimensions can't be negative: " + width + 'x' + height);
    }

    //1.读取提示中的形状和尺寸限制
    SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;
    Dimension minSize = null;
    Dimension maxSize = null;
    if (hints != null) {
      // These casts throw ClassCastException if a hint holds a value of a different type.
      SymbolShapeHint requestedShape = (SymbolShapeHint) hints.get(EncodeHintType.DATA_MATRIX_SHAPE);
      if (requestedShape != null) {
        shape = requestedShape;
      }
      Dimension requestedMinSize = (Dimension) hints.get(EncodeHintType.MIN_SIZE);
      if (requestedMinSize != null) {
        minSize = requestedMinSize;
      }
      Dimension requestedMaxSize = (Dimension) hints.get(EncodeHintType.MAX_SIZE);
      if (requestedMaxSize != null) {
        maxSize = requestedMaxSize;
      }
    }
    
    //2.对数据进行编码
    String encoded = HighLevelEncoder.encodeHighLevel(contents, shape, minSize, maxSize);
    // The symbol is chosen from the encoded codeword count, using the same shape and size limits
    // given to the encoder.
    SymbolInfo symbolInfo = SymbolInfo.lookup(encoded.length(), shape, minSize, maxSize, true);

    //3.计算纠错码字
    String codewords = ErrorCorrection.encodeECC200(encoded, symbolInfo);

    //4.在矩阵中放置码字
    DefaultPlacement placement = new DefaultPlacement(codewords, symbolInfo.getSymbolDataWidth(), symbolInfo.getSymbolDataHeight());
    // place must run before buildMatrix reads bits through getBit.
    placement.place();

    //5.创建编码“字节”的符号表示 
    return buildMatrix(placement, symbolInfo, width, height);
  }

}
