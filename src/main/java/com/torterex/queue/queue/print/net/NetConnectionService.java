package com.torterex.queue.queue.print.net;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP client for a network receipt printer (ESC/POS on a raw port). connect opens the socket off
 * the main thread and, once connected, hands back to NetPrintQueue to send the pending copies.
 */
public class NetConnectionService {
    private static final String TAG = "NetConnectionService";
    private static final int CONNECT_TIMEOUT = 5000;

    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    private final Context mContext;
    private Socket mSocket;
    private volatile int mState = STATE_NONE;

    public NetConnectionService(Context context) {
        mContext = context;
    }

    /**
     * The bytes stay with NetPrintQueue, which sends them once the connection is up.
     */
    public NetConnectionService(Context context, byte[] bytes) {
        this(context);
    }

    public int getState() {
        return mState;
    }

    public void connect(final String ip, final int port) {
        mState = STATE_CONNECTING;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket socket = new Socket();
                // set first, so that a stop while connecting closes it
                mSocket = socket;
                try {
                    socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
                } catch (IOException e) {
                    Log.e(TAG, "connect to " + ip + ":" + port + " failed", e);
                    mState = STATE_NONE;
                    return;
                }
                mState = STATE_CONNECTED;
                NetPrintQueue.getQueue(mContext, ip, port).write();
            }
        }, "NetConnect").start();
    }

    public void write(byte[] bytes) {
        try {
            OutputStream out = mSocket.getOutputStream();
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "write failed", e);
        }
    }

    public void stop() {
        mState = STATE_NONE;
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "close failed", e);
        }
        mSocket = null;
    }
}
