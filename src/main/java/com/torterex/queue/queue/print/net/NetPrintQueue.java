/*
 * Holds one print job per network printer, keyed by IP in a static map. add stores bytes and a
 * copy count and opens a new NetConnectionService to the IP and port. write, once connected, sends
 * count copies and then stops and drops the service. print is an alternative path that connects
 * first and sends a single copy on a later call. The context is static and taken from the first
 * getQueue call only.
 */
package com.torterex.queue.queue.print.net;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class NetPrintQueue {
    
    /**
     * Entries are never removed, so each IP's queue is reused for every later job.
     */
    private static Map<String,NetPrintQueue> mMap = new HashMap<String,NetPrintQueue>();
    private int  mCount = 1;
    private String mIp;
    private int    mPort;
    private static Context mContext;
    private byte[]  mBytes;
    private NetConnectionService mNetService;

    private NetPrintQueue(String ip,int port){
        mIp = ip;
        mPort = port;
    }
    
    public static NetPrintQueue getQueue(Context context,String IP,int Port) {
    	// Lookup uses the IP alone: a second call with the same IP and another port returns the
    	// first queue with its original port.
    	NetPrintQueue printQueue =  mMap.get(IP);
        if (printQueue == null) {
            printQueue = new NetPrintQueue(IP,Port);
            mMap.put(IP,printQueue);
        }
        if (mContext == null) {
            mContext = context;
        }
        return printQueue;
    }
    
    /**
     * Replaces any pending bytes and count for this printer before reconnecting.
     */
    public void add(byte[] bytes,int count) {
        mBytes = bytes;
        mCount = count;
        connect();
    }
    
    public void print()
    {
        try {
            if  (mBytes != null) {
                if(mNetService == null)
                	mNetService = new NetConnectionService (mContext,mBytes);
                if (mNetService.getState() != NetConnectionService.STATE_CONNECTED){//net service init the socket when is not connect state;
                	mNetService.connect(mIp,mPort);
                }
                else {
                    mNetService.write(mBytes);
                    mBytes = null;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void connect()
    {
        // Without pending bytes no service is opened.
        if (mBytes != null) {
            // Each add opens a new service, stopping any earlier one.
            if (mNetService != null)
                mNetService.stop();
            mNetService = new NetConnectionService (mContext);
                mNetService.connect(mIp,mPort);
        }
    }
    
    public void write() 
    {
        // Nothing is sent until the service reports connected.
        if (mNetService != null && mNetService.getState() == NetConnectionService.STATE_CONNECTED) {
            int i = 0 ;
            while ( i < mCount) {
                mNetService.write(mBytes);
                i++;
            }
            // The job is cleared and the connection closed right after sending; the count returns
            // to 1 for the next job.
            mBytes = null;
            mNetService.stop();
            mNetService = null;
            mCount = 1;
        } 
    }
    
}
