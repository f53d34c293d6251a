package com.torterex.queue.queue.print.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Builds an ESC/POS ticket in memory; getData returns the bytes to send to the printer. Text is
 * encoded in GBK, as receipt printers take it.
 */
public abstract class PrinterWriter {
    public static final String CHARSET = "GBK";

    private final ByteArrayOutputStream bos = new ByteArrayOutputStream();

    public PrinterWriter() throws IOException {
        // ESC @: initialise the printer
        bos.write(new byte[]{0x1B, 0x40});
    }

    /** Characters of double width that fit on one line. */
    protected abstract int getLineWidth();

    /** Single-width characters that fit on one line at the given text size. */
    protected abstract int getLineStringWidth(int textSize);

    /** The widest image, in dots, that the paper takes. */
    protected abstract int getDrawableMaxWidth();

    public void printLineFeed() throws IOException {
        bos.write(0x0A);
    }

    public void setAlignLeft() throws IOException {
        bos.write(new byte[]{0x1B, 0x61, 0});
    }

    public void setAlignCenter() throws IOException {
        bos.write(new byte[]{0x1B, 0x61, 1});
    }

    /**
     * GS !: size 0 is normal; 1 to 7 magnify width and height by size + 1; any other size keeps the
     * normal width and doubles the height.
     */
    public void setFontSize(int size) throws IOException {
        int n = size >= 0 && size <= 7 ? (size << 4) | size : 0x01;
        bos.write(new byte[]{0x1D, 0x21, (byte) n});
    }

    public void setEmphasizedOn() throws IOException {
        bos.write(new byte[]{0x1B, 0x45, 1});
    }

    public void setEmphasizedOff() throws IOException {
        bos.write(new byte[]{0x1B, 0x45, 0});
    }

    public void print(String text) throws IOException {
        if (text != null) {
            bos.write(text.getBytes(CHARSET));
        }
    }

    /** A line of asterisks across the paper. */
    public void printAstLine() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < getLineStringWidth(0); i++) {
            sb.append('*');
        }
        print(sb.toString());
        printLineFeed();
    }

    /**
     * Left and right on one line, with spaces between so that right ends at the line's end; at
     * least one space when both don't fit.
     */
    public void printInOneLine(String left, String right, int textSize) throws IOException {
        int gap = getLineStringWidth(textSize) - left.getBytes(CHARSET).length - right.getBytes(CHARSET).length;
        StringBuilder sb = new StringBuilder(left);
        do {
            sb.append(' ');
        } while (--gap > 0);
        print(sb.append(right).toString());
    }

    /**
     * GS v 0 raster image, scaled down to getDrawableMaxWidth when wider; a dark opaque pixel
     * prints as a dot.
     */
    public void printBitmap(Bitmap bitmap) throws IOException {
        if (bitmap.getWidth() > getDrawableMaxWidth()) {
            int height = bitmap.getHeight() * getDrawableMaxWidth() / bitmap.getWidth();
            bitmap = Bitmap.createScaledBitmap(bitmap, getDrawableMaxWidth(), height, false);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowBytes = (width + 7) / 8;
        bos.write(new byte[]{0x1D, 0x76, 0x30, 0, (byte) rowBytes, (byte) (rowBytes >> 8),
                (byte) height, (byte) (height >> 8)});
        for (int y = 0; y < height; y++) {
            byte[] row = new byte[rowBytes];
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, y);
                int gray = (Color.red(pixel) * 30 + Color.green(pixel) * 59 + Color.blue(pixel) * 11) / 100;
                if (Color.alpha(pixel) > 127 && gray < 128) {
                    row[x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
            bos.write(row);
        }
    }

    /** GS V 66: feeds the paper to the cutter and cuts it partly. */
    public void feedPaperCutPartial() throws IOException {
        bos.write(new byte[]{0x1D, 0x56, 66, 0});
    }

    public byte[] getData() {
        return bos.toByteArray();
    }
}
