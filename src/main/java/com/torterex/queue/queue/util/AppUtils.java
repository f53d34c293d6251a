package com.torterex.queue.queue.util;

import android.content.pm.PackageManager;
import android.os.Build;

import com.torterex.queue.queue.App;

public class AppUtils {

    /**
     * The versionName from the manifest.
     */
    public static String getVersionName() {
        try {
            return App.getAppContext().getPackageManager()
                    .getPackageInfo(App.getAppContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The device serial as Android gives it to an app without privileged permissions.
     */
    public static String getSn() {
        return Build.SERIAL;
    }
}
