/*
 * Keeps one pending Bluetooth print job in a process-wide instance. add stores the bytes, copy
 * count and device address, then connect opens a BtConnectService to that device. Once the service
 * reports connected, write sends the bytes count times and schedules reset, which stops the
 * service and clears the static instance so the next getQueue builds a fresh one. print is a
 * second path: it connects when not connected, or else sends a single copy. Adapter and service
 * are created lazily and reused until reset.
 */
package com.torterex.queue.queue.print.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class BtPrintQueue {
    
    /**
     * Cleared by reset, so it lives only from one job's creation to two seconds after its last
     * write.
     */
    private static BtPrintQueue  mBtPrintQueue;
    private BluetoothAdapter mAdapter;
    private String  mDeviceAddress;
    private BtConnectService mBtService;
    private byte[]  mBytes;
    private Context mContext;
    /**
     * Copies per job; add sets it and reset returns it to 1.
     */
    private int mCount = 1;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private BtPrintQueue(Context context,String address){
        mContext = context;
        mDeviceAddress = address;
    }

    private BtPrintQueue(Context context){
        mContext = context;
    }

    /**
     * The address and context are used only when the instance is created; an existing instance
     * keeps its own until add replaces the address.
     */
    public static BtPrintQueue getQueue(Context context,String address) {
        if (mBtPrintQueue == null) {
            synchronized (BtPrintQueue.class) {
                if (mBtPrintQueue == null) {
                    mBtPrintQueue = new BtPrintQueue(context,address);
                }
            }
        }
        return mBtPrintQueue;
    }

    /**
     * Leaves the address unset; add supplies it before connecting.
     */
    public static BtPrintQueue getQueue(Context context) {
        if (mBtPrintQueue == null) {
            synchronized (BtPrintQueue.class) {
                if (mBtPrintQueue == null) {
                    mBtPrintQueue = new BtPrintQueue(context);
                }
            }
        }
        return mBtPrintQueue;
    }
    
    /**
     * Stores the job and starts connecting; write only sends while the service is connected.
     */
    public synchronized void add(byte[] bytes,int count,String device) {
        mBytes = bytes;
        mCount = count;
        mDeviceAddress = device;
        connect();
    }
    
    public void print()
    {
        try {
            if (mBytes != null) {
                    if (mAdapter == null)
                        mAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (null == mBtService) {
                        mBtService = new BtConnectService(mContext);
                    }
                    // When not connected and an address is known, this only starts the connection
                    // and leaves mBytes in place for a later call.
                    if (mBtService.getState() != BtConnectService.STATE_CONNECTED && !TextUtils.isEmpty(mDeviceAddress)) {
                        BluetoothDevice device = mAdapter.getRemoteDevice(mDeviceAddress);
                        mBtService.connect(device);
                    } else {
                        // Sends one copy regardless of mCount, then clears mBytes so a repeated
                        // call does nothing.
                        mBtService.write(mBytes);
                        mBytes = null;
                    }
            } 
        }catch(Exception e) {
            // Exceptions such as getRemoteDevice's IllegalArgumentException on a malformed address
            // are printed and dropped.
            e.printStackTrace();
        }   
    }
    
    public synchronized void connect()
    {
        // Nothing happens without pending bytes; without an address the service is created but no
        // connection is started.
        if (mBytes != null) {
        	if (mAdapter == null)
        		mAdapter = BluetoothAdapter.getDefaultAdapter();
            if (null == mBtService) {
                mBtService = new BtConnectService(mContext);
            }
            if ( !TextUtils.isEmpty(mDeviceAddress)) {
                BluetoothDevice device = mAdapter.getRemoteDevice(mDeviceAddress);
                mBtService.connect(device);
            }
        }    
    }
    
    /**
     * Sends the same bytes mCount times, then tears everything down two seconds after the last
     * write.
     */
    public synchronized void write ()
    {
        // Does nothing unless the service is connected. For example, mCount 2 sends the same bytes
        // twice back to back; mBytes is cleared only later by reset.
        if (mBtService != null && mBtService.getState() == BtConnectService.STATE_CONNECTED) {
            int i = 0 ;
            while ( i < mCount) {
                mBtService.write(mBytes);
                i++;
            }
            // Posted to the main looper, as the writing thread has no loop; a later write moves the
            // teardown on, so it runs once.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable(){  
        	    @Override  
        	    public void run() {
                    reset();
        	    } 
            }, 2000);
        }
    }

    /**
     * Runs on the main thread; clearing the static instance makes the next getQueue take the
     * caller's context and address afresh.
     */
    private void reset(){
        mBytes = null;
        mBtService.stop();
        mBtService = null;
        mBtPrintQueue = null;
        mCount = 1;
    }
}
