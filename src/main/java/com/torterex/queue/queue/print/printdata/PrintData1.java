/*
 * Builds the byte stream for a queue ticket. getData58 and getData80 each pick a PrinterWriter for
 * the paper width and share getPrintDataBytes. That method writes the shop name, the queue number,
 * the people ahead and the expected wait, a notice, the shop phone, optional promotion text and an
 * optional QR image, then the creation time, before feeding and cutting. Shop name and phone come
 * from AccountUtils' current account, so an account with a shop must be set before building. An
 * IOException yields null; other exceptions escape to the caller.
 */
package com.torterex.queue.queue.print.printdata;

import android.text.TextUtils;

import com.torterex.queue.queue.bean.QueueInfo;
import com.torterex.queue.queue.print.utils.PrinterWriter;
import com.torterex.queue.queue.print.utils.PrinterWriter58mm;
import com.torterex.queue.queue.print.utils.PrinterWriter80mm;
import com.torterex.queue.queue.print.utils.TextFormatUtil;
import com.torterex.queue.queue.util.AccountUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 打印排队小票
 *
 */
public class PrintData1 {
    private static DecimalFormat revenueDetailFormat = new DecimalFormat("##0.00");
    private static TextFormatUtil revenueTextFormatUtil = new TextFormatUtil();

