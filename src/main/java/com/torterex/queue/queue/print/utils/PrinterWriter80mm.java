/*
 * Gives PrinterWriter fixed layout sizes for the 80 variant: a line width of 24, a drawable width
 * of 500, and a text width chosen by text size.
 */
package com.torterex.queue.queue.print.utils;

import java.io.IOException;

public class PrinterWriter80mm extends PrinterWriter {
    public static final int TYPE_80 = 80;

    public PrinterWriter80mm() throws IOException {
    }

    protected int getLineWidth() {
        return 24;
    }

    protected int getLineStringWidth(int textSize) {
        int linesize = 47;
        // Only textSize 1 gives 23; any other size keeps 47.
        switch(textSize) {
            case 1:
                linesize = 23;
        }

        return linesize;
    }

    protected int getDrawableMaxWidth() {
        return 500;
    }
}
