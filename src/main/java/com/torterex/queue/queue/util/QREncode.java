/*
 * Renders text as a square QR bitmap whose dark modules take the builder's colour, which is black
 * unless set. The Builder collects the contents and colour. build converts 160dp to pixels with
 * the screen density, and encodeQR draws the ZXing bit matrix pixel by pixel into an ARGB_8888
 * bitmap.
 */
package com.torterex.queue.queue.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * QR codes drawn in one colour on white, 160dp square.
 */
public class QREncode {
    private final String contents;
    private final int color;
    private final int size;

    private QREncode(Builder builder) {
        contents = builder.contents;
        color = builder.color;
        // For example, a density of 2.0 gives 320 pixels.
        size = (int) (160 * builder.context.getResources().getDisplayMetrics().density);
    }

    /**
     * Returns null when the contents can't be encoded.
     */
    public static Bitmap encodeQR(QREncode encode) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets contents outside ASCII be encoded.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A quiet zone of one module around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(encode.contents, BarcodeFormat.QR_CODE,
                    encode.size, encode.size, hints);
            // The size is read back from the matrix, because ZXing can return a matrix larger than
            // the size requested.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major index: pixel (x, y) sits at y * width + x.
                    pixels[y * width + x] = matrix.get(x, y) ? encode.color : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static class Builder {
        private final Context context;
        private int color = Color.BLACK;
        private String contents;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setContents(String contents) {
            this.contents = contents;
            return this;
        }

        public QREncode build() {
            return new QREncode(this);
        }
    }
}