    /**
     * Uses a fresh writer per call, so bytes from an earlier ticket never carry over.
     */
    public static byte[] getData58(QueueInfo info) {
        byte[] result = null;
        PrinterWriter printer;
        try {
            printer = new PrinterWriter58mm();
            result = getPrintDataBytes(info, 40, printer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] getData80(QueueInfo info) {
        byte[] result = null;
        PrinterWriter printer;
        try {
            printer = new PrinterWriter80mm();
            result = getPrintDataBytes(info, 50, printer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static byte[] getPrintDataBytes(QueueInfo info, int TITLE_LINES_INDEX, PrinterWriter printer) throws IOException {
        // Starts with a blank line; alignment and size set here are changed again by printTitle.
        printer.printLineFeed();
        printer.setAlignCenter();
        printer.setFontSize(8);
        // printTitle prints the name emphasized at size 1, then resets to size 0 with emphasis off
        // and leaves alignment left, so the body prints left-aligned.
        printTitle(TITLE_LINES_INDEX, printer, AccountUtils.getInstance().getAccount().shop.name, 1);
        // Labels use size 8 and the value uses size 1 with emphasis; every printWithFontSize sets
        // its own size, so no size carries between pieces.
        printWithFontSize(printer, "排队号码：", 8, false);
        printer.setEmphasizedOn();
        printWithFontSize(printer, info.no, 1, true);
        printer.setEmphasizedOff();
        // Size is reset to 0 before the line feed.
        printer.setFontSize(0);
        printer.printLineFeed();
        // The sentence is assembled from three pieces on one line; only the last piece ends the
        // line.
        printWithFontSize(printer, "您所在的排队队列(" + info.queue_type + ")前还有", 8, false);
        printer.setEmphasizedOn();
        printWithFontSize(printer, info.waiting_people, 1, false);
        printer.setEmphasizedOff();
        printWithFontSize(printer, "人等候。", 8, true);

        // For example, "15" prints the wait sentence with 15, while "0" or "0.00" takes the else
        // branch. A null value throws NullPointerException and a non-numeric one throws
        // NumberFormatException; neither is an IOException, so either escapes getData58.
        if (Float.parseFloat(info.expect_minute) != 0) {
            printWithFontSize(printer, "预计还需要", 8, false);
            printer.setEmphasizedOn();
            printWithFontSize(printer, info.expect_minute, 1, false);
            printer.setEmphasizedOff();
            printWithFontSize(printer, "分钟。", 8, true);
        } else {
            printAndLineFeed(printer, "马上就到您了。", 8);
        }
        // The two-argument form keeps the current size, here 8 from the previous line.
        printAndLineFeed(printer, "请耐心留意叫号，过号作废。");
        printer.setFontSize(0);
        // Emphasis stays on through the phone line and the promotion text.
        printer.setEmphasizedOn();
        printAndLineFeed(printer, "商家电话："+AccountUtils.getInstance().getAccount().shop.tel);

        // Promotion text prints only when present and non-empty.
        if(info.prom_text != null && info.prom_text.length()>0){
            printWithFontSize(printer, info.prom_text,0, true);
        }
        printer.setEmphasizedOff();
        printer.printAstLine();
        // The QR block prints only when a bitmap is set; image and caption are centered, then
        // alignment returns to left.
        if (info.getQr_bitmap()!=null) {
            printer.setAlignCenter();
            printer.printBitmap(info.getQr_bitmap());
            printWithFontSize(printer, "扫一扫 查看排队进度",0, true);
            printer.setAlignLeft();
            printer.printLineFeed();
        }
        printWithFontSize(printer, info.create_time,0, true);
        printWithFontSize(printer, "请妥善保管本凭条",0, true);
        // Three blank lines before the partial cut leave a margin below the last text.
        printer.printLineFeed();
        printer.printLineFeed();
        printer.printLineFeed();
        printer.feedPaperCutPartial();
        // Returns everything this writer accumulated for the ticket.
        return printer.getData();
    }

    /**
     * Prints at whatever font size is already active.
     */
    private static void printAndLineFeed(PrinterWriter printer, String text) throws IOException {
        printer.print(text);
        printer.printLineFeed();
    }

    private static void printAndLineFeed(PrinterWriter printer, String text, int fontSize) throws IOException {
        printer.setFontSize(fontSize);
        printer.print(text);
        printer.printLineFeed();
    }

    /**
     * With lineFeed false, the next call continues on the same printed line.
     */
    private static void printWithFontSize(PrinterWriter printer, String text, int fontSize, boolean lineFeed) throws IOException {
        printer.setFontSize(fontSize);
        printer.print(text);
        if (lineFeed) {
            printer.printLineFeed();
        }
    }

    /**
     * Leaves the writer with emphasis off, size 0 and left alignment, whatever state it arrived
     * in.
     */
    private static void printTitle(int TITLE_LINES_INDEX, PrinterWriter printer, String title, int fontSize) throws IOException {
        printer.setEmphasizedOn();
        printer.setAlignCenter();
        printer.setFontSize(fontSize);
        printer.print(title);
        printer.printLineFeed();
        printer.setFontSize(0);
        printer.setEmphasizedOff();
        printer.printLineFeed();
        printer.setAlignLeft();
    }

    private void printAstLine(PrinterWriter printer) {
        try {
            printer.printLineFeed();
            if (printer instanceof PrinterWriter58mm) {
                printer.print("******************");
            } else {
                printer.print("******************************");
            }
            printer.printLineFeed();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void printLineWithTitle(PrinterWriter printer, String title) {
        try {
            printer.printLineFeed();
            if (printer instanceof PrinterWriter58mm) {
            }
            printer.setAlignCenter();
            TextFormatUtil textFormatUtil = new TextFormatUtil();
            textFormatUtil.setLineByteSize(48);
            textFormatUtil.addLineElement("---------", 2.0f);
            textFormatUtil.addLineElement(title, 2.0f);
            textFormatUtil.addLineElement("---------", 2.0f);
            printer.print(textFormatUtil.endLine());
            printer.printLineFeed();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void print2Element(PrinterWriter printer, String left, String right,
                                      int fontSize) {
        try {
            printer.setFontSize(fontSize);
            if (TextUtils.isEmpty(right)) {
                printer.print(left);
                printer.printLineFeed();
            } else {
                printer.printInOneLine(left, right, fontSize);
                printer.printLineFeed();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void print4Element(PrinterWriter printer, ArrayList<String> elementValues,
                                      int fontSize) {
        try {
            printer.setFontSize(fontSize);
            TextFormatUtil revenueTextFormatUtil = new TextFormatUtil();

            if (printer instanceof PrinterWriter80mm) {
                revenueTextFormatUtil.setLineByteSize(48);
            }
            revenueTextFormatUtil.addLineElement(elementValues.get(0), 5.0f);
            revenueTextFormatUtil.addLineElement(elementValues.get(1), 2.5f);
            revenueTextFormatUtil.addLineElement(elementValues.get(2), 2.5f);
            revenueTextFormatUtil.addLineElement(elementValues.get(3), 2.5f);
            printer.print(revenueTextFormatUtil.endLine());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
