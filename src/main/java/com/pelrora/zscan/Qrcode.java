/*
 * Builds a QR code bitmap. ZXing encodes the content at high error correction, deleteWhite crops
 * to the black area, and the matrix is painted black on white into an ARGB bitmap. addLogo then
 * optionally draws a logo centred on top. Any exception during this yields null instead of a
 * bitmap.
 */
package com.pelrora.zscan;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class Qrcode {
    /**
     * 二维码生成函数，返回一个bitmap
     *
     * @param content 二维码携带的内容
     * @param width   生成的二维码宽度
     * @param height  生成的二维码的高度
     * @param bitmap  二维码中心位置要插入的logo图片
     * @return
     */
    // logo部分不应该太大，大了会影响二维码的识别度
    public static Bitmap createQRImage(String content, int width, int height, Bitmap bitmap) {
        try {
            // Level H keeps the code readable with part of it covered, which leaves room for the
            // centre logo.
            Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
            // 设置字符编码
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 设置纠错等级
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 创建QRCodeWriter对象
            QRCodeWriter copywriter = new QRCodeWriter();
            // 按给定参数和宽高生成编码矩阵
            BitMatrix copyBitMatrix = copywriter.encode(content, BarcodeFormat.QR_CODE, width, height, hst);
            // After cropping, the bitmap takes the size of the black area, so it is smaller than
            // the encoded matrix whenever that has a white border.
            BitMatrix newBitMatrix = deleteWhite(copyBitMatrix);
            int newWidth = newBitMatrix.getWidth();
            int newHeight = newBitMatrix.getHeight();
            // size为数组的大小
            int size = newWidth * newHeight;
            int pixels[] = new int[size];
            for (int y = 0; y < newHeight; y++) {
                for (int x = 0; x < newWidth; x++) {
                    if (newBitMatrix.get(x, y)) {
                        // The pixel array is row-major: cell (x, y) sits at y * newWidth + x, the
                        // layout setPixels expects with stride newWidth.
                        pixels[y * newWidth + x] = 0xff000000;//黑色
                    } else {
                        pixels[y * newWidth + x] = 0xffffffff;//白色
                    }
                }
            }
            Bitmap qrcodeBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
            qrcodeBitmap.setPixels(pixels, 0, newWidth, 0, 0, newWidth, newHeight);
            Bitmap newQrcodeBitmap = addLogo(qrcodeBitmap, bitmap);
            return newQrcodeBitmap;
        } catch (Exception e) {
            return null;
        }
    }

    // 删除生成的二维码白边
    private static BitMatrix deleteWhite(BitMatrix matrix) {
        // rec holds left, top, width and height of the black area; each result cell (i, j) copies
        // the source cell offset by left and top.
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2] + 1;
        int resHeight = rec[3] + 1;
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rec[0], j + rec[1])) {
                    resMatrix.set(i, j);
                }
            }
        }
        return resMatrix;
    }

    // 向二维码bitmap里面放置logo图片
    private static Bitmap addLogo(Bitmap QRCoeBitmap, Bitmap logoBitmap) {
        if (QRCoeBitmap == null) {
            return null;
        }
        if (logoBitmap == null) {
            return QRCoeBitmap;
        }
        int QRCoeBitmapWidth = QRCoeBitmap.getWidth();
        int QRCoeBitmapHeight = QRCoeBitmap.getHeight();
        int logoBitmapWidth = logoBitmap.getWidth();
        int logoBitmapHeight = logoBitmap.getHeight();
        if (QRCoeBitmapWidth == 0 || QRCoeBitmapHeight == 0) {//二维码生成出现问题
            return null;
        }
        if (logoBitmapWidth == 0 || logoBitmapHeight == 0) {//log非法
            return QRCoeBitmap;
        }
        // Scales the logo to one fifth of the QR width; a 500 px code and a 200 px logo give 500 /
        // 5 / 200 = 0.5, so the logo is drawn 100 px wide, with its height scaled alike.
        float scaleFactor = QRCoeBitmapWidth * 1.0f / 5 / logoBitmapWidth;
        Bitmap bitmap = Bitmap.createBitmap(QRCoeBitmapWidth, QRCoeBitmapHeight, Bitmap.Config.ARGB_8888);
        Bitmap resBitmap = null;
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(QRCoeBitmap, 0, 0, null);
            // Scaling about the centre and then drawing the logo at its unscaled centred position
            // keeps the logo's centre on the code's centre.
            canvas.scale(scaleFactor, scaleFactor, QRCoeBitmapWidth / 2, QRCoeBitmapHeight / 2);
            canvas.drawBitmap(logoBitmap, (QRCoeBitmapWidth - logoBitmapWidth) / 2, (QRCoeBitmapHeight - logoBitmapHeight) / 2, null);
            canvas.save();
            canvas.restore();
            resBitmap = bitmap;
        } catch (Exception e) {
            resBitmap = null;
            e.getStackTrace();
        }
        return resBitmap;
    }
}
