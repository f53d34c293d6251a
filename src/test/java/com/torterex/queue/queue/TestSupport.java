package com.torterex.queue.queue;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;
import android.net.Uri;
import android.os.Looper;

import com.torterex.queue.queue.net.HttpManager;
import com.torterex.queue.queue.print.bt.BtPrintQueue;
import com.torterex.queue.queue.util.AccountUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import queueserver.QueueServer;

/** Starts the stub server where server_url points, and waits as the app's threads work. */
public class TestSupport {
    public static final Charset GBK = Charset.forName("GBK");
    static final byte[] CUT = {0x1D, 0x56, 66, 0};
    static final byte[] RASTER = {0x1D, 0x76, 0x30, 0};

    public static QueueServer startServer() throws Exception {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
        return new QueueServer(port, Paths.get("stubs/server/shops.txt"));
    }

    /** Logs in as the shipped demo shop through the app's own API, as LoginActivity does. */
    public static void login() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("account", "demo");
        params.put("password", "123456");
        AccountUtils.getInstance().setAccount(HttpManager.getServerApi().login(params).execute().body());
    }

    /** Runs the main looper until the condition holds, as replies come in on other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
        }
        fail("timed out");
    }

    /** Reads the next ticket, up to its cut, that the Bluetooth printer gets. */
    public static byte[] readBtTicket() throws Exception {
        waitFor(() -> btSocket() != null);
        InputStream in = shadowOf(btSocket()).getOutputStreamSink();
        // Nothing to read until the reply reaches the main looper and a thread writes: a read
        // with nothing buffered fails while no writing thread lives.
        waitFor(() -> {
            try {
                return in.available() > 0;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] data;
        do {
            byte[] chunk = new byte[1024];
            out.write(chunk, 0, in.read(chunk));
            data = out.toByteArray();
        } while (data.length < 4 || !Arrays.equals(Arrays.copyOfRange(data, data.length - 4, data.length), CUT));
        return data;
    }

    /** A new process has no print queue yet; each test's printer is a new device. */
    public static void resetBtPrinter() throws Exception {
        Field field = BtPrintQueue.class.getDeclaredField("mBtPrintQueue");
        field.setAccessible(true);
        field.set(null, null);
    }

    public static BluetoothSocket btSocket() {
        Object queue = field(BtPrintQueue.class, null, "mBtPrintQueue");
        Object service = queue == null ? null : field(BtPrintQueue.class, queue, "mBtService");
        return service == null ? null : (BluetoothSocket) field(service.getClass(), service, "mSocket");
    }

    private static Object field(Class<?> type, Object owner, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the bytes hold the text as a printer gets it, in GBK. */
    public static boolean contains(byte[] data, String text) {
        return indexOf(data, text.getBytes(GBK)) >= 0;
    }

    public static int indexOf(byte[] data, byte[] part) {
        search:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue search;
            }
            return i;
        }
        return -1;
    }
}
