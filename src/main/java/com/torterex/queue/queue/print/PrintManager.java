/*
 * Entry point for printing a queue ticket. print builds 58mm ticket bytes from a QueueInfo and
 * hands them to the shared Bluetooth queue, which connects to the built-in printer's address and
 * sends the job. One instance is kept for the process and created on first use.
 */
package com.torterex.queue.queue.print;

import android.content.Context;

import com.torterex.queue.queue.bean.QueueInfo;
import com.torterex.queue.queue.print.bt.BtPrintQueue;
import com.torterex.queue.queue.print.printdata.PrintData1;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PrintManager {

    public static final int TYPE_DINNER = 0;
    // 打印小票
    public static final int TYPE_STATEMENT = 1;
    // 日结单
    public static final int TYPE_DAY_STATEMENT = 2;
    public static final int TYPE_RETREAT_FOOD = 3;
    public static final int TYPE_SUSPENSE = 5;


    private static PrintManager instance;
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();


    /**
     * Lazy creation without locking, so the first caller creates the instance.
     */
    public static PrintManager getInstance() {
        if (instance == null) {
            instance = new PrintManager();
        }
        return instance;
    }


    /**
     * Builds a 58mm ticket and sends one copy over Bluetooth to the built-in printer; null data
     * prints nothing.
     */
    public void print(Context context, QueueInfo queueInfo) {
        // getData58 returns null when building the bytes throws an IOException.
        byte[] bytes = PrintData1.getData58(queueInfo);
        if (bytes != null)
        {
            // add replaces any job already pending in the shared queue; it also sets the address,
            // which is why the address-free getQueue form suffices here.
            BtPrintQueue.getQueue(context).add(bytes,1,Printer.INNER_PRINT_ADDRESS);
        }
    }

}
