/*
 * Checks that NetPrintQueue sends each ticket to a TCP printer in the number of copies asked for,
 * back to back, one connection per job. It also checks that a job sent while nobody listens ends
 * without an uncaught exception and leaves the queue able to print. A ServerSocket on localhost
 * plays the printer.
 */
package com.torterex.queue.queue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torterex.queue.queue.bean.QueueInfo;
import com.torterex.queue.queue.net.result.LoginResult;
import com.torterex.queue.queue.print.net.NetPrintQueue;
import com.torterex.queue.queue.print.printdata.PrintData1;
import com.torterex.queue.queue.util.AccountUtils;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetPrintQueueTest {

    /**
     * An 80mm ticket built from the fewest QueueInfo fields the ticket shows.
     */
    private static byte[] ticket(String no) {
        QueueInfo info = new QueueInfo();
        info.no = no;
        info.queue_type = "大桌";
        info.waiting_people = "0";
        info.expect_minute = "0";
        return PrintData1.getData80(info);
    }

    /** What one connection of the printer receives, up to the close. */
    private static byte[] receive(ServerSocket printer) throws Exception {
        // Both timeouts make a hung queue fail the test after ten seconds instead of blocking it.
        printer.setSoTimeout(10000);
        try (Socket socket = printer.accept()) {
            socket.setSoTimeout(10000);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads until the queue closes the connection, so each add arrives as a whole on its
            // own connection.
            socket.getInputStream().transferTo(out);
            return out.toByteArray();
        }
    }

    private static byte[] twice(byte[] bytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(bytes);
        out.writeBytes(bytes);
        return out.toByteArray();
    }

    @Test
    public void copiesOfEachTicketArriveWholeAndInOrder() throws Exception {
        LoginResult login = new LoginResult();
        login.shop = new LoginResult.Shop();
        login.shop.name = "好味道餐厅";
        // Building a ticket reads the shop from the account, so one is set first.
        AccountUtils.getInstance().setAccount(login);
        byte[] first = ticket("A001");
        byte[] second = ticket("A002");
        assertTrue(TestSupport.contains(first, "A001"));

        int port;
        // Opening and closing a socket on port 0 yields a free port that nobody listens on.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        NetPrintQueue queue = NetPrintQueue.getQueue(RuntimeEnvironment.getApplication(), "127.0.0.1", port);
        // nobody listens yet: the attempt ends without a crash and the queue stays usable
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on the queue's own thread would reach the default handler, so it is swapped
        // out for half a second and then restored.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        queue.add(first, 2);
        Thread.sleep(500);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertNull(crash[0]);

        try (ServerSocket printer = new ServerSocket(port)) {
            // Two copies must arrive as the ticket's bytes twice, joined with nothing in between.
            queue.add(first, 2);
            assertArrayEquals(twice(first), receive(printer));
            queue.add(second, 2);
            assertArrayEquals(twice(second), receive(printer));
        }
    }
}
