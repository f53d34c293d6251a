/*
 * Application subclass that, when the process starts, stores the application context in a static
 * field, hands it to HttpManager, then initializes the speech SDK. Other classes read that context
 * through getAppContext.
 */
package com.torterex.queue.queue;

import android.app.Application;
import android.content.Context;

import com.iflytek.cloud.SpeechUtility;
import com.torterex.queue.queue.net.HttpManager;

public class App extends Application {
    private static final String TAG = App.class.getName();
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        HttpManager.init(context);
        initXf();
    }

    private void initXf(){
        SpeechUtility.createUtility(getApplicationContext(), "appid=YOUR_APP_ID");
    }

    /**
     * Returns null until onCreate has run, so static callers such as QueueInfo.getQr_bitmap depend
     * on the Application having started first.
     */
    public static Context getAppContext() {
        return App.context;
    }


}
