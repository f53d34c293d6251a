/*
 * Gives PrinterWriter fixed layout sizes for the 58 variant: a line width of 16, a drawable width
 * of 380, and a text width chosen by text size.
 */
package com.torterex.queue.queue.print.utils;

import java.io.IOException;

public class PrinterWriter58mm extends PrinterWriter {
    public static final int TYPE_58 = 58;

    public PrinterWriter58mm() throws IOException {
    }

    protected int getLineWidth() {
        return 16;
    }

    protected int getLineStringWidth(int textSize) {
        int linesize = 31;
        // Only textSize 1 gives 15; any other size keeps 31.
        switch(textSize) {
            case 1:
                linesize = 15;
        }

        return linesize;
    }

    protected int getDrawableMaxWidth() {
        return 380;
    }
}
