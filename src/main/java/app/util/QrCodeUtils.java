/*
 * Builds QR code bitmaps with ZXing and can draw a logo in their centre. createQRCode encodes with
 * UTF-8 and error-correction level H at a size the caller chooses, then paints the cells itself.
 * createQRCodeWithLogoResId encodes a 250 dp square with default hints, converts the matrix
 * through matrixToBitmap and decodes its logo from a drawable resource. Both paths can finish in
 * overlayLogo, which copies the code onto a new ARGB bitmap and draws the logo scaled about the
 * centre.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.annotation.DrawableRes;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QrCodeUtils {

    /**
     * Returns null for a null or zero-size source, or when drawing throws. Returns the source
     * itself, uncopied, for a null or zero-size logo.
     */
    private static Bitmap overlayLogo(Bitmap src, Bitmap logo) {

        if (src == null) {
            return null;
        }
        if (logo == null) {
            return src;
        }
        //获取图片的宽高
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // These log lines only report sizes and have no effect on the result.
        Logger.error("srcWidth:" + srcWidth);
        Logger.error("srcWidth2:" + DensityUtils.dpToPx(250f));
        Logger.error("srcHeight:" + srcHeight);
        Logger.error("logoWidth:" + logoWidth);
        Logger.error("logoWidth2:" + DensityUtils.dpToPx(90f));
        Logger.error("logoHeight:" + logoHeight);
        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }
        // With a 750 px wide source and a 150 px logo this gives 750 / 5 / 150 = 1.0, i.e. a logo
        // a fifth of the code's width.
        float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;
        Logger.error("scaleFactor:" + scaleFactor);
        Logger.error("scaleFactor2:" + srcWidth / 2.0f);

        // 把原图复制到新图上，再把缩放后的 logo 画在中间
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(src, 0, 0, null);
            // save and restore keep the scale from applying to later drawing on this canvas.
            canvas.save();
            // The pivot is the bitmap centre, and the logo is drawn centred at its unscaled size,
            // so scaling keeps it centred. Example: with a 750 px source and a 300 px logo, the
            // scale is 0.5. The logo is drawn across 225..525, and scaling about 375 maps it to
            // 300..450, a width of 150 px.
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2f, srcHeight / 2f);
            canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2f, (srcHeight - logoHeight) / 2f, null);
            canvas.restore();
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
        return bitmap;
    }

    /**
     * Cell (i, j) is treated as column i, row j and stored row-major at j*w+i. Set cells become
     * black and the rest white, in an RGB_565 bitmap without alpha.
     */
    public static Bitmap matrixToBitmap(BitMatrix matrix) {
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] rawData = new int[w * h];
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                int color = Color.WHITE;
                if (matrix.get(i, j)) {
                    color = Color.BLACK;
                }
                rawData[j * w + i] = color;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        bitmap.setPixels(rawData, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 用字符串生成二维码
     *
     * @return Bitmap
     */
    public static Bitmap createQRCode(String content, int widthPix, int heightPix, Bitmap logoBm) {
        try {
            // 判断内容是否为空
            if (content == null || "".equals(content)) {
                return null;
            }
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // H is the strongest of ZXing's four error-correction levels, which leaves the most
            // redundancy for modules hidden under a centre logo.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // The loops read exactly widthPix x heightPix cells, so they rely on the matrix being
            // at least the requested size.
            int[] pixels = new int[widthPix * heightPix];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        // These are opaque black and opaque white in ARGB form.
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

            if (logoBm != null) {
                // overlayLogo can return null, so this method can return null even after a
                // successful encode.
                bitmap = overlayLogo(bitmap, logoBm);
            }

            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap createQRCodeWithLogoResId(String content, @DrawableRes int logoResId) {
        Bitmap bitmap = null;
        try {
            QRCodeWriter writer = new QRCodeWriter();
            // No hints are passed here, so ZXing's default character set and error-correction
            // level apply. dpToPx converts 250 dp to a pixel size for both sides.
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, DensityUtils.dpToPx(250f), DensityUtils.dpToPx(250f));
            bitmap = matrixToBitmap(matrix);
            // decodeResource returns null when the resource can't be decoded as an image, and
            // overlayLogo then returns the plain code.
            bitmap = overlayLogo(bitmap, BitmapFactory.decodeResource(AppContext.getApplication().getResources(), logoResId));
        } catch (WriterException e) {
            Logger.error(e);
        }
        // Stays null when encoding throws WriterException.
        return bitmap;
    }
}
