/*
 * Static get and put helpers over one private SharedPreferences file named by CONFIG_NAME, which
 * is fetched from the app context on every call. Keys are the constants below, and reads fall back
 * to true, the empty string or 0 when a key is absent.
 */
package com.torterex.queue.queue.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torterex.queue.queue.App;

public class SpUtils {

    public static final String SHOP_PASSWORD = "shop_password";
    public static final String SHOP_NAME = "shop_name";
    public static final String SHOP_LOGO = "shop_logo";
    public static final String SHOP_ACCOUNT = "shop_account";
    public static final String ACCOUNT_INFO = "account_info";
    public static final String SHOP_ID = "shop_id";
    /**
     * Not final, so reassigning it sends every later read and write to a different preferences
     * file.
     */
    public static String CONFIG_NAME = "config";

    public static boolean getBoolean(String key){

        SharedPreferences sharedPreferences=App.getAppContext().
                getSharedPreferences(CONFIG_NAME,Context.MODE_PRIVATE);

        // A key that was never stored reads as true, not false.
        return sharedPreferences.getBoolean(key,true);
    }

    public static void putBoolean(String key, boolean value) {

        SharedPreferences sharedPreferences = App.getAppContext().
                getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);

        // commit writes to storage synchronously on the calling thread, and its boolean result is
        // ignored.
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public static String getString(String key){

        SharedPreferences sharedPreferences=App.getAppContext().
                getSharedPreferences(CONFIG_NAME,Context.MODE_PRIVATE);

        // An absent key yields the empty string rather than null.
        return sharedPreferences.getString(key,"");
    }

    public static void putString(String key, String value) {

        SharedPreferences sharedPreferences = App.getAppContext().
                getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);

        sharedPreferences.edit().putString(key, value).commit();
    }


    public static int getInt(String key){

        SharedPreferences sharedPreferences=App.getAppContext().
                getSharedPreferences(CONFIG_NAME,Context.MODE_PRIVATE);

        // An absent key reads as 0, which cannot be told apart from a stored 0.
        return sharedPreferences.getInt(key,0);
    }

    public static void putInt(String key, int value) {

        SharedPreferences sharedPreferences = App.getAppContext().
                getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);

        sharedPreferences.edit().putInt(key, value).commit();
    }
}
