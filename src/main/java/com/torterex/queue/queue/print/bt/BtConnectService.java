/*
 * Keeps at most one RFCOMM socket open to a Bluetooth printer. connect either reuses the open
 * socket, when it already goes to the same device, or closes it and opens a new one on a
 * background thread. In both cases that thread then calls BtPrintQueue's write. mState is read by
 * other threads through getState, and stop sets it back to STATE_NONE and releases the socket.
 */
package com.torterex.queue.queue.print.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

/**
 * Bluetooth serial (SPP) client for a receipt printer. The connection stays open for the next
 * ticket until stop.
 */
public class BtConnectService {
    private static final String TAG = "BtConnectService";
    /**
     * The standard Bluetooth Serial Port Profile UUID.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private final Context mContext;
    private BluetoothDevice mDevice;
    private BluetoothSocket mSocket;
    /**
     * Volatile, so getState on another thread sees updates made by the connect thread.
     */
    private volatile int mState = STATE_NONE;

    public BtConnectService(Context context) {
        mContext = context;
    }

    public int getState() {
        return mState;
    }

    /**
     * Opens the RFCOMM socket off the main thread, unless this device is connected already, and
     * then hands back to BtPrintQueue, which sends the pending ticket.
     */
    public synchronized void connect(final BluetoothDevice device) {
        // An open socket is reused only when it is connected and goes to the same device.
        final boolean connected = mState == STATE_CONNECTED && device.equals(mDevice);
        if (!connected) {
            // Closes any socket to the previous device before the state changes to connecting.
            stop();
            mState = STATE_CONNECTING;
            mDevice = device;
        }
        // The thread starts even when the socket is reused, so the queue's write always runs off
        // the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    try {
                        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                        // Discovery is cancelled first, because a running discovery slows the
                        // connection down.
                        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                        socket.connect();
                        // Socket and state are set under the same lock that stop uses, so stop
                        // never sees one without the other.
                        synchronized (BtConnectService.this) {
                            mSocket = socket;
                            mState = STATE_CONNECTED;
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "connect failed", e);
                        // On failure the state returns to STATE_NONE, and the return skips the
                        // queue write.
                        stop();
                        return;
                    }
                }
                BtPrintQueue.getQueue(mContext).write();
            }
        }, "BtConnect").start();
    }

    public void write(byte[] bytes) {
        try {
            mSocket.getOutputStream().write(bytes);
            mSocket.getOutputStream().flush();
        } catch (IOException e) {
            // the printer has gone: the next ticket connects again
            Log.e(TAG, "write failed", e);
            stop();
        }
    }

    /**
     * Closes the socket but keeps mDevice.
     */
    public synchronized void stop() {
        mState = STATE_NONE;
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close failed", e);
            }
            mSocket = null;
        }
    }
}
