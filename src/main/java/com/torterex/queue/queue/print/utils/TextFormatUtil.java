package com.torterex.queue.queue.print.utils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays columns out on one line of lineByteSize bytes: each column is as wide as its share of the
 * weights, the last takes what is left. A CJK character takes two bytes, as in GBK.
 */
public class TextFormatUtil {
    private int lineByteSize = 32;
    private List<String> texts = new ArrayList<>();
    private List<Float> weights = new ArrayList<>();

    public void setLineByteSize(int lineByteSize) {
        this.lineByteSize = lineByteSize;
    }

    public void addLineElement(String text, float weight) {
        texts.add(text == null ? "" : text);
        weights.add(weight);
    }

    /**
     * Returns the line, each text cut or padded with spaces to its column, and starts the next.
     */
    public String endLine() {
        float total = 0;
        for (float weight : weights) {
            total += weight;
        }
        StringBuilder line = new StringBuilder();
        int used = 0;
        float weightSoFar = 0;
        for (int i = 0; i < texts.size(); i++) {
            weightSoFar += weights.get(i);
            int end = i == texts.size() - 1 ? lineByteSize : Math.round(lineByteSize * weightSoFar / total);
            fit(line, texts.get(i), end - used);
            used = end;
        }
        texts.clear();
        weights.clear();
        return line.toString();
    }

    private static void fit(StringBuilder line, String text, int width) {
        int bytes = 0;
        for (int i = 0; i < text.length(); i++) {
            int size = byteSize(text.charAt(i));
            if (bytes + size > width) {
                break;
            }
            line.append(text.charAt(i));
            bytes += size;
        }
        for (; bytes < width; bytes++) {
            line.append(' ');
        }
    }

    private static int byteSize(char c) {
        return String.valueOf(c).getBytes(Charset.forName(PrinterWriter.CHARSET)).length;
    }
}
